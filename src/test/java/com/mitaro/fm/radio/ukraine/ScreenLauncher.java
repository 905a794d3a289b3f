/*
 * Renders one chosen main screen with native graphics against the local server, prints its visible
 * texts and draws the decor view into a PNG file.
 */
package com.mitaro.fm.radio.ukraine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts one main screen as a user opens it (-Dscreen=XMultiRadioMainActivity, the default, or
 * XSingleRadioMainActivity) on the API stand-in, prints its texts and saves target/NAME.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenLauncher extends RadioTestSupport {
    @Test
    public void launch() throws Exception {
        String name = System.getProperty("screen", "XMultiRadioMainActivity");
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(getClass().getPackage().getName() + "." + name);
        View root = start(type).get().getWindow().getDecorView();
        System.out.println("Texts on " + name + ": " + texts(root));
        // The bitmap takes the laid-out size of the decor view; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The output is written relative to the working directory, so the target folder must
        // exist.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/" + name + ".png");
    }
}
