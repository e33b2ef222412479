package com.renraTro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.renraTro.app.datatabases.TableFavorite;
import com.renraTro.app.datatabases.TableNotifikasi;
import com.renraTro.app.models.Notifikasi;
import com.renraTro.app.models.Produk;
import com.renraTro.app.utils.CustomRequest;
import com.renraTro.app.utils.MyHelper;
import com.renraTro.app.utils.TimeAgo;

import org.json.JSONObject;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RulesTest extends AppTest {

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
            return Map.of("chobbygrosir", auth);
        }

        @Override
        public byte[] getBody() {
            return "{\"uuid\":\"device-1\",\"method\":\"faq\",\"token\":\"\"}".getBytes(StandardCharsets.UTF_8);
        }

        Object parse(String body) {
            return parseNetworkResponse(new NetworkResponse(body.getBytes(StandardCharsets.UTF_8))).error;
        }
    }

    private static Object send(String auth) {
        Object[] out = new Object[1];
        App.getInstance().addToRequestQueue(new Faq(auth, out));
        await(() -> out[0] != null);
        return out[0];
    }

    @Test
    public void customRequestDeliversJsonOrErrors() throws Exception {
        JSONObject ok = (JSONObject) send(MyHelper.hashSHA256("YOUR_AUTH_SALT" + "device-1"));
        assertEquals(3, ok.getJSONArray("data").length());
        VolleyError refused = (VolleyError) send("salah");
        assertEquals(403, refused.networkResponse.statusCode);
        assertTrue(new Faq("", null).parse("<html>bukan json</html>") instanceof ParseError);
    }

    @Test
    public void timeAgoBrackets() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        long now = System.currentTimeMillis(), min = 60_000L, day = 24 * 60 * min;
        long[] ago = {10_000L, 5 * min, 3 * 60 * min, 2 * day, 14 * day, 60 * day, 800 * day};
        String[] want = {"baru saja", "5 menit yang lalu", "3 jam yang lalu", "2 hari yang lalu",
                "2 minggu yang lalu", "2 bulan yang lalu", "2 tahun yang lalu"};
        TimeAgo timeAgo = new TimeAgo();
        for (int i = 0; i < ago.length; i++) {
            assertEquals(want[i], timeAgo.covertTimeToText(f.format(new Date(now - ago[i]))));
        }
        assertEquals("kemarin sore", timeAgo.covertTimeToText("kemarin sore"));
    }

    @Test
    public void sha256IsLowercaseHex() {
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", MyHelper.hashSHA256("abc"));
    }

    private static Produk produk(int id, String nama) {
        return new Produk(id, 1, "Gamis", nama, "a.jpg", "", 100000, 5, "", 90000, 1, "", "", 0, 0);
    }

    @Test
    public void favouritesNewestFirstOneRowPerProduct() {
        TableFavorite fav = new TableFavorite(App.getInstance());
        fav.addWishlist(produk(9, "Gamis Syari"));
        fav.addWishlist(produk(3, "Hijab Pashmina"));
        fav.addWishlist(produk(3, "Hijab Pashmina"));
        assertTrue(fav.CekProdukId(9));
        List<Produk> list = fav.getAllWishlist();
        assertEquals(2, list.size());
        assertEquals("Hijab Pashmina", list.get(0).getNama());
        assertEquals("Gamis Syari", list.get(1).getNama());
        fav.deleteWishlist(9);
        assertFalse(fav.CekProdukId(9));
        assertEquals(1, fav.getAllWishlist().size());
    }

    @Test
    public void notificationsNewestFirstAndMarkedRead() {
        TableNotifikasi db = new TableNotifikasi(App.getInstance());
        db.addNotifikasi(new Notifikasi("Promo", "2024-05-01 10:00:00", "Diskon 20%", 0));
        db.addNotifikasi(new Notifikasi("Stok baru", "2024-05-02 10:00:00", "Gamis baru", 0));
        assertEquals(2, db.getCountNotif());
        assertEquals("Stok baru", db.getAllNotifikasi().get(0).getTitle());
        db.updateStatusBaca();
        assertEquals(0, db.getCountNotif());
        assertEquals(1, db.getAllNotifikasi().get(1).getStatus());
    }
}
