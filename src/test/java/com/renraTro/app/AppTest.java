package com.renraTro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import shopapi.ShopApiServer;

/**
 * Base of the tests: the API stand-in runs on this machine under the app's host names (see the
 * pom's surefire argLine), fresh for each test, and the device has an ANDROID_ID as a phone has.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTest {

    @Before
    public void startDevice() {
        ShopApiServer.start();
        ShopApiServer.reset();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-1");
        App.getInstance().bacaData();
    }

    /** A request still on its way when a test ends must not answer into the next one. */
    @After
    public void stopRequests() {
        App.getInstance().getRequestQueue().cancelAll(request -> true);
        App.getInstance().getRequestQueue().stop();
    }

    /** Runs the main looper until cond holds (Volley and Glide answer on their own threads). */
    static void await(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            ShadowLooper.shadowMainLooper().idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app's timed waits (Handler.postDelayed) run. */
    static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The controller of the activity that next() started last, for a test to drive its lifecycle. */
    static ActivityController<? extends Activity> started;

    /** Starts, as Android would, the activity that from asked for last; checks its class. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from, intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started = controller;
        return controller.get();
    }

    /** The app from its launcher activity to the main screen (first launch: through the intro). */
    static MainActivity startApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        later(3000);
        await(() -> App.getInstance().getObjKategori() != null);
        later(2000);
        IntroActivity intro = next(splash, IntroActivity.class);
        if (!intro.isFinishing()) {
            intro.findViewById(R.id.btn_mulai).performClick();
        }
        return next(intro, MainActivity.class);
    }

    /** Logs in through the login screen as a person would; the stand-in's active user by default. */
    static void login(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.edittext_email)).setText(email);
        ((TextView) login.findViewById(R.id.edittext_password)).setText(password);
        login.findViewById(R.id.btnlogin).performClick();
        await(login::isFinishing);
    }

    static void login() {
        login("rina@example.com", "rahasia");
    }

    /** The row at pos of a list, scrolled into view. */
    static View row(RecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        await(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** A person's tap on a row of a list that the app watches with RecyclerTouchListener. */
    static void tap(RecyclerView rv, View row) {
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.shadowMainLooper().idle();
    }

    static void tap(RecyclerView rv, int pos) {
        tap(rv, row(rv, pos));
    }

    /** Pull to refresh: the widget calls the app's listener once its spinner animation ends, and
     *  Robolectric draws no frames, so the listener is called as the widget would. */
    static void pull(SwipeRefreshLayout swipe) {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        later(1500);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
