/*
 * A blocking client on HttpURLConnection. makeRequestCall opens the URL, reads the status and the
 * body as UTF-8, and wraps them in a Response. The connection is disconnected in the finally block
 * on every path. The calling thread waits for the whole exchange.
 */
package com.zalnelia.sdk.ads.core.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Makes the SDK's HTTP GET calls. A reply outside 2xx comes back as an unsuccessful Response
 * that holds the exception to report; a call that can't be made at all throws.
 */
public class ZalneliaAdsHttpClient {
    public static final int TIMEOUT_MILLIS = 10000;

    public Response makeRequestCall(String url) throws IOException {
        // A malformed URL, a refused connection or a timeout throws an IOException out of this
        // method instead of returning a Response.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        // Each limit is 10 seconds, applied separately to connecting and to each wait for data.
        connection.setReadTimeout(TIMEOUT_MILLIS);
        try {
            int code = connection.getResponseCode();
            boolean successful = code >= 200 && code < 300;
            // HttpURLConnection throws from getInputStream on an error status, so for codes
            // outside 2xx the error stream is read instead.
            InputStream stream = successful ? connection.getInputStream() : connection.getErrorStream();
            // getErrorStream is null when the server sent no error body, which gives an empty body
            // here.
            String body = stream == null ? "" : read(stream);
            // For example, a 404 returns code 404, its error body, and an IOException whose
            // message is HTTP 404 from that URL.
            return new Response(code, body, successful ? null : new IOException("HTTP " + code + " from " + url));
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream stream) throws IOException {
        try (InputStream in = stream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    public static class Response {
        private final int responseCode;
        private final String response;
        private final Exception exception;

        public Response(int responseCode, String response, Exception exception) {
            this.responseCode = responseCode;
            this.response = response;
            this.exception = exception;
        }

        public boolean isSuccessful() {
            // Success means no exception is attached, which makeRequestCall arranges exactly for
            // codes 200 to 299.
            return exception == null;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public String getResponse() {
            return response;
        }

        public Exception getException() {
            return exception;
        }
    }
}
