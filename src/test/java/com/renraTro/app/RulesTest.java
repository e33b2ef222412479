/*
 * Checks app-level rules while the app from AppTest is running. A CustomRequest subclass is sent
 * through the app's request queue with a good or a bad header, and is also parsed directly.
 * TimeAgo is fed timestamps at set offsets, and the favourite and notification tables are filled
 * and read back. The largest test binds each list adapter to one item and waits for its picture.
 * It then rebinds the same holder to an item with no picture or text, as RecyclerView reuse would,
 * and checks that nothing of the first item remains.
 */
package com.renraTro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.renraTro.app.adapters.AdapterFavorite;
import com.renraTro.app.adapters.AdapterInfo;
import com.renraTro.app.adapters.AdapterSuggesKeyword;
import com.renraTro.app.adapters.BeritaAdapter;
import com.renraTro.app.adapters.KategoriAdapter;
import com.renraTro.app.adapters.ProdukAdapter;
import com.renraTro.app.adapters.ProdukAdapter2;
import com.renraTro.app.adapters.ProdukAdapterRelated;
import com.renraTro.app.datatabases.TableFavorite;
import com.renraTro.app.datatabases.TableNotifikasi;
import com.renraTro.app.models.Berita;
import com.renraTro.app.models.Kategori;
import com.renraTro.app.models.Notifikasi;
import com.renraTro.app.models.Produk;
import com.renraTro.app.models.SuggestItem;
import com.renraTro.app.utils.CustomRequest;
import com.renraTro.app.utils.MyHelper;
import com.renraTro.app.utils.TimeAgo;

import org.json.JSONObject;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

public class RulesTest extends AppTest {

    /**
     * A POST request whose success and error listeners both write into out[0], so whichever reply
     * arrives is what send returns. The header value is fixed for each instance.
     */
    private static class Faq extends CustomRequest {
        final Object[] out;
        final String auth;

        Faq(String auth, Object[] out) {
            super(Request.Method.POST, "https://admin.shop.example/app/api_mobile.php", null,
                    r -> out[0] = r, e -> out[0] = e);
            this.out = out;
            this.auth = auth;
        }

        @Override
        public Map<String, String> getHeaders() {
            // Returns a map holding only the chobbygrosir header, so the auth value alone decides
            // whether the request is accepted or refused.
            return Map.of("chobbygrosir", auth);
        }

        @Override
        public byte[] getBody() {
            // The body names device-1, the same id the test concatenates into the header hash for
            // the accepted case, so the two must change together.
            return "{\"uuid\":\"device-1\",\"method\":\"faq\",\"token\":\"\"}".getBytes(StandardCharsets.UTF_8);
        }

        /**
         * Calls the protected parseNetworkResponse on a response built from the text's UTF-8 bytes
         * and returns the Response's error field, without queuing anything. The field is null when
         * parsing succeeds.
         */
        Object parse(String body) {
            return parseNetworkResponse(new NetworkResponse(body.getBytes(StandardCharsets.UTF_8))).error;
        }
    }

    /**
     * Queues a Faq on the app's queue and waits until a listener fills the slot. Callers cast the
     * result to JSONObject or VolleyError, depending on which outcome they expect.
     */
    private static Object send(String auth) {
        Object[] out = new Object[1];
        App.getInstance().addToRequestQueue(new Faq(auth, out));
        await(() -> out[0] != null);
        return out[0];
    }

    @Test
    public void customRequestDeliversJsonOrErrors() throws Exception {
        // A header hashed from the fixed prefix plus device-1 is expected to be accepted; the
        // reply's data array must then hold 3 entries.
        JSONObject ok = (JSONObject) send(MyHelper.hashSHA256("YOUR_AUTH_SALT" + "device-1"));
        assertEquals(3, ok.getJSONArray("data").length());
        // Any other header value must reach the error listener as a VolleyError carrying HTTP
        // status 403.
        VolleyError refused = (VolleyError) send("salah");
        assertEquals(403, refused.networkResponse.statusCode);
        // No request is queued here, so a null out is never written. A non-JSON body must come
        // back as a ParseError.
        assertTrue(new Faq("", null).parse("<html>bukan json</html>") instanceof ParseError);
    }

