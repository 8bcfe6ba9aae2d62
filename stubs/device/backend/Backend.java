package backend;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import io.pelradex.sdk.config.internal.PelradexConfigManager;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the live-ops backend (see the README): an HTTPS server on 127.0.0.1 (self-signed
 * key made at build time) that takes the SDK's events at
 * {@code <environment URL><package>/<event name>}, checks their "sh" signature and answers each
 * with a reply built from the request and the data in stubs/backend: events.json maps an event
 * name to a file of replies/, whose {{data.KEY}}, {{customData.KEY}} and {{send.KEY}} are filled
 * from the request ("status" in it answers with that HTTP status; an event with no entry gets
 * just its name back).
 */
public class Backend {

    static final Path DATA = Paths.get("stubs/backend");
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{\\{(data|customData|send)\\.([A-Za-z0-9_]+)}}");

    /** One request as the backend received it. */
    public static class Request {
        public String packageName;
        public String eventName;
        public boolean gzipped;
        public boolean shValid;
        /** The form fields, URL-decoded. */
        public final Map<String, String> params = new LinkedHashMap<>();
        public int status;
        public String reply;

        public JsonObject json(String param) {
            return JsonParser.parseString(params.get(param)).getAsJsonObject();
        }
    }

    public final List<Request> received = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> answers = new HashMap<>();
    private final HttpsServer server;

    private Backend(int port) throws Exception {
        char[] password = "backendpass".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("backend.keyStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        // The JDK's TLS sets up its curves once, and fails to while Robolectric's Conscrypt is the
        // first provider: let it do so with Conscrypt out of the way (the SDK keeps Conscrypt).
        Provider conscrypt = Security.getProvider("Conscrypt");
        if (conscrypt != null) {
            int position = Arrays.asList(Security.getProviders()).indexOf(conscrypt) + 1;
            Security.removeProvider("Conscrypt");
            try {
                ssl.createSSLEngine();
            } finally {
                Security.insertProviderAt(conscrypt, position);
            }
        }
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the backend on a free port and points the SDK's backend setting at it. */
    public static Backend start(Context context) throws Exception {
        return start(context, 0);
    }

    /** Starts the backend on the given port (0: a free one) and points the SDK at it. */
    public static Backend start(Context context, int port) throws Exception {
        if (port == 0) {
            newProcess();
        }
        Backend backend = new Backend(port);
        JsonObject spil = new JsonObject();
        spil.addProperty("subDomain", "127.0.0.1:" + backend.getPort());
        PelradexConfigManager.getInstance(context).loadConfig(new org.json.JSONObject("{\"spil\":" + spil + "}"));
        return backend;
    }

    /**
     * Robolectric keeps static state from test to test: drop the SDK's singletons (and the job
     * library's), as a new process would start without them. Other parts reset theirs with reset().
     */
    private static void newProcess() throws Exception {
        reset(io.pelradex.sdk.PelradexSDK.class, io.pelradex.sdk.events.EventManager.class,
                PelradexConfigManager.class, io.pelradex.sdk.utils.features.FeaturesUtil.class,
                io.pelradex.sdk.initialization.InitializationManager.class, com.evernote.android.job.JobManager.class,
                io.pelradex.sdk.userdata.UserDataManager.class, io.pelradex.sdk.assetbundles.AssetBundlesManager.class,
                io.pelradex.sdk.gamedata.PelradexGameDataManager.class, io.pelradex.sdk.gamedata.promotions.PromotionsManager.class,
                io.pelradex.sdk.config.ConfigManager.class, io.pelradex.sdk.social.SocialManager.class,
                io.pelradex.sdk.splashscreen.SplashscreenManager.class, io.pelradex.sdk.mission.MissionConfigurationManager.class,
                io.pelradex.sdk.localization.LocalizationManager.class, io.pelradex.sdk.dailybonus.DailyBonusManager.class);
        com.unity3d.player.UnityPlayer.messages.clear();
    }

    /** Empties the static fields of the classes: variables become null, final collections empty. */
    public static void reset(Class<?>... classes) throws Exception {
        for (Class<?> type : classes) {
            for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!java.lang.reflect.Modifier.isStatic(modifiers) || field.getType().isPrimitive()) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(null);
                if (value instanceof java.util.Collection) {
                    ((java.util.Collection<?>) value).clear();
                } else if (value instanceof Map) {
                    ((Map<?, ?>) value).clear();
                } else if (!java.lang.reflect.Modifier.isFinal(modifiers)) {
                    field.set(null, null);
                }
            }
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** From now on, answers the event with this reply file instead of the one events.json names. */
    public void answer(String eventName, String replyFile) {
        answers.put(eventName, replyFile);
    }

    /** The requests received for the event, oldest first. */
    public List<Request> requests(String eventName) {
        List<Request> list = new ArrayList<>();
        synchronized (received) {
            for (Request request : received) {
                if (eventName.equals(request.eventName)) {
                    list.add(request);
                }
            }
        }
        return list;
    }

    /** Runs the main looper (where the SDK handles replies) until the condition holds, 15 s at most. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for the SDK and the backend");
    }

    /**
     * Runs the main looper until the SDK is done: no AsyncTask (DataSender) running or waiting and
     * nothing to run on the main looper for half a second (60 s at most).
     */
    public void settle() throws InterruptedException {
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 60000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || !shadowOf(Looper.getMainLooper()).isIdle()) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince >= 500) {
                return;
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Request request = new Request();
        try {
            String[] path = exchange.getRequestURI().getPath().split("/");
            request.eventName = path[path.length - 1];
            request.packageName = path[path.length - 2];

            InputStream in = exchange.getRequestBody();
            request.gzipped = "gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"));
            if (request.gzipped) {
                in = new GZIPInputStream(in);
            }
            String body = new String(readAll(in), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                request.params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }

            // The signature covers the body up to "&sh=", keyed with the package and the uid.
            int shAt = body.lastIndexOf("&sh=");
            String uid = request.json("data").has("uid") ? request.json("data").get("uid").getAsString() : "";
            request.shValid = shAt > 0 && MessageDigest.isEqual(
                    hmac(request.packageName + uid, body.substring(0, shAt)).getBytes(StandardCharsets.UTF_8),
                    request.params.get("sh").getBytes(StandardCharsets.UTF_8));

            if (!request.shValid) {
                request.status = 400;
                request.reply = "{\"error\":\"invalid sh\"}";
            } else {
                buildReply(request);
            }
        } catch (Exception e) {
            request.status = 400;
            request.reply = "{\"error\":\"" + e + "\"}";
        }
        received.add(request);
        System.out.println("Backend: " + request.eventName + " -> " + request.status + " " + request.reply);

