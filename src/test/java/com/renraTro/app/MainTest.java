/*
 * Covers MainActivity's navigation: bottom-tab switching and back handling, the profile tab's
 * login check, the home lists loaded before the main screen opens, and how home links, the search
 * result and the category bottom sheet put arguments into the product fragment. shown() runs the
 * main looper before reading frame_container, so fragment transactions committed by a click or
 * back press have been applied. assertProduk() checks the fragment's argument bundle and the
 * selected bottom item together. One test swaps the server's data file through a system property,
 * and resets the server again before the next step.
 */
package com.renraTro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.renraTro.app.fragments.FragmentHome;
import com.renraTro.app.fragments.FragmentInfo;
import com.renraTro.app.fragments.FragmentProduk;
import com.renraTro.app.fragments.FragmentProfile;
import com.renraTro.app.models.Produk;
import com.renraTro.app.ui.Slider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import shopapi.ShopApiServer;

public class MainTest extends AppTest {

    @Test
    public void bottomNavigationSwitchesTabsAndBackReturnsHome() {
        MainActivity main = startApp();
        assertTrue(shown(main) instanceof FragmentHome);
        main.findViewById(R.id.nav_produk).performClick();
        assertTrue(shown(main) instanceof FragmentProduk);
        main.findViewById(R.id.nav_info).performClick();
        assertTrue(shown(main) instanceof FragmentInfo);
        // Back from any non-home tab returns to home and selects its item; only back on home
        // finishes the activity.
        main.onBackPressed();
        assertTrue(shown(main) instanceof FragmentHome);
        assertEquals(R.id.nav_home, nav(main).getSelectedItemId());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void profileTabNeedsLogin() {
        MainActivity main = startApp();
        main.findViewById(R.id.nav_profile).performClick();
        // Without a login, the profile tab is refused: home stays shown and selected, and an
        // expired-session toast appears.
        assertTrue(shown(main) instanceof FragmentHome);
        assertEquals(R.id.nav_home, nav(main).getSelectedItemId());
        assertEquals("Sesi anda sudah expired", ShadowToast.getTextOfLatestToast());

        login();
        main.findViewById(R.id.nav_profile).performClick();
        assertTrue(shown(main) instanceof FragmentProfile);
        // After login() through the login screen, the same tab opens the profile and shows the
        // account's user name.
        assertEquals("rina", text(main.findViewById(R.id.frame_container), R.id.txtusername));
    }

    @Test
    public void homeShowsCachedListsAndOpensProductAndPost() {
        MainActivity main = startApp();
        RecyclerView kategori = main.findViewById(R.id.categorilist);
        RecyclerView produk = main.findViewById(R.id.recycler_produk);
        RecyclerView berita = main.findViewById(R.id.recycler_berita);
        // These counts are available at once, without await, because the lists are filled from
        // data loaded during startApp().
        assertEquals(4, kategori.getAdapter().getItemCount());
        assertEquals(6, produk.getAdapter().getItemCount());
        assertEquals(6, berita.getAdapter().getItemCount());
        Slider slider = main.findViewById(R.id.slider);
        assertEquals(2, ((ViewPager) slider.getChildAt(0)).getAdapter().getCount());
        assertEquals("Tas Ransel Mini", text(row(produk, 0), R.id.tvtitle));

        tap(produk, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ProdukDetail.class.getName(), detail.getComponent().getClassName());
        // The product travels as a Parcelable under "produkObject"; the first home product has id
        // 14.
        Produk p = detail.getParcelableExtra("produkObject");
        assertEquals(14, p.getId());
        assertEquals("Tas Ransel Mini", p.getNama());

        tap(berita, 0);
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals(InfoDetail.class.getName(), info.getComponent().getClassName());
        assertEquals(12, info.getIntExtra("id", 0));
        assertEquals("Video: Cara Memakai Pashmina Ceruty", info.getStringExtra("judul"));
        // A post opens InfoDetail with plain extras: id, title and an enablekomentar flag.
        assertEquals(1, info.getIntExtra("enablekomentar", 0));
    }

    @Test
    public void homeLinksPassDataToMain() {
        MainActivity main = startApp();
        tap(main.findViewById(R.id.categorilist), 1);
        // The category row at index 1 sets kategori 2 with empty orderby and keyword.
        assertProduk(main, 2, "", "");
        main.onBackPressed();
        assertTrue(shown(main) instanceof FragmentHome);

        main.findViewById(R.id.viewallproduk).performClick();
        // "View all" products sets only the ordering string, newest first by created_at.
        assertProduk(main, 0, "a.created_at DESC", "");
        main.onBackPressed();

        // Called only for its looper idle, so the back press's fragment change is applied before a
        // home view is clicked.
        shown(main);
        main.findViewById(R.id.viewallberita).performClick();
        assertTrue(shown(main) instanceof FragmentInfo);
        assertEquals(R.id.nav_info, nav(main).getSelectedItemId());
        main.onBackPressed();

        shown(main);
        main.findViewById(R.id.layoutsearch).performClick();
        // Search is started for a result, so the shadow's for-result record gives the intent that
        // receiveResult needs to match.
        Intent search = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        shadowOf(main).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("keyword", "gamis"));
        assertProduk(main, 0, "", "gamis");
    }

    @Test
    public void viewAllKategoriFetchesIntoBottomSheet() throws Exception {
        MainActivity main = startApp();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // The current network is saved so it can be restored; with none active, the app shows its
        // no-connection toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        main.findViewById(R.id.viewallkategori).performClick();
        assertEquals("tidak ada koneksi", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(net);

        JSONObject data = new JSONObject(Files.readString(Path.of("stubs/shopapi/shop-data.json")));
        File broken = File.createTempFile("shop", ".json");
        // The category list is replaced by an array holding a bare number, so the server's
        // response can't be read as category objects.
        Files.writeString(broken.toPath(), data.put("kategori", new JSONArray("[1]")).toString());
        System.setProperty("shopapi.data", broken.getPath());
        // The system property points the server at the altered file on reset; finally clears it
        // and deletes the file, so the next reset and later tests use the normal data.
        try {
            ShopApiServer.reset();
            main.findViewById(R.id.viewallkategori).performClick();
            await(() -> "gagal mengambil data".equals(ShadowToast.getTextOfLatestToast()));
            // After the failure, the most recent dialog must be closed.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            System.clearProperty("shopapi.data");
            broken.delete();
        }

        ShopApiServer.reset();
        main.findViewById(R.id.viewallkategori).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView rv = sheet.findViewById(R.id.recyclerview);
        await(() -> sheet.isShowing() && rv.getAdapter().getItemCount() == 4);

        // Picking the fourth category closes the sheet and opens the product tab with kategori 4.
        tap(rv, 3);
        assertFalse(sheet.isShowing());
        assertProduk(main, 4, "", "");
    }

    /**
     * Idling first applies pending fragment transactions; without it the lookup could return the
     * fragment from before the last click.
     */
    private static Fragment shown(MainActivity main) {
        ShadowLooper.shadowMainLooper().idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static BottomNavigationView nav(MainActivity main) {
        return main.findViewById(R.id.bottom_navigation);
    }

    private static void assertProduk(MainActivity main, int kategori, String orderby, String keyword) {
        Fragment f = shown(main);
        assertTrue(f instanceof FragmentProduk);
        Bundle args = f.getArguments();
        assertEquals(kategori, args.getInt("kategori"));
        assertEquals(orderby, args.getString("orderby"));
        assertEquals(keyword, args.getString("keyword"));
        assertEquals(R.id.nav_produk, nav(main).getSelectedItemId());
    }

}
