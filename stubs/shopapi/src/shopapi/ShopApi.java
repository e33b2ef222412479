// A stand-in for the shop's API server, for tests and the start example: the methods of
// /app/api_mobile.php, worked out from the data file (shop-data.json) and kept in memory.
package shopapi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class ShopApi {
    static final int PAGE = 10;
    private static final int FEW = 6;
    private static final Map<String, Comparator<JSONObject>> ORDERS = Map.of(
            "", Comparator.comparingInt(o -> -o.optInt("view_item")),
            "a.harga DESC", Comparator.comparingInt(o -> -o.optInt("harga")),
            "a.harga ASC", Comparator.comparingInt(o -> o.optInt("harga")),
            "a.created_at DESC", newest("created_at"));

    /** A refusal that is not a plain 200 answer: its HTTP status and message. */
    static final class Failure extends RuntimeException {
        final int status;

        Failure(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    private interface Row {
        JSONObject of(JSONObject source) throws JSONException;
    }

    private final JSONObject data;
    private final Map<String, JSONObject> sessions = new HashMap<>();
    private final Map<Integer, Integer> downloads = new HashMap<>();
    private final Map<String, String> fcmTokens = new HashMap<>();

    ShopApi(JSONObject data) throws JSONException {
        this.data = data;
        for (JSONObject user : list(data, "users")) {
            if (user.has("token")) sessions.put(user.getString("token"), user);
        }
        for (JSONObject produk : list(data, "produk")) {
            for (JSONObject media : list(produk, "media")) downloads.put(media.getInt("mediaid"), media.optInt("downloaded"));
        }
    }

    static JSONObject error(String msg) {
        try {
            return new JSONObject().put("error", new JSONObject().put("msg", msg));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized String fcmToken(String uuid) {
        return fcmTokens.get(uuid);
    }

    synchronized JSONObject answer(JSONObject req) throws JSONException {
        switch (req.optString("method")) {
            case "splash": return splash(req.optString("token"));
            case "kategori": return new JSONObject().put("kategori", kategori(req.optString("typekategori", "1")));
            case "produk": return produk(req);
            case "pdetail": return pdetail(num(req, "id"));
            case "download": return download(req.optString("idmedia"));
            case "komentar": return new JSONObject().put("data", komentar(req.optString("jeniskomentar"), num(req, "id")));
            case "komentar_add": return komentarAdd(req);
            case "reviews": return reviews(num(req, "id"), page(req));
            case "reviews_add": return reviewsAdd(req);
            case "posting": return paged(posts(), page(req), this::post);
            case "posting_related": return postingRelated(num(req, "id"), num(req, "idkategori"));
            case "faq": return new JSONObject().put("data", data.getJSONArray("faq"));
            case "policy": return new JSONObject().put("success", true).put("data", data.getString("policy"));
            case "login": return login(req.optString("email").trim(), req.optString("password"));
            case "suggest": return suggest(req.optString("keyword").trim().toLowerCase(Locale.ROOT));
            case "tokenfcm": return tokenFcm(req.optString("uuid"), req.optString("tokenfcm").trim());
            default: throw new Failure(400, "method tidak dikenal: " + req.optString("method"));
        }
    }

    private JSONObject splash(String token) throws JSONException {
        JSONArray posting = new JSONArray(), produklast = new JSONArray();
        for (JSONObject p : first(posts(), FEW)) posting.put(post(p));
        List<JSONObject> produk = list(data, "produk");
        produk.sort(newest("created_at"));
        for (JSONObject p : first(produk, FEW)) produklast.put(product(p));
        return new JSONObject().put("config", data.getJSONObject("config"))
                .put("kategori", kategori("1")).put("posting", posting)
                .put("banner", data.getJSONArray("banner")).put("produklast", produklast)
                .put("islogin", !token.isEmpty() && sessions.containsKey(token));
    }

    private JSONArray kategori(String type) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject k : list(data, "kategori")) {
            if (k.optString("type").equals(type)) out.put(copy(k, "id", "title_kategori", "urlimg"));
        }
        return out;
    }

    private JSONObject produk(JSONObject req) throws JSONException {
        Comparator<JSONObject> order = ORDERS.get(req.optString("orderby"));
        if (order == null) throw new Failure(400, "orderby tidak dikenal: " + req.optString("orderby"));
        String kategori = req.optString("kategori"), keyword = req.optString("keyword").trim().toLowerCase(Locale.ROOT);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : list(data, "produk")) {
            boolean inKategori = kategori.isEmpty() || kategori.equals("0") || kategori.equals(p.optString("idkategori"));
            if (inKategori && p.optString("namaproduk").toLowerCase(Locale.ROOT).contains(keyword)) rows.add(p);
        }
        rows.sort(order.thenComparing(byIdDesc()));
        return paged(rows, page(req), this::product).put("today", LocalDate.now().toString());
    }

    private JSONObject pdetail(int id) throws JSONException {
        JSONObject p = find("produk", id);
        if (p == null) throw new Failure(404, "Produk tidak ditemukan");
        p.put("view_item", p.getInt("view_item") + 1);
        JSONArray media = new JSONArray(), related = new JSONArray();
        List<JSONObject> allMedia = list(p, "media");
        for (JSONObject m : allMedia.subList(Math.min(1, allMedia.size()), allMedia.size())) media.put(copy(m, "mediaid", "path_media"));
        List<JSONObject> same = new ArrayList<>();
        for (JSONObject o : list(data, "produk")) {
            if (o.getInt("idkategori") == p.getInt("idkategori") && o.getInt("id") != id) same.add(o);
        }
        same.sort(newest("created_at"));
        for (JSONObject o : first(same, PAGE)) related.put(product(o));
        int total = 0, sum = 0, komentar = 0;
        for (JSONObject r : list(data, "reviews")) {
            if (r.getInt("idproduk") == id) {
                total++;
                sum += r.getInt("rating_review");
            }
        }
        for (JSONObject k : list(data, "komentar")) {
            if (k.getInt("jeniskomentar") == 1 && k.getInt("idref") == id) komentar++;
        }
        double avg = total == 0 ? 0 : Math.round(sum * 10.0 / total) / 10.0;
        return new JSONObject().put("media", media).put("related", related)
                .put("totaldownload", orNull(downloadsOf(p))).put("total_views", p.getInt("view_item"))
                .put("reviews", new JSONObject().put("total", total).put("avg", avg))
                .put("komentar", komentar).put("today", LocalDate.now().toString());
    }

    private JSONObject download(String idmedia) throws JSONException {
        boolean counted = false;
        for (String part : idmedia.split(",")) {
            Integer mediaid = parse(part);
            if (downloads.containsKey(mediaid)) {
                downloads.merge(mediaid, 1, Integer::sum);
                counted = true;
            }
        }
        return new JSONObject().put("status", counted);
    }

    private JSONArray komentar(String jenis, int id) throws JSONException {
        List<JSONObject> all = list(data, "komentar"), top = new ArrayList<>();
        for (JSONObject k : all) {
            if (k.optString("jeniskomentar").equals(jenis) && k.getInt("idref") == id && k.getInt("parentid") == 0) top.add(k);
        }
        top.sort(newest("created_komentar"));
        JSONArray out = new JSONArray();
        for (JSONObject k : top) {
            JSONArray replay = new JSONArray();
            for (JSONObject r : all) {
                if (r.getInt("parentid") == k.getInt("id")) replay.put(commentRow(r));
            }
            out.put(commentRow(k).put("replay", replay));
        }
        return out;
    }

    private JSONObject komentarAdd(JSONObject req) throws JSONException {
        JSONObject user = find("users", num(req, "userid"));
        String text = req.optString("komentar").trim(), jenis = req.optString("jeniskomentar");
        int id = num(req, "id");
        if (user == null) return error("Silakan login terlebih dahulu");
        if (user.getInt("status_akun") != 1) return error("Akun kamu belum aktif");
        if (text.isEmpty()) return error("Komentar tidak boleh kosong");
        if (jenis.equals("0")) {
            JSONObject post = find("posting", id);
            if (post == null) return error("Info tidak ditemukan");
            if (post.getInt("enable_komentar") != 1) return error("Komentar untuk info ini ditutup");
        } else if (!jenis.equals("1") || find("produk", id) == null) {
            return error("Produk tidak ditemukan");
        }
        int parentid = 0;
        if (!req.optString("parentid").isEmpty()) {
            JSONObject parent = find("komentar", num(req, "parentid"));
            if (parent == null || !parent.optString("jeniskomentar").equals(jenis) || parent.getInt("idref") != id) {
                return error("Komentar yang dibalas tidak ditemukan");
            }
            parentid = parent.getInt("parentid") != 0 ? parent.getInt("parentid") : parent.getInt("id");
        }
        data.getJSONArray("komentar").put(new JSONObject().put("id", nextId("komentar"))
                .put("jeniskomentar", Integer.parseInt(jenis)).put("idref", id).put("parentid", parentid)
                .put("userid", user.getInt("id")).put("komentar_text", text).put("created_komentar", now()));
        return new JSONObject().put("msg", "Komentar berhasil dikirim");
    }

    private JSONObject reviews(int idproduk, int page) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject r : list(data, "reviews")) {
            if (r.getInt("idproduk") == idproduk) rows.add(r);
        }
        rows.sort(newest("created_review"));
        return paged(rows, page, this::reviewRow);
    }

    private JSONObject reviewsAdd(JSONObject req) throws JSONException {
        JSONObject user = find("users", num(req, "userid"));
        int idproduk = num(req, "idproduk"), rating = num(req, "rating");
        String konten = req.optString("konten").trim();
        if (user == null) return error("Silakan login terlebih dahulu");
        if (user.getInt("status_akun") != 1) return error("Akun kamu belum aktif");
        if (find("produk", idproduk) == null) return error("Produk tidak ditemukan");
        for (JSONObject r : list(data, "reviews")) {
            if (r.getInt("idproduk") == idproduk && r.getInt("userid") == user.getInt("id")) return error("Kamu sudah memberi ulasan produk ini");
        }
        if (konten.isEmpty()) return error("Ulasan tidak boleh kosong");
        if (rating < 1 || rating > 5) return error("Beri rating 1 sampai 5");
        data.getJSONArray("reviews").put(new JSONObject().put("id", nextId("reviews"))
                .put("userid", user.getInt("id")).put("idproduk", idproduk).put("rating_review", rating)
                .put("konten_review", konten).put("created_review", now()));
        return new JSONObject().put("msg", "Terima kasih, ulasan kamu sudah tersimpan");
    }

    private JSONObject postingRelated(int id, int idkategori) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject p : posts()) {
            if (p.getInt("idkategori") == idkategori && p.getInt("id") != id && out.length() < PAGE) out.put(post(p));
        }
        return new JSONObject().put("data", out);
    }

    private JSONObject login(String email, String password) throws JSONException {
        if (email.isEmpty() || password.isEmpty()) return error("Email dan password wajib diisi");
        for (JSONObject u : list(data, "users")) {
            if (u.getString("email").equalsIgnoreCase(email) && u.getString("password").equals(password)) {
                String token = UUID.randomUUID().toString().replace("-", "");
                sessions.put(token, u);
                return new JSONObject().put("data", copy(u, "username", "email", "phone", "avatar", "status_akun")
                        .put("id", String.valueOf(u.getInt("id"))).put("token", token));
            }
        }
        return error("Email atau password salah");
    }

    private JSONObject suggest(String keyword) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject p : list(data, "produk")) {
            if (!keyword.isEmpty() && out.length() < PAGE && p.getString("namaproduk").toLowerCase(Locale.ROOT).contains(keyword)) {
                out.put(copy(p, "id", "namaproduk", "idkategori").put("title_kategori", kategoriTitle(p)));
            }
        }
        return new JSONObject().put("data", out);
    }

    private JSONObject tokenFcm(String uuid, String token) throws JSONException {
        if (!token.isEmpty()) fcmTokens.put(uuid, token);
        return new JSONObject().put("status", !token.isEmpty());
    }

    private JSONObject product(JSONObject p) throws JSONException {
        List<JSONObject> media = list(p, "media");
        JSONObject main = media.isEmpty() ? null : media.get(0);
        return copy(p, "id", "namaproduk", "harga", "hargapromo", "statusproduk", "tglmulai", "tglakhir",
                "view_item", "idkategori", "created_at", "deskrepsi")
                .put("path_media", main == null ? "" : main.getString("path_media"))
                .put("id_media", main == null ? JSONObject.NULL : main.get("mediaid"))
                .put("title_kategori", kategoriTitle(p)).put("downloaded", orNull(downloadsOf(p)));
    }

    private JSONObject post(JSONObject p) throws JSONException {
        return copy(p, "id", "judul_posting", "img_posting", "konten", "created_posting", "type_posting",
                "idkategori", "video_url", "username", "total_views", "enable_komentar")
                .put("title_kategori", kategoriTitle(p));
    }

    private JSONObject commentRow(JSONObject k) throws JSONException {
        JSONObject user = find("users", k.getInt("userid"));
        return copy(k, "id", "komentar_text", "created_komentar")
                .put("username", user.getString("username")).put("avatar", user.getString("avatar"));
    }

    private JSONObject reviewRow(JSONObject r) throws JSONException {
        return copy(r, "id", "userid", "idproduk", "rating_review", "konten_review", "created_review")
                .put("username", find("users", r.getInt("userid")).getString("username"));
    }

    private List<JSONObject> posts() {
        List<JSONObject> posts = list(data, "posting");
        posts.sort(newest("created_posting"));
        return posts;
    }

    private JSONObject paged(List<JSONObject> rows, int page, Row row) throws JSONException {
        JSONArray out = new JSONArray();
        int from = (page - 1) * PAGE;
        for (int i = from; i < Math.min(rows.size(), from + PAGE); i++) out.put(row.of(rows.get(i)));
        return new JSONObject().put("data", out).put("loadmore", rows.size() > from + PAGE ? 1 : 0);
    }

    private int downloadsOf(JSONObject p) {
        int total = 0;
        for (JSONObject m : list(p, "media")) total += downloads.getOrDefault(m.optInt("mediaid"), 0);
        return total;
    }

    private String kategoriTitle(JSONObject o) throws JSONException {
        JSONObject k = find("kategori", o.getInt("idkategori"));
        return k == null ? "" : k.getString("title_kategori");
    }

    private JSONObject find(String key, int id) {
        for (JSONObject o : list(data, key)) {
            if (o.optInt("id") == id) return o;
        }
        return null;
    }

    private int nextId(String key) {
        int max = 0;
        for (JSONObject o : list(data, key)) max = Math.max(max, o.optInt("id"));
        return max + 1;
    }

    private static List<JSONObject> list(JSONObject o, String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray array = o.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) out.add(array.optJSONObject(i));
        return out;
    }

    private static List<JSONObject> first(List<JSONObject> rows, int n) {
        return rows.subList(0, Math.min(n, rows.size()));
    }

    private static JSONObject copy(JSONObject from, String... keys) throws JSONException {
        JSONObject out = new JSONObject();
        for (String key : keys) out.put(key, from.has(key) ? from.get(key) : "");
        return out;
    }

    private static Comparator<JSONObject> newest(String timeKey) {
        return Comparator.comparing((JSONObject o) -> o.optString(timeKey)).reversed().thenComparing(byIdDesc());
    }

    private static Comparator<JSONObject> byIdDesc() {
        return Comparator.comparingInt(o -> -o.optInt("id"));
    }

    private static Object orNull(int count) {
        return count == 0 ? JSONObject.NULL : count;
    }

    private static int page(JSONObject req) {
        return Math.max(1, num(req, "p"));
    }

    private static int num(JSONObject req, String key) {
        Integer n = parse(req.optString(key));
        return n == null ? 0 : n;
    }

    private static Integer parse(String text) {
        try {
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
