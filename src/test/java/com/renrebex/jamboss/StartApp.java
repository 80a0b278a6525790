/*
 * Launches the app the way a device launcher would and, as its one test, renders the resulting
 * screen to a PNG. launch() asks the package manager for the package's launch intent, loads the
 * activity class that intent names and drives it through Robolectric's create-start-resume setup.
 * WelcomeTest also calls launch() to reach the first screen, while start() measures, lays out and
 * draws that activity's decor view onto a 1080×1920 bitmap before writing it out.
 */
package com.renrebex.jamboss;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (not a test): launches the manifest's launcher activity in Robolectric and
 * writes a PNG of its screen to target/start.png. Run with
 * mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /** Starts the activity that the manifest names as MAIN/LAUNCHER. */
    public static Activity launch() throws Exception {
        // Resolves the activity declared with MAIN/LAUNCHER in the merged manifest, so the method
        // follows whatever the manifest names as the launcher.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException if the named component is not an Activity.
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Runs work that the activity posted to the main looper during setup, so callers see a
        // settled screen.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void start() throws Exception {
        View screen = launch().getWindow().getDecorView();
        // EXACTLY specs force the view tree to 1080×1920 whatever its content wants; without
        // measure and layout the view has no size and draws nothing.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Relative path, resolved against the working directory, so the target folder must already
        // exist.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 is ignored by the encoder.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }
}
