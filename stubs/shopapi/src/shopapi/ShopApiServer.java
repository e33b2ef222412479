// A stand-in for the shop's API server, for tests and the start example: listens on 127.0.0.1
// ports 80 (http) and 443 (https), answers POST /app/api_mobile.php from ShopApi (on https only,
// as the API carries tokens) and any other GET with a small solid-colour PNG.
package shopapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ShopApiServer {
    // Every Robolectric sandbox has its own class loader, hence its own copy of this class. The
    // copy that starts last takes the ports over, so that its reset() and lastFcmToken() are the
    // ones that count. The serving copy's stopper is kept in the system properties, which every
    // copy sees.
    private static final String SERVING = "shopapi.serving";
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "shopapi");
        t.setDaemon(true);
        return t;
    });

    private static volatile ShopApi api;
    private static HttpServer http, https;
    private static Runnable stopper;

    private ShopApiServer() {
    }

    public static synchronized void start() {
        if (stopper != null && System.getProperties().get(SERVING) == stopper) return;
        reset();
        Object other = System.getProperties().get(SERVING);
        if (other instanceof Runnable) ((Runnable) other).run();
        try {
            http = bind(HttpServer.create(), 80);
            HttpsServer secure = HttpsServer.create();
            secure.setHttpsConfigurator(new HttpsConfigurator(ssl()));
            https = bind(secure, 443);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        stopper = () -> {
            if (http != null) http.stop(0);
            if (https != null) https.stop(0);
        };
        System.getProperties().put(SERVING, stopper);
    }

    public static synchronized void reset() {
        try {
            String file = System.getProperty("shopapi.data", "stubs/shopapi/shop-data.json");
            api = new ShopApi(new JSONObject(Files.readString(Path.of(file))));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The push token that the app last sent (method tokenfcm) for this device uuid, or null. */
    public static String lastFcmToken(String uuid) {
        return api == null ? null : api.fcmToken(uuid);
    }

    private static HttpServer bind(HttpServer server, int port) throws IOException {
        try {
            server.bind(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            return null;
        }
        server.createContext("/", ShopApiServer::handle);
        server.setExecutor(POOL);
        server.start();
        return server;
    }

    private static SSLContext ssl() throws IOException, GeneralSecurityException {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of("stubs/shopapi/keystore.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = ex.getRequestURI().getPath();
            boolean api = path.equals("/app/api_mobile.php");
            if (api && !(ex instanceof HttpsExchange)) {
                json(ex, 403, ShopApi.error("https only"));
            } else if (api && ex.getRequestMethod().equals("POST")) {
                answer(ex, body);
            } else if (!api && ex.getRequestMethod().equals("GET")) {
                send(ex, 200, "image/png", png(path));
            } else {
                json(ex, 405, ShopApi.error("method not allowed"));
            }
        } catch (Exception e) {
            json(ex, 500, ShopApi.error(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private static void answer(HttpExchange ex, String body) throws Exception {
        JSONObject req;
        try {
            req = new JSONObject(body);
        } catch (JSONException e) {
            json(ex, 400, ShopApi.error("bad request"));
            return;
        }
        if (!sha256("YOUR_AUTH_SALT" + req.optString("uuid")).equals(ex.getRequestHeaders().getFirst("chobbygrosir"))) {
            json(ex, 403, ShopApi.error("unauthorized"));
            return;
        }
        try {
            json(ex, 200, api.answer(req));
        } catch (ShopApi.Failure f) {
            json(ex, f.status, ShopApi.error(f.getMessage()));
        }
    }

    private static void json(HttpExchange ex, int status, JSONObject body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private static byte[] png(String path) throws IOException {
        int[] pixels = new int[64 * 64];
        Arrays.fill(pixels, java.awt.Color.HSBtoRGB((path.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f));
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 64, 64, pixels, 0, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String sha256(String text) throws GeneralSecurityException {
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
    }
}
