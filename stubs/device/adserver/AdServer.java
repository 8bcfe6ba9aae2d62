package adserver;

import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalnelia.sdk.ads.internal.InternalZalneliaAds;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the ad SDK's servers, on 127.0.0.1 at the port of the app's AD_SERVER_URL setting.
 * Serves from its data in stubs/adserver: the config files (/config/NAME.json), the ads of each
 * placement (/ad?placement=ID: ads/ID.json with the requested size filled in, or the no-ad error
 * of ads/no_ad.json for a placement it has none for), creatives (/creative/FILE) and billing
 * calls (/burl). "{server}" in an ad is its own address. Every request is recorded.
 */
public class AdServer {
    public static final File DATA = new File("stubs/adserver");
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        Uri url = Uri.parse(InternalZalneliaAds.getManifestSetting(
                RuntimeEnvironment.getApplication(), InternalZalneliaAds.AD_SERVER_URL));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", url.getPort()), 0);
        String base = url.getScheme() + "://" + url.getHost() + ":" + url.getPort();
        server.createContext("/", exchange -> handle(exchange, base));
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange, String base) throws IOException {
        Uri uri = Uri.parse(base + exchange.getRequestURI());
        requests.add(exchange.getRequestURI().toString());
        String path = uri.getPath();
        byte[] body = null;
        int status = 200;
        if (path.equals("/ad")) {
            File ad = new File(DATA, "ads/" + uri.getQueryParameter("placement") + ".json");
            String json = read(ad.isFile() ? ad : new File(DATA, "ads/no_ad.json"))
                    .replace("{w}", String.valueOf(uri.getQueryParameter("w")))
                    .replace("{h}", String.valueOf(uri.getQueryParameter("h")));
            body = json.replace("{server}", base).getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/burl")) {
            body = new byte[0];
        } else if (path.startsWith("/config/") || path.startsWith("/creative/")) {
            File file = new File(DATA, path.substring(1));
            if (file.isFile() && !path.contains("..")) {
                body = Files.readAllBytes(file.toPath());
            }
        }
        if (body == null) {
            status = 404;
            body = "not found".getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Runs the main thread's tasks until the condition holds (the SDK's network work runs on
     * other threads); fails after 10 seconds.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("Timed out");
    }
}
