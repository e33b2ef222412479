/*
 * Tests the splash flow against ShopApiServer: stored config, kept or cleared sessions, intro on
 * the first launch only, maintenance, update and retry dialogs, back press and Android release
 * names. config rewrites one key of the stub data into a temp file and points the shopapi.data
 * property at it. restoreData undoes this after each test. splash builds the activity, and toIntro
 * then waits for category data before expecting IntroActivity next.
 */
package com.renraTro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import shopapi.ShopApiServer;

public class StartTest extends AppTest {

    /**
     * Clears the property and resets the server, as config does after setting it, so a changed
     * config does not carry over to the next test.
     */
    @After
    public void restoreData() {
        System.clearProperty("shopapi.data");
        ShopApiServer.reset();
    }

    private static void config(String key, Object value) throws Exception {
        // Each call starts again from the checked-in file, so changes do not add up. In
        // unreadableReplyOffersARetry the second call replaces "x" with 1 on top of the original
        // data.
        JSONObject data = new JSONObject(Files.readString(Path.of("stubs/shopapi/shop-data.json")));
        data.getJSONObject("config").put(key, value);
        File file = File.createTempFile("shop-data", ".json");
        file.deleteOnExit();
        Files.writeString(file.toPath(), data.toString());
        System.setProperty("shopapi.data", file.getPath());
        ShopApiServer.reset();
    }

