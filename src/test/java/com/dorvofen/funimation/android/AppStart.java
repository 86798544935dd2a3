package com.dorvofen.funimation.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the README says: the stand-in server in this process, the launcher activity,
 * its loaders left to finish, then the texts on screen are printed and a screenshot is written to
 * target/screenshots/home.png. It is left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Robolectric's native graphics look up the java.nio buffer classes once, at their first use,
        // and abort the JVM ("Class not found: java/nio/FloatBuffer") when that use comes from a
        // background thread, as the image loader's is; so a bitmap call with a buffer makes it here,
        // on the main thread, before the app is launched.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        AppDriver.startServer();
        try {
            Activity home = AppDriver.launch().get();
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(30);
            }
            View root = home.getWindow().getDecorView();
            System.out.println("Screen of " + home.getClass().getSimpleName() + ":");
            for (String text : AppDriver.texts(root)) {
                System.out.println("  " + text);
            }
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File("target/screenshots/home.png");
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Screenshot: " + out.getAbsolutePath());
        } finally {
            AppDriver.stopServer();
        }
    }
}
