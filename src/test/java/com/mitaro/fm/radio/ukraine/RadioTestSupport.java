package com.mitaro.fm.radio.ukraine;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.BindException;
import java.util.ArrayList;
import java.util.List;

import unnamed.DataManager;
import unnamed.RadioStreamManager;
import unnamed.ThreadManager;

/** What the tests and the launcher share: the API stand-in, fresh singletons, settling the loaders. */
public final class RadioTestSupport {
    public static void startApi() throws Exception {
        try {
            Class.forName("RadioApiServer").getMethod("start", int.class).invoke(null, 8787);
        } catch (java.lang.reflect.InvocationTargetException e) {
            if (!(e.getCause() instanceof BindException)) {
                throw e;
            }
        }
        for (int id = 1; id <= 12; id++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost:8787/streams/" + id + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(-1, 10));
        }
    }

    /** Each test gets a new DataManager and player state, as a fresh process would. */
    public static void resetSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{DataManager.class, RadioStreamManager.class}) {
            java.lang.reflect.Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Lets the loading threads finish and the main looper run what they posted. */
    public static void settle() throws Exception {
        for (int i = 0; i < 3; i++) {
            ThreadManager.getInstance().getExecutor().submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The texts shown on screen, in view order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
