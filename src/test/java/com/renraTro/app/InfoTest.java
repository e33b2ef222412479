/*
 * Exercises the info tab and the FAQ screen. The first test walks one MainActivity through the
 * news list, two InfoDetail screens, their comment, video and related-item actions, and paging at
 * the list's end. Every next() call consumes the activity started most recently from the given
 * screen, so taps and next() calls must stay in the same order. The second test checks that FAQ
 * rows open and close and that an open row stays open when the adapter rebinds it.
 */
package com.renraTro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InfoTest extends AppTest {

    @Test
    public void infoTabPagesAndDetail() {
        MainActivity main = startApp();
        main.findViewById(R.id.nav_info).performClick();
        // The list is null until the info fragment's view is attached, so the check guards the
        // count read while the tab switch settles.
        await(() -> main.<RecyclerView>findViewById(R.id.recyclerview) != null
                && main.<RecyclerView>findViewById(R.id.recyclerview).getAdapter().getItemCount() == 11);
        RecyclerView rv = main.<RecyclerView>findViewById(R.id.recyclerview);
        // Row 0 uses a layout with tvtitle_info and row 1 one with tvtitle, so the adapter mixes
        // at least two row types.
        assertEquals("Video: Cara Memakai Pashmina Ceruty", text(row(rv, 0), R.id.tvtitle_info));
        assertEquals("Perubahan Jam Operasional Gudang", text(row(rv, 1), R.id.tvtitle));

        tap(rv, 1);
        InfoDetail closed = next(main, InfoDetail.class);
        assertEquals("Perubahan Jam Operasional Gudang", text(closed.getWindow().getDecorView(), R.id.tvjudul));
        // For this post, the comment and video buttons are hidden.
        assertEquals(View.GONE, closed.findViewById(R.id.btnkomentar).getVisibility());
        assertEquals(View.GONE, closed.findViewById(R.id.btnvideo).getVisibility());

        tap(rv, 0);
        InfoDetail d = next(main, InfoDetail.class);
        View root = d.getWindow().getDecorView();
        assertEquals("Video: Cara Memakai Pashmina Ceruty", text(root, R.id.tvjudul));
        assertEquals("Tips Jualan", text(root, R.id.tvkategori));
        assertEquals("admin_toko", text(root, R.id.tvusername));
        assertEquals("455 dilihat", text(root, R.id.tvtotalviews));

        d.findViewById(R.id.btnkomentar).performClick();
        Intent c = shadowOf(d).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), c.getComponent().getClassName());
        // The comment screen receives the post id and jenis 0; product comments use jenis 1 in
        // ProductTest.
        assertEquals(12, c.getIntExtra("id", -1));
        assertEquals(0, c.getIntExtra("jenis", -1));

        d.findViewById(R.id.btnvideo).performClick();
        Intent v = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, v.getAction());
        assertEquals("https://video.example/tutorial-pashmina-ceruty", v.getDataString());

        RecyclerView related = d.<RecyclerView>findViewById(R.id.recycler_related);
        await(() -> related.getAdapter().getItemCount() == 4);
        String[] titles = {"Tips Foto Produk dengan Ponsel", "Tips Mengatur Stok Reseller",
                "Tips Menulis Caption Jualan", "Cara Daftar Menjadi Reseller"};
        for (int i = 0; i < 4; i++) assertEquals(titles[i], text(row(related, i), R.id.title));
        row(related, 0).performClick();
        // A related item finishes the current detail and starts a new InfoDetail, rather than
        // stacking detail screens.
        assertTrue(d.isFinishing());
        InfoDetail other = next(d, InfoDetail.class);
        assertEquals(titles[0], text(other.getWindow().getDecorView(), R.id.tvjudul));

        tap(rv, 10);
        // Tapping position 10 starts nothing; scrolling far past the end and advancing the clock
        // 3000 ms lets the next page load, bringing the count to 12.
        assertNull(shadowOf(main).getNextStartedActivity());
        rv.scrollBy(0, 100_000);
        later(3000);
        await(() -> rv.getAdapter().getItemCount() == 12);
        rv.scrollToPosition(11);
        assertEquals("Selamat Datang di Aplikasi Reseller", text(row(rv, 11), R.id.tvtitle));
    }

    @Test
    public void faqRowsExpandAndCollapse() {
        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class).setup().get();
        RecyclerView rv = faq.<RecyclerView>findViewById(R.id.recyclerview);
        await(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals("Berapa lama pesanan dikirim?", text(row(rv, 2), R.id.title));
        // Answers start collapsed; the button toggles the expandable layout.
        View r = row(rv, 1), answer = r.findViewById(R.id.expandableLayout);
        assertEquals(View.GONE, answer.getVisibility());
        r.findViewById(R.id.button).performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals("Boleh. Reseller yang sudah login dapat mengunduh foto produk dari halaman detail.",
                text(r, R.id.txt_info));
        // After a forced rebind, the same row must still be open, so the open state is kept apart
        // from the recycled view.
        rv.getAdapter().notifyDataSetChanged();
        View again = row(rv, 1);
        assertEquals(View.VISIBLE, again.findViewById(R.id.expandableLayout).getVisibility());
        again.findViewById(R.id.button).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.expandableLayout).getVisibility());
    }
}
