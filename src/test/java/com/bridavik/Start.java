/*
 * Launches the app's launcher activity as Android would, with the server running and permissions
 * granted, waits until the login work is done, and then prints the screen's visible texts and a
 * PNG image of the screen. The server is stopped in finally even when a step fails.
 */
package com.bridavik;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/**
 * The start (README): runs the launcher in Robolectric as the Android launcher would, with the
 * server stand-in up and the settings pointing at it; prints the screen's texts and writes
 * target/start.png. Not a test: run it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        StandInServer server = TestSupport.startStandIn();
        try {
            TestSupport.grantManifestPermissions();
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage("com.bridavik");
            // The launcher class is found through the package manager's launch intent, so it is
            // the activity the manifest marks as launcher; the cast below expects it to be
            // LTEMapMain.
            Class<?> launcher = Class.forName(launch.getComponent().getClassName());
            LTEMapMain main = (LTEMapMain) Robolectric.buildActivity(launcher.asSubclass(Activity.class), launch).setup().get();
            // loginStarted stays true while the login is under way; the texts and the image are
            // taken only once it turns false.
            TestSupport.idleUntil(() -> !main.loginStarted);
            View screen = main.getWindow().getDecorView();
            System.out.println("usedCnt=" + main.usedCnt + " IsADAFans=" + main.isADAFans);
            printTexts(screen);
            // A fixed 480×800 measure and layout give the image the same size in every run,
            // whatever size the window has.
            screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 480, 800);
            Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(shot));
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // Walks the view tree depth-first and prints each visible TextView; visibility is checked
        // on the TextView alone, so text inside a hidden parent group still prints.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
