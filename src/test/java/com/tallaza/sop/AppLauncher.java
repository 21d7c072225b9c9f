/*
 * Builds SplashScreen, advances the main looper so its login dialog appears, then draws the
 * activity window and the dialog window onto one bitmap and saves it as a PNG under target.
 */
package com.tallaza.sop;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as its launcher does: SplashScreen, with the service stand-in, through the splash
 * to the login dialog; writes a picture of the screen. Run: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends ServiceTestBase {

    @Test
    public void start() throws Exception {
        View screen = Robolectric.buildActivity(SplashScreen.class).setup().get().getWindow().getDecorView();
        // Runs the tasks due within three seconds of the paused clock; getLatestDialog() below
        // relies on the dialog being shown by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        // The dialog is a separate window, so it is centred by hand: a 400x300 dialog on a 480x800
        // screen is shifted by (40, 250).
        canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
        dialog.draw(canvas);
        File png = new File("target/login-dialog.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png);
    }
}
