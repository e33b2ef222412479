/*
 * Drives the product catalogue fragment inside MainActivity against the local shop API: paging on
 * scroll, promo and stock price text, category chips, opening a product, pull to refresh, the sort
 * menu, a refused request, and the round trip through SearchActivity. The helpers read views from
 * whatever fragment currently fills frame_container, so every step sees the screen as it is now.
 * catalogue() and loaded() treat the swipe container leaving its refreshing state as the sign that
 * a request has answered. They then run 100 ms of delayed main-looper work before rows are read.
 */
package com.renraTro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.renraTro.app.adapters.ProdukAdapter2;
import com.renraTro.app.models.Produk;

import org.junit.Test;

public class CatalogueTest extends AppTest {

    /**
     * Looked up on every call rather than kept, so each helper reads the fragment that is in
     * frame_container at that moment, even after an action replaces it.
     */
    private static View screen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
    }

    private static RecyclerView list(MainActivity main) {
        return screen(main).findViewById(R.id.recyclerview);
    }

    private static SwipeRefreshLayout swipe(MainActivity main) {
        return screen(main).findViewById(R.id.swipeContainer);
    }

    private static MainActivity catalogue() {
        MainActivity main = startApp();
        main.findViewById(R.id.nav_produk).performClick();
        loaded(main);
        return main;
    }

    /**
     * The null check covers the moment before the fragment's view exists; without it swipe(main)
     * would throw inside await. The 100 ms idle runs posts the app delays after the answer
     * arrives.
     */
    private static void loaded(MainActivity main) {
        await(() -> swipe(main) != null && !swipe(main).isRefreshing());
        later(100);
    }

    private static View row(MainActivity main, int i) {
        return row(list(main), i);
    }

    /**
     * The count includes the load-more footer, so the first page's 11 items are ten products plus
     * the footer that the next test finds at position 10.
     */
    private static int count(MainActivity main) {
        return list(main).getAdapter().getItemCount();
    }

    /**
     * Prices are built with the same String.format("%,d") the app's text is compared to, so the
     * grouping separator follows the test machine's locale instead of being fixed in the expected
     * string.
     */
    @Test
    public void pagesLoadWhileScrollingAndPromoPricesFollowTheDates() {
        MainActivity main = catalogue();
        assertEquals(11, count(main));
        row(main, 10);
        assertTrue(list(main).findViewHolderForAdapterPosition(10) instanceof ProdukAdapter2.LoadMoreViewHolder);
        // Tapping the footer row must start no activity; only product rows open a detail screen.
        tap(list(main), 10);
        assertNull(shadowOf(main).getNextStartedActivity());
        // The next page is fetched after a timed wait, so the clock is advanced before waiting for
        // the count to grow past 11; the test then expects exactly 14.
        later(1500);
        await(() -> count(main) > 11);
        assertEquals(14, count(main));
        assertEquals("Gamis Syari Polos Premium", text(row(main, 0), R.id.tvtitle));
        assertEquals("Rp " + String.format("%,d", 245000) + " " + String.format("%,d", 199000) + "\nHarga Special",
                text(row(main, 0), R.id.tvprice));
        assertEquals("Rp " + String.format("%,d", 320000), text(row(main, 5), R.id.tvprice));
        assertEquals("Bergo Instan Jersey", text(row(main, 11), R.id.tvtitle));
        // Row 11 comes from the second page; an unavailable product shows its single price, a
        // space, a line break and the unavailable label.
        assertEquals("Rp " + String.format("%,d", 35000) + " \nTidak tersedia", text(row(main, 11), R.id.tvprice));
    }

    @Test
    public void categoryChipFiltersTapOpensDetailAndPullToRefreshReloadsAll() {
        MainActivity main = catalogue();
        ChipGroup chips = screen(main).findViewById(R.id.kategoriChips);
        assertEquals(5, chips.getChildCount());
        ((Chip) chips.getChildAt(2)).performClick();
        loaded(main);
        assertEquals(4, count(main));
        for (int i = 0; i < 4; i++) assertEquals("Hijab", text(row(main, i), R.id.tvsubtitle));
        tap(list(main), row(main, 0));
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ProdukDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("Hijab Segi Empat Voal", ((Produk) detail.getParcelableExtra("produkObject")).getNama());

        // pull() only calls the listener, so the spinner a real pull would turn on is set by hand
        // first; otherwise loaded() would see it already stopped and return before the reload.
        swipe(main).setRefreshing(true);
        pull(swipe(main));
        loaded(main);
        assertEquals(11, count(main));
        assertEquals("Gamis Syari Polos Premium", text(row(main, 0), R.id.tvtitle));
        // The chip group is read again from the current screen rather than reusing the earlier
        // reference, and after the reload it is expected to hold 5 chips with checked id 0.
        chips = screen(main).findViewById(R.id.kategoriChips);
        assertEquals(5, chips.getChildCount());
        assertEquals(0, chips.getCheckedChipId());
    }

    /**
     * Each sort item is paired by index with the title expected first; every sort must still give
     * 11 items and 5 chips.
     */
    @Test
    public void sortMenuOrdersAsTheShopDoes() {
        MainActivity main = catalogue();
        int[] items = {R.id.price_high_low, R.id.price_low_high, R.id.time_produk, R.id.best_produk};
        String[] first = {"Gamis Brokat Pesta", "Bergo Instan Jersey", "Tas Ransel Mini", "Gamis Syari Polos Premium"};
        for (int i = 0; i < items.length; i++) {
            shadowOf(main).clickMenuItem(items[i]);
            loaded(main);
            assertEquals(first[i], text(row(main, 0), R.id.tvtitle));
            assertEquals(11, count(main));
            assertEquals(5, ((ChipGroup) screen(main).findViewById(R.id.kategoriChips)).getChildCount());
        }
    }

    @Test
    public void refusedRequestShowsTheErrorMessage() {
        MainActivity main = startApp();
        // An unusable auth value is set before the tab opens, so the catalogue's first request
        // fails and the error text replaces the list.
        App.getInstance().setAuthChobby("x");
        main.findViewById(R.id.nav_produk).performClick();
        loaded(main);
        assertEquals("Opss, ada kesalahan, Silakan ulangi", text(screen(main), R.id.failed_message));
        assertEquals(View.VISIBLE, screen(main).findViewById(R.id.failed_message).getVisibility());
        assertEquals(View.GONE, list(main).getVisibility());
    }

    private static SearchActivity openSearch(MainActivity main) {
        screen(main).findViewById(R.id.layoutsearch).performClick();
        return next(main, SearchActivity.class);
    }

    /**
     * Robolectric does not return results by itself: the search screen's result intent is handed
     * to main as RESULT_OK under an intent for the same component, which the shadow matches to the
     * pending request.
     */
    private static void deliver(MainActivity main, SearchActivity search) {
        Intent asked = new Intent(main, SearchActivity.class);
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        loaded(main);
    }

    @Test
    public void chosenSuggestionShowsTheCatalogueForIt() {
        MainActivity main = catalogue();
        SearchActivity search = openSearch(main);
        ((EditText) search.findViewById(R.id.etsearch)).setText("gamis");
        RecyclerView rv = search.findViewById(R.id.recyclerview);
        // Suggestions arrive asynchronously; four rows are expected for "gamis". The title span
        // covering characters 0 to 5 marks the matched part "Gamis".
        await(() -> rv.getAdapter().getItemCount() == 4);
        later(100);
        View row = rv.findViewHolderForAdapterPosition(1).itemView;
        Spanned title = (Spanned) ((TextView) row.findViewById(R.id.title)).getText();
        assertEquals("Gamis Syari Polos Premium", title.toString());
        TextAppearanceSpan span = title.getSpans(0, title.length(), TextAppearanceSpan.class)[0];
        assertEquals(0, title.getSpanStart(span));
        assertEquals(5, title.getSpanEnd(span));
        row.performClick();
        // Choosing a suggestion finishes the search screen at once, and the catalogue then shows
        // only that product, with its name in the search bar.
        assertTrue(search.isFinishing());
        deliver(main, search);
        assertEquals(1, count(main));
        assertEquals("Gamis Syari Polos Premium", text(row(main, 0), R.id.tvtitle));
        assertEquals("Gamis Syari Polos Premium", text(screen(main), R.id.tvsearch));
    }

    @Test
    public void submittedTextIsTheKeywordAndBlankIsNot() {
        MainActivity main = catalogue();
        SearchActivity search = openSearch(main);
        EditText et = search.findViewById(R.id.etsearch);
        // Whitespace only is refused: the screen stays open and sets no result, so the keyword
        // must hold at least one non-blank character.
        et.setText("   ");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertFalse(search.isFinishing());
        assertNull(shadowOf(search).getResultIntent());
        et.setText("kulkas");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(search.isFinishing());
        assertEquals("kulkas", shadowOf(search).getResultIntent().getStringExtra("keyword"));
        deliver(main, search);
        // A keyword with no matches shows the no-data message and hides the list.
        assertEquals("Opss, Tidak ada data", text(screen(main), R.id.failed_message));
        assertEquals(View.VISIBLE, screen(main).findViewById(R.id.failed_message).getVisibility());
        assertEquals(View.GONE, list(main).getVisibility());
    }
}
