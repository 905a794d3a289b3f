/*
 * Shared setup and helpers for the Robolectric tests of both main screens. Before each test it
 * makes sure the local HTTP server is running, registers the 12 station stream URLs with
 * ShadowMediaPlayer, nulls the DataManager and RadioStreamManager singletons and empties Paper's
 * book map, so no state carries over between tests. After each test it settles pending work and
 * releases the player. The helpers start activities, drain worker threads, the main looper and
 * service intents, switch connectivity, and find or tap views by their text.
 */
package com.mitaro.fm.radio.ukraine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.paperdb.Paper;
import unnamed.DataManager;
import unnamed.RadioPlayerService;
import unnamed.RadioStreamManager;
import unnamed.ThreadManager;

/**
 * Base of the tests and the launcher: the API stand-in on port 8787, the stream urls known to the
 * host's MediaPlayer, fresh singletons for each test, and settling the loaders and the player
 * service as Android would run them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RadioTestSupport {
    /**
     * Static so one server serves every test in the JVM; a test that stops it sets it to null so
     * the next setup starts a fresh one.
     */
    protected static HttpServer api;
    /**
     * Created on the first started intent seen by settle and reused for the rest of the test.
     */
    protected ServiceController<RadioPlayerService> service;

    @Before
    public void setUpHost() throws Exception {
        startApi();
        for (int id = 1; id <= 12; id++) {
            // Each stream gets a 600000 ms duration and no preparation delay, so ShadowMediaPlayer
            // can prepare these URLs; an unregistered URL has no media info.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost:8787/streams/" + id + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(600000, 0));
        }
        // The singletons are nulled through reflection so each test builds fresh instances.
        setField(DataManager.class, "instance", null);
        setField(RadioStreamManager.class, "instance", null);
        Field books = Paper.class.getDeclaredField("mBookMap");
        books.setAccessible(true);
        ((Map<?, ?>) books.get(null)).clear();
    }

    @After
    public void tearDownHost() throws Exception {
        settle();
        RadioStreamManager.getInstance().release();
    }

    protected static void startApi() throws Exception {
        if (api == null) {
            // The server class is found by name and its static start(int) is called through
            // reflection, returning the HttpServer.
            api = (HttpServer) Class.forName("RadioApiServer").getMethod("start", int.class).invoke(null, 8787);
        }
    }

    protected static void setField(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A null receiver works here only because the fields set are static.
        field.set(null, value);
    }

    protected <A extends Activity> ActivityController<A> start(Class<A> type) throws Exception {
        ActivityController<A> controller = Robolectric.buildActivity(type).setup();
        // setup runs the activity up to resumed and visible; the focus change and settle follow so
        // the first loads finish before the controller is returned.
        controller.windowFocusChanged(true);
        settle();
        return controller;
    }

    /** Lets the loading threads finish, runs what they posted, and hands started intents to the player service. */
    protected void settle() throws Exception {
        // Four rounds because one round's work can queue more, such as a finished load posting an
        // update that starts the service.
        for (int i = 0; i < 4; i++) {
            // Blocks until an empty task submitted to the shared executor has run, so the loader
            // work queued before it has had its turn before the looper runs what it posted.
            ThreadManager.getInstance().getExecutor().submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            // Robolectric only records started services, so each recorded intent is passed to
            // onStartCommand here, as Android would deliver it.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (service == null) {
                    service = Robolectric.buildService(RadioPlayerService.class).create();
                }
                service.get().onStartCommand(intent, 0, 0);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected void setOnline(boolean online) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Online installs a connected Wi-Fi network info, offline a null active network; the
        // broadcast then lets the app's receivers react.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Taps the shown view with that text, or the row that holds it. */
    protected static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    protected static void click(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches substrings without regard to case, so this keeps only views
        // whose text equals the argument exactly.
        found.removeIf(view -> !text.contentEquals(((TextView) view).getText()));
        // Starting at the first match, it walks up the parents and clicks the first clickable
        // view, so a row's label taps the row; with no match, get(0) throws.
        for (View view = found.get(0); view != null; view = (View) view.getParent()) {
            if (view.isClickable()) {
                view.performClick();
                return;
            }
        }
    }

    /** The texts shown on screen, in view order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view contributes nothing, including all of its children.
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
