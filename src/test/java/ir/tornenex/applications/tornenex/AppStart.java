/*
 * Runs the app once as a test. It starts the backend through AppDriver, builds whichever activity
 * the manifest names as launcher, sends the connectivity broadcast and waits for the main content
 * to show. Every visible text on the screen and in shown dialogs is then printed, and the drawn
 * window is saved as a PNG file.
 */
package ir.tornenex.applications.tornenex;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, its host here (README: the start command). Launches the
 * manifest's launcher activity against the backend stand-in, prints the texts of the first
 * screen and saves it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppDriver.backend();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws if the launcher is not MainActivity or a subclass, ending the test
        // early.
        Class<? extends MainActivity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Set so that AppDriver.run draws its frames into this activity's window.
        AppDriver.activity = activity;
        AppDriver.connectivityChanged();
        View screen = activity.findViewById(R.id.primary_content_container);
        AppDriver.waitUntil(() -> screen.getVisibility() == View.VISIBLE);
        // Gives the images time to arrive.
        Thread.sleep(1000);
        // Runs the main looper and draws frames for 700 ms of the app's clock after the wait.
        AppDriver.run(700);

        View root = activity.getWindow().getDecorView();
        printTexts(root);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            System.out.println("-- dialog --");
            printTexts(dialog.getWindow().getDecorView());
        }
        // Sized from the laid-out window; createBitmap throws if either size is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream does not create the target directory, so it must already exist.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png");
    }

    private static void printTexts(View view) {
        // isShown also checks the parents, so hidden views and everything under them are skipped.
        if (!view.isShown())
            return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text view prints its hint in brackets instead.
            System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