    @Test
    public void timeAgoBrackets() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        long now = System.currentTimeMillis(), min = 60_000L, day = 24 * 60 * min;
        // Offsets pair with want by index and cover one case per unit, e.g. 14 days gives "2
        // minggu", 60 days gives "2 bulan" and 800 days gives "2 tahun".
        long[] ago = {10_000L, 5 * min, 3 * 60 * min, 2 * day, 14 * day, 60 * day, 800 * day};
        String[] want = {"baru saja", "5 menit yang lalu", "3 jam yang lalu", "2 hari yang lalu",
                "2 minggu yang lalu", "2 bulan yang lalu", "2 tahun yang lalu"};
        TimeAgo timeAgo = new TimeAgo();
        for (int i = 0; i < ago.length; i++) {
            // Each offset is subtracted from now and formatted as yyyy-MM-dd HH:mm:ss text, the
            // only input form this test gives covertTimeToText.
            assertEquals(want[i], timeAgo.covertTimeToText(f.format(new Date(now - ago[i]))));
        }
        // Text that is not in that date form must come back unchanged.
        assertEquals("kemarin sore", timeAgo.covertTimeToText("kemarin sore"));
    }

    @Test
    public void sha256IsLowercaseHex() {
        // The digest must be 64 lowercase hex characters with no separators.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", MyHelper.hashSHA256("abc"));
    }

    private static Produk produk(int id, String nama) {
        // Only id and name vary between calls; every other constructor argument is fixed.
        return new Produk(id, 1, "Gamis", nama, "a.jpg", "", 100000, 5, "", 90000, 1, "", "", 0, 0);
    }

    @Test
    public void favouritesNewestFirstOneRowPerProduct() {
        TableFavorite fav = new TableFavorite(App.getInstance());
        fav.addWishlist(produk(9, "Gamis Syari"));
        fav.addWishlist(produk(3, "Hijab Pashmina"));
        // Adding product 3 a second time must not create a second row; size 2 below proves it.
        fav.addWishlist(produk(3, "Hijab Pashmina"));
        assertTrue(fav.CekProdukId(9));
        List<Produk> list = fav.getAllWishlist();
        assertEquals(2, list.size());
        // The most recently added product comes first.
        assertEquals("Hijab Pashmina", list.get(0).getNama());
        assertEquals("Gamis Syari", list.get(1).getNama());
        // Deletes by product id, not by list position.
        fav.deleteWishlist(9);
        assertFalse(fav.CekProdukId(9));
        assertEquals(1, fav.getAllWishlist().size());
    }

    @Test
    public void notificationsNewestFirstAndMarkedRead() {
        TableNotifikasi db = new TableNotifikasi(App.getInstance());
        // Both notifications start unread (status 0), so getCountNotif, which counts them, returns
        // 2.
        db.addNotifikasi(new Notifikasi("Promo", "2024-05-01 10:00:00", "Diskon 20%", 0));
        db.addNotifikasi(new Notifikasi("Stok baru", "2024-05-02 10:00:00", "Gamis baru", 0));
        assertEquals(2, db.getCountNotif());
        // The notification with the later timestamp is listed first.
        assertEquals("Stok baru", db.getAllNotifikasi().get(0).getTitle());
        // Marks every notification read: the count drops to 0 and the older one, at index 1, now
        // has status 1.
        db.updateStatusBaca();
        assertEquals(0, db.getCountNotif());
        assertEquals(1, db.getAllNotifikasi().get(1).getStatus());
    }

    private static RecyclerView.ViewHolder row(RecyclerView.Adapter<?> adapter, int pos) {
        // A themed context lets item layouts that use theme attributes inflate outside an
        // activity.
        Context themed = new ContextThemeWrapper(App.getInstance(), R.style.AppTheme);
        RecyclerView parent = new RecyclerView(themed);
        parent.setLayoutManager(new LinearLayoutManager(themed));
        // Asks the adapter for the view type at pos, so adapters with different layouts per
        // position get the matching one.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(parent, adapter.getItemViewType(pos));
        // Measuring and laying out at 480x480 px gives the item view a non-zero size before it is
        // bound.
        int size = View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY);
        row.itemView.measure(size, size);
        row.itemView.layout(0, 0, 480, 480);
        return row;
    }

    /** Binds a row to with and waits for its picture, then binds the same row to without, as
     *  RecyclerView does with a row that scrolls off and back; the picture must not stay. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> View recycled(RecyclerView.Adapter adapter, List<T> items, T with, T without, int image) {
        items.add(with);
        int pos = items.size() - 1;
        RecyclerView.ViewHolder row = row(adapter, pos);
        adapter.onBindViewHolder(row, pos);
        ImageView view = row.itemView.findViewById(image);
        await(() -> view.getDrawable() != null);
        Drawable before = view.getDrawable();
        // Swaps the item at the same position and rebinds the same holder, which is what reuse of
        // a scrolled-off row looks like to the adapter.
        items.set(pos, without);
        adapter.onBindViewHolder(row, pos);
        // Passes if the drawable is a different object or null; fails only when the first item's
        // picture is still shown.
        assertNotSame(before, view.getDrawable());
        return row.itemView;
    }

    /**
     * Image and content may be null, which tests how adapters handle missing fields.
     */
    private static Berita berita(String image, String konten) {
        Berita b = new Berita();
        b.setJudulberita("Kabar");
        b.setImagethumb(image);
        b.setKontenberita(konten);
        return b;
    }

    private static Kategori kategori(String image) {
        Kategori k = new Kategori();
        k.setNama("Gamis");
        k.setThumbnail(image);
        return k;
    }

    @Test
    public void recycledRowsShowOnlyTheirOwnItem() {
        Context ctx = App.getInstance();
        Produk bare = produk(2, "Tanpa Foto");
        // An empty thumbnail gives the second item nothing to load.
        bare.setThumbnail("");
        // The same reuse check runs on four product adapters. Each gets a fresh list, so the item
        // lands at position 0.
        List<Function<List<Produk>, RecyclerView.Adapter<?>>> products = List.of(l -> new ProdukAdapter(ctx, l),
                l -> new ProdukAdapter2(ctx, l), l -> new ProdukAdapterRelated(ctx, l), l -> new AdapterFavorite(ctx, l));
        for (Function<List<Produk>, RecyclerView.Adapter<?>> make : products) {
            List<Produk> list = new ArrayList<>();
            recycled(make.apply(list), list, produk(1, "Gamis Syari"), bare, R.id.produkimg);
        }
        List<Kategori> kategori = new ArrayList<>();
        recycled(new KategoriAdapter(ctx, kategori, 1), kategori, kategori("gamis.png"), kategori(""), R.id.imgthumb);

        Berita news = berita("kabar.jpg", "Isi kabar"), plain = berita(null, null);
        List<Berita> berita = new ArrayList<>(), info = new ArrayList<>();
        // After the rebind to an item with null content, subkonten must be empty rather than still
        // showing "Isi kabar".
        assertEquals("", text(recycled(new BeritaAdapter(ctx, berita), berita, news, plain, R.id.beritaimg), R.id.subkonten));
        AdapterInfo adapterInfo = new AdapterInfo(ctx, info);
        // Adapter and list are shared by two calls. The first puts news at position 0 and checks
        // headerimage; the second appends at position 1 and checks beritaimg, because row() picks
        // the layout by position.
        recycled(adapterInfo, info, news, plain, R.id.headerimage);
        assertEquals("", text(recycled(adapterInfo, info, news, plain, R.id.beritaimg), R.id.subkonten));

        AdapterSuggesKeyword suggest = new AdapterSuggesKeyword(ctx, List.of(new SuggestItem(1, "Hijab Voal", "Hijab", 2),
                new SuggestItem(2, "Gamis Brokat", "Gamis", 1)), null);
        // The query is set before binding, so both binds use it.
        suggest.setQueryText("gamis");
        AdapterSuggesKeyword.MyViewHolder row = (AdapterSuggesKeyword.MyViewHolder) row(suggest, 0);
        // Binding position 0 and then position 1 into one holder makes the subtitle reflect only
        // the second item, "di Gamis", built from its category.
        suggest.onBindViewHolder(row, 0);
        suggest.onBindViewHolder(row, 1);
        assertEquals("di Gamis", text(row.itemView, R.id.subtitle));
    }
}
