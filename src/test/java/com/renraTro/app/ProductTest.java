/*
 * Tests the product detail screen and the comment and review screens it opens, using the local
 * shop API and, where needed, a user logged in through the login screen. detail() starts the app,
 * finds a home product by its title and opens it, then waits for the image pager's adapter. Most
 * tests start from there. list() waits until a screen's list holds an exact number of rows, is
 * visible and has its first row bound. cell() scrolls a row into view before reading it.
 * menuSheet() and send() drive the bottom sheet behind the toolbar's add item and wait for the
 * toast that reports the request's result. Storage grants are replayed by hand because Robolectric
 * delivers no permission answer.
 */
package com.renraTro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.renraTro.app.datatabases.TableFavorite;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class ProductTest extends AppTest {

    /**
     * Defaults to the product whose id the tests below expect to be 2.
     */
    private static ProdukDetail detail() {
        return detail("Gamis Syari Polos Premium");
    }

    private static ProdukDetail detail(String nama) {
        MainActivity main = startApp();
        RecyclerView rv = main.findViewById(R.id.recycler_produk);
        // Rows are matched by title rather than position, and the search is retried until that row
        // is laid out.
        await(() -> row(rv, R.id.tvtitle, nama) != null);
        tap(rv, row(rv, R.id.tvtitle, nama));
        ProdukDetail d = next(main, ProdukDetail.class);
        await(() -> pager(d).getAdapter() != null);
        return d;
    }

    private static ViewPager pager(ProdukDetail d) {
        return (ViewPager) ((ViewGroup) d.findViewById(R.id.slider)).getChildAt(0);
    }

    private static View row(RecyclerView rv, int id, String text) {
        // Only the currently attached children are scanned, so a row outside the viewport is not
        // found and null is returned.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (row.findViewById(id) != null && text(row, id).equals(text)) return row;
        }
        return null;
    }

    private static RecyclerView list(Activity a, int rows) {
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        // All three conditions are needed: the count alone can be right before a failed-load view
        // hides the list or before row 0 is bound.
        await(() -> rv.getAdapter().getItemCount() == rows && rv.getVisibility() == View.VISIBLE
                && rv.findViewHolderForAdapterPosition(0) != null);
        return rv;
    }

    private static String cell(RecyclerView rv, int pos, int id) {
        rv.scrollToPosition(pos);
        await(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        return text(rv.findViewHolderForAdapterPosition(pos).itemView, id);
    }

    private static Dialog menuSheet(Activity a) {
        // The same toolbar item opens the comment sheet on CommentActivity and the review sheet on
        // ReviewsActivity; the sheet must already be showing when the click returns.
        shadowOf(a).clickMenuItem(R.id.action_addcomment);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        return sheet;
    }

    private static CommentActivity comments() {
        return next(detailClick(R.id.imgcomment), CommentActivity.class);
    }

    private static ReviewsActivity reviews() {
        return next(detailClick(R.id.viewallrating), ReviewsActivity.class);
    }

    private static ProdukDetail detailClick(int id) {
        // Each call opens a fresh detail screen through startApp(), so comments() and reviews()
        // start from a new main screen.
        ProdukDetail d = detail();
        d.findViewById(id).performClick();
        return d;
    }

    private static void send(Dialog sheet, int button, String toast) {
        sheet.findViewById(button).performClick();
        // The toast text is the only sign the request finished, so the wait keys on it.
        await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void detailShowsImagesCountsRatingAndRelated() {
        ProdukDetail d = detail();
        View root = d.getWindow().getDecorView();
        assertEquals(2, pager(d).getAdapter().getCount());
        assertEquals("8", text(root, R.id.tvtotaldl));
        assertEquals("541", text(root, R.id.tvtotalview));
        // Rating text combines the average with one decimal and the review count, here 4.3 from 3
        // reviews.
        assertEquals("4.3 / 5 ( 3 / Ulasan )", text(root, R.id.tvrating));
        assertEquals("3", text(root, R.id.tvtotalkomentar));
        RecyclerView related = d.findViewById(R.id.recycler_related);
        assertEquals(3, related.getAdapter().getItemCount());
        assertEquals("Gamis Katun Rayon Motif Bunga", cell(related, 0, R.id.tvtitle));
        assertEquals("Gamis", cell(related, 0, R.id.tvsubtitle));
    }

    @Test
    public void favouriteTogglesTableAndTint() {
        ProdukDetail d = detail();
        FloatingActionButton fab = d.findViewById(R.id.fabfavorite);
        // A second TableFavorite on the activity's context reads the same store the button writes,
        // so the test can check the row directly.
        TableFavorite table = new TableFavorite(d);
        int accent = ContextCompat.getColor(d, R.color.colorAccent), grey = ContextCompat.getColor(d, R.color.md_grey_500);
        // Grey means not a favourite and the accent colour means saved; each click flips the tint
        // and adds or removes product id 2.
        assertEquals(grey, fab.getBackgroundTintList().getDefaultColor());
        fab.performClick();
        assertTrue(table.CekProdukId(2));
        assertEquals("Gamis Syari Polos Premium", table.getAllWishlist().get(0).getNama());
        assertEquals(accent, fab.getBackgroundTintList().getDefaultColor());
        fab.performClick();
        assertFalse(table.CekProdukId(2));
        assertEquals(grey, fab.getBackgroundTintList().getDefaultColor());
    }

    @Test
    public void orderReviewsAndCommentsOpenTheirScreens() {
        ProdukDetail d = detail();
        d.findViewById(R.id.orderbtn).performClick();
        // Ordering sends an ACTION_SEND aimed at a fixed package, with the chat id passed in the
        // "jid" extra.
        Intent wa = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, wa.getAction());
        assertEquals("com.whatsapp", wa.getPackage());
        assertEquals("6281234567890@s.whatsapp.net", wa.getStringExtra("jid"));
        d.findViewById(R.id.viewallrating).performClick();
        ReviewsActivity r = next(d, ReviewsActivity.class);
        assertEquals(2, r.getIntent().getIntExtra("id", 0));
        d.findViewById(R.id.imgcomment).performClick();
        CommentActivity c = next(d, CommentActivity.class);
        assertEquals(2, c.getIntent().getIntExtra("id", 0));
        // Product comments use jenis 1, while posts use 0.
        assertEquals(1, c.getIntent().getIntExtra("jenis", 0));
        // Both screens are live at once; their lists are checked after both were started, each
        // filling on its own.
        list(r, 3);
        list(c, 3);
    }

    @Test
    public void downloadNeedsLogin() {
        ProdukDetail d = detail();
        // The first click asks for storage; once it is granted the screen turns to login, and a
        // second click goes straight to login. The download count stays at 8.
        d.findViewById(R.id.layoutsingledownload).performClick();
        grantStorage(d);
        next(d, LoginActivity.class);
        d.findViewById(R.id.layoutsingledownload).performClick();
        next(d, LoginActivity.class);
        assertEquals("8", text(d.getWindow().getDecorView(), R.id.tvtotaldl));
    }

    @Test
    public void downloadSavesCurrentOrAllImages() {
        login();
        // Files are expected in a subfolder of the public Pictures directory.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "chobbygrosir");
        ProdukDetail d = detail();
        View root = d.getWindow().getDecorView();
        d.findViewById(R.id.layoutsingledownload).performClick();
        grantStorage(d);
        // One download raises the count by one and writes one file; the multi download adds two,
        // one for each of the pager's two images, making 3 files and 11.
        await(() -> text(root, R.id.tvtotaldl).equals("9") && saved(dir) == 1);
        d.findViewById(R.id.layoutmultidownload).performClick();
        await(() -> text(root, R.id.tvtotaldl).equals("11") && saved(dir) == 3);
        // A new screen built from the same intent shows 11, so the count comes from the server and
        // not only from the first screen's view.
        ProdukDetail again = Robolectric.buildActivity(ProdukDetail.class, d.getIntent()).setup().get();
        await(() -> text(again.getWindow().getDecorView(), R.id.tvtotaldl).equals("11"));
    }

    /** The person allows the storage permission that the screen asked for, as Android answers. */
    private static void grantStorage(Activity a) {
        // The request must start with WRITE_EXTERNAL_STORAGE. Granting on the application makes
        // later permission checks pass, and the callback is called with the recorded request code
        // because Robolectric never answers the request itself.
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode, asked,
                new int[] {PackageManager.PERMISSION_GRANTED});
    }

    private static int saved(File dir) {
        // listFiles returns null when the folder doesn't exist yet, which counts as zero.
        File[] files = dir.listFiles((f, n) -> n.endsWith(".jpg"));
        int n = 0;
        for (File f : files == null ? new File[0] : files) {
            if (jpeg(f)) n++;
        }
        return n;
    }

    private static boolean jpeg(File f) {
        try (java.io.FileInputStream in = new java.io.FileInputStream(f)) {
            // A file counts only if it begins with the JPEG start-of-image marker 0xFF 0xD8, so an
            // empty or broken .jpg is not counted.
            return in.read() == 0xFF && in.read() == 0xD8;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    @Test
    public void commentsListRepliesUnderParents() {
        RecyclerView rv = list(comments(), 3);
        assertEquals("Bahannya adem, pelanggan saya suka.", cell(rv, 0, R.id.txtcomment));
        assertEquals("0", cell(rv, 0, R.id.totalreplay));
        // Row 1 has one reply, and that reply is listed right after it at row 2.
        assertEquals("Kak, warna navy masih ada stok?", cell(rv, 1, R.id.txtcomment));
        assertEquals("1", cell(rv, 1, R.id.totalreplay));
        assertEquals("Masih ada kak, silakan order lewat WhatsApp.", cell(rv, 2, R.id.txtcomment));
        assertEquals("admin_toko", cell(rv, 2, R.id.txtusername));
    }

    @Test
    public void commentIsSentOnlyWhenNotBlankAndAtMost100Chars() {
        login();
        CommentActivity c = comments();
        list(c, 3);
        Dialog sheet = menuSheet(c);
        TextView input = sheet.findViewById(R.id.edittext_comment);
        // Blank text and 101 characters both leave the sheet open, so no request is sent; exactly
        // 100 characters is the longest accepted.
        input.setText("   ");
        sheet.findViewById(R.id.button_comment_send).performClick();
        assertTrue(sheet.isShowing());
        input.setText("x".repeat(101));
        sheet.findViewById(R.id.button_comment_send).performClick();
        assertTrue(sheet.isShowing());
        input.setText("y".repeat(100));
        send(sheet, R.id.button_comment_send, "Komentar berhasil dikirim");
        assertFalse(sheet.isShowing());
        // The new comment is read back through a refresh, then appears first with the logged-in
        // user's name.
        pull(c.findViewById(R.id.swipeContainer));
        RecyclerView rv = list(c, 4);
        assertEquals("y".repeat(100), cell(rv, 0, R.id.txtcomment));
        assertEquals("rina", cell(rv, 0, R.id.txtusername));
        c.onBackPressed();
        // Leaving after a successful comment returns RESULT_OK to the detail screen.
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
    }

    @Test
    public void failedLoadStopsTheSpinner() {
        ProdukDetail d = detail();
        // The auth value is spoiled after the detail loads, so only the comment screen's request
        // fails; the spinner must still stop.
        App.getInstance().setAuthChobby("x");
        d.findViewById(R.id.imgcomment).performClick();
        CommentActivity c = next(d, CommentActivity.class);
        SwipeRefreshLayout swipe = c.findViewById(R.id.swipeContainer);
        await(() -> !swipe.isRefreshing());
        assertEquals(View.VISIBLE, c.findViewById(R.id.failed_message).getVisibility());
    }

    @Test
    public void replyIsListedUnderItsParent() {
        login();
        CommentActivity c = comments();
        RecyclerView rv = list(c, 3);
        // The reply link of row 1 opens the same comment sheet, which is then bound to that
        // parent.
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txtreplay).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((TextView) sheet.findViewById(R.id.edittext_comment)).setText("Ukuran L ada kak?");
        send(sheet, R.id.button_comment_send, "Komentar berhasil dikirim");
        pull(c.findViewById(R.id.swipeContainer));
        rv = list(c, 4);
        // After refresh the parent's reply count goes from 1 to 2, and the new reply follows the
        // existing one at position 3 with view type 1.
        assertEquals("2", cell(rv, 1, R.id.totalreplay));
        assertEquals("Ukuran L ada kak?", cell(rv, 3, R.id.txtcomment));
        assertEquals(1, rv.getAdapter().getItemViewType(3));
    }

    @Test
    public void commentNeedsActiveLogin() {
        CommentActivity c = comments();
        list(c, 3);
        shadowOf(c).clickMenuItem(R.id.action_addcomment);
        next(c, LoginActivity.class);
        // This second account logs in, but the comment action is then refused with an
        // expired-session toast; the stored reseller id is cleared and the login screen opens
        // again.
        login("budi@example.com", "rahasia");
        shadowOf(c).clickMenuItem(R.id.action_addcomment);
        assertEquals("Sesi akun anda expired", ShadowToast.getTextOfLatestToast());
        assertEquals("", App.getInstance().getIdreseller());
        next(c, LoginActivity.class);
    }

    @Test
    public void reviewsListed() {
        RecyclerView rv = list(reviews(), 3);
        assertEquals("maya_hijab", cell(rv, 0, R.id.tvusername));
        assertEquals("Khimarnya panjang dan tidak menerawang.", cell(rv, 0, R.id.tvtext));
        assertEquals("sari_olshop", cell(rv, 2, R.id.tvusername));
    }

    @Test
    public void refreshAfterPagingShowsTheFirstPageAgain() {
        ProdukDetail d = detail("Tas Ransel Mini");
        d.findViewById(R.id.viewallrating).performClick();
        ReviewsActivity r = next(d, ReviewsActivity.class);
        // This product's reviews fill a first page of 11 items; scrolling to the end and advancing
        // the clock loads the next page, giving 13.
        RecyclerView rv = list(r, 11);
        rv.scrollBy(0, 100_000);
        later(3000);
        await(() -> rv.getAdapter().getItemCount() == 13);
        pull(r.findViewById(R.id.swipeContainer));
        // A refresh must drop the extra page and show the first 11 again from the start.
        await(() -> rv.getAdapter().getItemCount() == 11 && rv.getVisibility() == View.VISIBLE);
        assertEquals("wulan_hijab", cell(rv, 0, R.id.tvusername));
        assertEquals("Modelnya disukai anak muda.", cell(rv, 0, R.id.tvtext));
    }

    @Test
    public void reviewIsAddedOncePerUser() {
        login();
        ReviewsActivity r = reviews();
        list(r, 3);
        Dialog sheet = menuSheet(r);
        ((RatingBar) sheet.findViewById(R.id.ratingbar)).setRating(4);
        // Rating 4 shows the label "Bagus" in the sheet.
        assertEquals("Bagus", text(sheet.getWindow().getDecorView(), R.id.txtratings));
        ((TextView) sheet.findViewById(R.id.reviews_edit_text)).setText("Bahan tebal, pas dipakai");
        send(sheet, R.id.btnaddreviews, "Terima kasih, ulasan kamu sudah tersimpan");
        pull(r.findViewById(R.id.swipeContainer));
        RecyclerView rv = list(r, 4);
        assertEquals("rina", cell(rv, 0, R.id.tvusername));
        assertEquals("Bahan tebal, pas dipakai", cell(rv, 0, R.id.tvtext));
        // Once a review exists, the menu item only shows a toast; the old sheet stays closed and
        // no new one is expected.
        shadowOf(r).clickMenuItem(R.id.action_addcomment);
        assertEquals("kamu sudah menambahkan ulasan produk ini", ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isShowing());
    }

    @Test
    public void reviewNeedsLogin() {
        ReviewsActivity r = reviews();
        list(r, 3);
        shadowOf(r).clickMenuItem(R.id.action_addcomment);
        // Without a login, the add action sends the person to the login screen.
        next(r, LoginActivity.class);
    }
}
