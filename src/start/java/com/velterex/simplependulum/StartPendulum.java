// The start: it does the host's part under Robolectric. It launches SplashScreen, picks a choice
// on the ad-consent form, starts the MainActivity that the flow opens on a 1920 x 1080 landscape
// screen, as the manifest asks, lets Kertas's render thread draw for a few seconds on a stand-in
// display, and writes the last frame to target/pendulum.png.
package com.velterex.simplependulum;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDisplaySurfaceView.class, qualifiers = "w640dp-h360dp-land-xxhdpi")
public class StartPendulum {
    @Test
    public void start() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(splash).getNextStartedActivity();

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        shadowOf(getMainLooper()).idle();
        Thread.sleep(3000);
        main.pause();

        ShadowDisplaySurfaceView display = Shadow.extract(((ViewGroup) main.get().findViewById(android.R.id.content)).getChildAt(0));
        Bitmap frame = display.getFrame();
        File picture = new File("target", "pendulum.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The pendulum screen's last frame: " + picture.getAbsolutePath());
    }
}
