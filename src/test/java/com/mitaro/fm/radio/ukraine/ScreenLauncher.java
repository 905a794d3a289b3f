package com.mitaro.fm.radio.ukraine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts one main screen as a user opens it (-Dscreen=XMultiRadioMainActivity, the default, or
 * XSingleRadioMainActivity) on the API stand-in, prints its texts and saves target/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenLauncher {
    @Test
    public void launch() throws Exception {
        RadioTestSupport.startApi();
        String name = System.getProperty("screen", "XMultiRadioMainActivity");
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(getClass().getPackage().getName() + "." + name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
        controller.windowFocusChanged(true);
        RadioTestSupport.settle();
        View root = controller.get().getWindow().getDecorView();
        System.out.println("Texts on " + name + ": " + RadioTestSupport.texts(root));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/" + name + ".png");
    }
}
