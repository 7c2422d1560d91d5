/*
 * Drives one launch by hand. It builds the splash activity from the package's launch intent, then
 * builds whichever activity the splash started, using that recorded intent. A five-second loop
 * then pumps the main looper and answers whatever the app raises. Afterwards the decor view of
 * that second activity is listed and drawn into an ARGB bitmap at its laid-out size.
 */
package com.talvobex.zdl.txdsportshuimin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * Runs the app in Robolectric, its host here (README: "Start the app"): the launcher activity against the running
 * backend stand-in server that the manifest names, the permission prompts and the privacy dialog answered as a user
 * who allows them; prints the texts on the screen it lands on and writes target/screen.png. Not part of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws Exception {
        // The launch intent carries the MAIN action and LAUNCHER category, so SplashAty receives
        // the same intent a home-screen launch would give it.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(SplashAty.class, launch).setup().get();
        // Robolectric only records startActivity, so the splash's next screen is read back here
        // and built by hand; if setup() started nothing, next is null.
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The class comes from the recorded intent rather than a fixed name, so whatever screen
        // the splash chose is the one that runs.
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        // Compared by identity, so a request the loop keeps seeing on later passes is granted only
        // once.
        ShadowActivity.PermissionsRequest answered = null;
        // A wall-clock budget of 5000 ms in 20 ms sleeps gives at most about 250 passes for
        // network replies and posted work to arrive.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                // Granted in the shadow first, so later permission checks by the app agree with
                // the result delivered on the next lines.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                // Robolectric never calls this back itself, so the result is delivered by hand
                // with every requested permission granted.
                main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
            // On every pass, tv_yes is clicked while a dialog is showing; a dialog without that
            // view is left alone.
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                View agree = ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes);
                if (agree != null) agree.performClick();
            }
            Thread.sleep(20);
        }
        View screen = main.getWindow().getDecorView();
        System.out.println("Screen " + main.getClass().getSimpleName() + ": " + AppTestBase.texts(screen));
        // The size is the decor view's laid-out size; createBitmap throws if either side is zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a missing target folder makes
        // FileOutputStream throw.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