        byte[] reply = request.reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(request.status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /**
     * The reply file for the event (answer(), else events.json), its {{data.x}},
     * {{customData.x}} and {{send.x}} filled from the request; "status" is the HTTP status
     * (200 if absent). An event with no reply file gets {"name": event}.
     */
    private void buildReply(Request request) throws IOException {
        String file = answers.get(request.eventName);
        if (file == null) {
            JsonObject events = JsonParser.parseString(Files.readString(DATA.resolve("events.json"))).getAsJsonObject();
            file = events.has(request.eventName) ? events.get(request.eventName).getAsString() : null;
        }
        JsonObject reply = new JsonObject();
        if (file != null) {
            String template = Files.readString(DATA.resolve("replies").resolve(file));
            Matcher matcher = PLACEHOLDER.matcher(template);
            StringBuffer filled = new StringBuffer();
            while (matcher.find()) {
                JsonObject source = request.json(matcher.group(1));
                JsonElement value = source.get(matcher.group(2));
                matcher.appendReplacement(filled, Matcher.quoteReplacement(value == null ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString()));
            }
            matcher.appendTail(filled);
            reply = JsonParser.parseString(filled.toString()).getAsJsonObject();
        }
        request.status = reply.has("status") ? reply.remove("status").getAsInt() : 200;
        if (!reply.has("name")) {
            reply.addProperty("name", request.eventName);
        }
        request.reply = reply.toString();
    }

    private static String hmac(String key, String message) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(message.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
