/*
 * Walks a first launch as a script rather than as a check: it builds the splash, captures it, and
 * waits until category data is set. It then follows each started intent by building the named
 * activity, until it reaches a MainActivity. show renders the window to a PNG and printTexts
 * prints the visible texts.
 */
package com.renraTro.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start example, not part of the test run: the host's part of a first launch. It
 * starts the app at its launcher activity, then each activity the app asks for, as Android would,
 * until the main screen; each screen is saved to target/screens/ and its texts are printed.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends AppTest {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(screen, "1-splash");
        later(3000);
        await(() -> App.getInstance().getObjKategori() != null);
        show(screen, "2-splash-ready");
        later(2000);
        int n = 3;
        while (!(screen instanceof MainActivity)) {
            Intent intent = shadowOf(screen).getNextStartedActivity();
            // No further intent means the chain stopped before the main screen; the run ends there
            // without failing.
            if (intent == null) {
                System.out.println("The app stays at " + screen.getClass().getSimpleName());
                return;
            }
            // The class comes from the intent's component name; asSubclass throws if it is not an
            // Activity.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(cls, intent).setup().get();
            // An intro that finishes by itself is passed over without a capture or a click.
            if (screen instanceof IntroActivity && !screen.isFinishing()) {
                show(screen, n++ + "-intro");
                System.out.println("(a person taps \"Mulai\")");
                screen.findViewById(R.id.btn_mulai).performClick();
            }
        }
        later(500);
        // Runs later(50) in turn with real 20 ms sleeps for about three seconds of wall-clock time
        // before the final capture.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            later(50);
            Thread.sleep(20);
        }
        show(screen, n + "-main");
    }

    /**
     * Draws the decor view at its laid-out size; Bitmap.createBitmap throws if either size is 0.
     */
    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " (target/screens/" + name + ".png)");
        printTexts(root);
        File dir = new File("target/screens");
        dir.mkdirs();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printTexts(View view) {
        // A hidden view skips its whole subtree, so texts inside it are not printed even if they
        // are visible themselves.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