    private static SplashActivity splash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        later(3000);
        return splash;
    }

    private static IntroActivity toIntro(SplashActivity splash) {
        await(() -> App.getInstance().getObjKategori() != null);
        later(2000);
        return next(splash, IntroActivity.class);
    }

    /**
     * Waits for the latest dialog with this exact title, since one flow can show several dialogs
     * in turn, e.g. "Offline" then "Opss, Koneksi terputus".
     */
    private static Dialog dialog(String title) {
        await(() -> ShadowDialog.getLatestDialog() != null
                && title.equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title)));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void splashStoresConfigAndKeepsAKnownSession() throws Exception {
        // Logs in before launch, so the splash finds an existing session to check.
        login();
        toIntro(splash());
        App app = App.getInstance();
        assertEquals("081234567890", app.getKontakWA());
        assertEquals("grosirbusana_contoh", app.getTelegram());
        assertEquals("022-5550123", app.getPhoneApp());
        assertEquals("cs@shop.example", app.getEmailApp());
        assertEquals("Jl. Melati No. 12, Kel. Sukajadi, Bandung 40162", app.getAlamatApp());
        assertEquals("4.1", app.getVersion());
        assertEquals("Gamis", new JSONArray(app.getObjKategori()).getJSONObject(0).getString("title_kategori"));
        assertEquals(4, new JSONArray(app.getObjKategori()).length());
        assertEquals(2, new JSONArray(app.getObjbanner()).length());
        assertTrue(new JSONArray(app.getObjLastproduk()).length() > 0);
        assertTrue(new JSONArray(app.getObjInfo()).length() > 0);
        // bacaData is called before the session fields are read back.
        app.bacaData();
        assertEquals("rina", app.getNamareseller());
        assertFalse(app.getTokenAuth().isEmpty());
    }

    @Test
    public void splashClearsASessionTheServerDoesNotKnow() {
        login();
        // A token the server does not know; the splash must reset id, name and token to empty
        // strings.
        App.getInstance().setTokenAuth("token-lama");
        toIntro(splash());
        App.getInstance().bacaData();
        assertEquals("", App.getInstance().getIdreseller());
        assertEquals("", App.getInstance().getNamareseller());
        assertEquals("", App.getInstance().getTokenAuth());
    }

    @Test
    public void introOnlyOnTheFirstLaunch() {
        IntroActivity intro = toIntro(splash());
        assertFalse(intro.isFinishing());
        intro.findViewById(R.id.btn_mulai).performClick();
        next(intro, MainActivity.class);
        App.getInstance().bacaData();
        assertFalse(App.getInstance().getIsFirstlaunch());

        // Clearing categories makes toIntro wait for the second splash's load instead of passing
        // at once on the first run's data.
        App.getInstance().setObjKategori(null);
        IntroActivity again = toIntro(splash());
        // On a later launch the intro finishes by itself but still leads on to MainActivity.
        assertTrue(again.isFinishing());
        next(again, MainActivity.class);
    }

    @Test
    public void statusAppZeroOpensMaintenance() throws Exception {
        config("status_app", 0);
        SplashActivity splash = splash();
        await(() -> App.getInstance().getObjKategori() != null);
        later(2000);
        // The maintenance screen must start nothing further.
        assertNull(shadowOf(next(splash, MaintenanceActivity.class)).getNextStartedActivity());
    }

    @Test
    public void anotherVersionAsksForAnUpdate() throws Exception {
        // Any version other than the app's "4.1" shows the update dialog instead of loading data.
        config("version", "4.2");
        SplashActivity splash = splash();
        Dialog d = dialog("Update App Rilis");
        assertEquals("Update Aplikasi", text(d.getWindow().getDecorView(), R.id.bt_repeat));
        later(2000);
        assertNull(App.getInstance().getObjKategori());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Close hides the dialog and finishes the splash without starting anything.
        d.findViewById(R.id.bt_close).performClick();
        assertFalse(d.isShowing());
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Repeat opens the store entry for this package.
        d.findViewById(R.id.bt_repeat).performClick();
        assertEquals("market://details?id=" + splash.getPackageName(),
                shadowOf(splash).getNextStartedActivity().getDataString());
    }

    @Test
    public void unreadableReplyOffersARetry() throws Exception {
        // A non-numeric status_app makes the reply unreadable and shows the retry dialog. Data is
        // fixed before repeat is clicked, so the retry reaches the intro.
        config("status_app", "x");
        SplashActivity splash = splash();
        dialog("Opss, Gagal load data");
        config("status_app", 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_repeat).performClick();
        toIntro(splash);
    }

    @Test
    public void backDuringTheSplashEndsIt() {
        // With no network, a back press during the splash must leave no dialog even 3000 ms later.
        offline();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onBackPressed();
        later(3000);
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Returns the previous network info so the caller can restore it.
     */
    private static NetworkInfo offline() {
        NetworkInfo online = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        return online;
    }

    @Test
    public void retryDialogRepeatsUntilTheServerAnswers() {
        NetworkInfo online = offline();
        SplashActivity splash = splash();
        Dialog offline = dialog("Offline");

        shadowOf(connectivity()).setActiveNetworkInfo(online);
        // Under device-2 the server gives no usable answer, so the retry shows "Server tidak
        // merespon" and no categories; switching back to device-1 lets the next retry reach the
        // intro.
        App.getInstance().setDevice_id("device-2");
        offline.findViewById(R.id.bt_repeat).performClick();
        Dialog failed = dialog("Opss, Koneksi terputus");
        assertEquals("Server tidak merespon", text(splash.getWindow().getDecorView(), R.id.msg_login));
        assertNull(App.getInstance().getObjKategori());

        App.getInstance().setDevice_id("device-1");
        failed.findViewById(R.id.bt_repeat).performClick();
        toIntro(splash);
    }

    @Test
    public void releaseNames() {
        // RELEASE is restored in finally so other tests see the real value. Each case passes its
        // release as the assertion message, e.g. "10" must map to "Unsupported".
        String release = Build.VERSION.RELEASE;
        String[][] cases = {{"4.1.2", "Jelly Bean"}, {"4.4.2", "Kit Kat"}, {"5.1.1", "Lollipop"},
                {"6.0", "Marshmallow"}, {"7.1", "Nougat"}, {"8.0.0", "Oreo"}, {"9", "Pie"}, {"10", "Unsupported"}};
        try {
            for (String[] c : cases) {
                ReflectionHelpers.setStaticField(Build.VERSION.class, "RELEASE", c[0]);
                assertEquals(c[0], c[1], SplashActivity.currentVersion());
            }
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "RELEASE", release);
        }
    }
}
