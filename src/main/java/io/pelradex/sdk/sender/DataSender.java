package io.pelradex.sdk.sender;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonObject;

import io.pelradex.sdk.PelradexEnvironment;
import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.config.internal.PelradexConfigManager;
import io.pelradex.sdk.encryption.message.MessageSH;
import io.pelradex.sdk.events.Event;
import io.pelradex.sdk.events.EventActionListener;
import io.pelradex.sdk.events.EventManager;
import io.pelradex.sdk.events.response.ResponseEvent;
import io.pelradex.sdk.social.SocialManager;
import io.pelradex.sdk.utils.logging.LoggingUtil;
import io.pelradex.sdk.utils.other.GZIPCompression;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.Locale;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.HttpsURLConnection;

/**
 * The DataSender class handles the actual
 * sending of the events to the pelradex servers.
 */
public class DataSender extends AsyncTask<String, Void, String> {

    /** Reference to the application context. */
    private Context context;

    /** Action listener for the event. */
    private EventActionListener actionListener;

    /** Latch that is counted down once the response has been handled. */
    private CountDownLatch countDownLatch;

    /** Reference to the event. */
    private Event event;

    /**
     * Stays 0 until a response code is read, and feeds the "http_%d" retry reason when a gateway
     * error is mapped to ConnectException.
     */
    private int responseCode;

    /**
     * setEvent must be called before execute, because POST reads the event without checking for
     * null.
     */
    public DataSender(Context context) {
        this.context = context;
    }

    /**
     * Post.
     * <p>
     * This method will perform the actual HTTP POST call to the pelradex endpoint.
     * The endpoint depends on the environment that has been set.
     *
     * @return the result of the POST call to the endpoint.
     */
    private String POST() {
        LoggingUtil.v("Called DataSender.POST(String param)");

        String result = "";
        String errorString = null;
        HttpsURLConnection connection = null;

        try {
            // A reason left by an earlier failed attempt goes out with the resend, so the server
            // can tell retries apart.
            String retryReason = "";
            if (event.hasRetryReason()) {
                retryReason = "&retryreason=" + event.getRetryReason();
            }

            JsonObject object = new JsonObject();
            object.addProperty("id", EventManager.getInstance(context).getSendId());
            object.addProperty("ts", System.currentTimeMillis());
            // Zone plus DST offset in minutes, e.g. UTC+1 in summer gives (3600000 + 3600000) /
            // 60000 = 120.
            object.addProperty("timezoneOffset", (Calendar.getInstance(TimeZone.getDefault()).get(Calendar.ZONE_OFFSET) + (Calendar.getInstance(TimeZone.getDefault()).get(Calendar.DST_OFFSET))) / (60 * 1000));

            int gdprStatus = PelradexSDK.getInstance(context).getStorageUtil().getInt("gdprStatus", -1);
            // An unset status (-1) is sent as priv=0.
            String gdprValue = gdprStatus > -1 ? "&priv=" + gdprStatus : "&priv=0";

            // The log copy mirrors the post body unencoded and hides the token value.
            String logString = "PelradexSDK Event: "
                    + "name=" + event.getName() + "&data=" + event.data.toString() + "&customData=" + event.customData.toString()
                    + "&send=" + object.toString() + "&queued=" + (event.isQueued() ? 1 : 0) + gdprValue + retryReason;
            String postData = "name=" + URLEncode(event.getName()) + "&data=" + URLEncode(event.data.toString()) + "&customData=" + URLEncode(event.customData.toString())
                    + "&send=" + object.toString() + "&queued=" + (event.isQueued() ? 1 : 0) + gdprValue + retryReason;

            if (PelradexConfigManager.getInstance(context).isDebugModeEnabled()) {
                postData += "&debugMode=true";
                logString += "&debugMode=true";
            }
            if (event.getSpilToken() != null) {
                postData += "&spilToken=" + URLEncode(event.getSpilToken());
                logString += "&spilToken=[hidden]";
            }

            // The signature covers postData as built so far, so any parameter appended after this
            // line is not signed.
            String sh = MessageSH.getSH(postData, context.getPackageName(), PelradexSDK.getInstance(context).getPelradexUID());
            postData += "&sh=" + URLEncode(sh);
            LoggingUtil.d(logString);
            LoggingUtil.d("Environment set to: " + PelradexSDK.getInstance(context).getEnvironment().getName());

            String environmentUrl = PelradexSDK.getInstance(context).getEnvironment().getURL();
            StringBuilder sb = new StringBuilder();
            URL url = null;

            // Only production puts the configured subdomain before the environment URL; both paths
            // end in package name, "/", event name.
            if (PelradexSDK.getInstance(context).getEnvironment() == PelradexEnvironment.PRODUCTION) {
                sb.append("https://");
                sb.append(PelradexConfigManager.getInstance(context).spil.subDomain);
                sb.append(environmentUrl);
                sb.append(PelradexSDK.getInstance(context).getApplicationPackageName());
                sb.append("/");
                sb.append(event.getName());
            } else {
                sb.append("https://");
                sb.append(environmentUrl);
                sb.append(PelradexSDK.getInstance(context).getApplicationPackageName());
                sb.append("/");
                sb.append(event.getName());
            }

            url = new URL(sb.toString());
            connection = (HttpsURLConnection) url.openConnection();

            connection.setRequestMethod("POST");
            // Timeouts here raise SocketTimeoutException, which takes the queue-and-retry path
            // below.
            connection.setReadTimeout(8000);
            connection.setConnectTimeout(4000);
            connection.setDoInput(true);
            connection.setDoOutput(true);

            // Gzip only when enabled and the UTF-8 byte size is strictly greater than the
            // threshold.
            if (PelradexConfigManager.getInstance(context).spil.gzipCompression && postData.getBytes("UTF-8").length > PelradexConfigManager.getInstance(context).spil.compressionThreshold) {
                LoggingUtil.d("Compression used for event.");
                connection.setRequestProperty("Content-Encoding", "gzip");
                final BufferedOutputStream out = new BufferedOutputStream(connection.getOutputStream());
                out.write(GZIPCompression.compress(postData));
                out.flush();
                out.close();
            } else {
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(postData);
                writer.flush();
                writer.close();
                os.close();
            }

            responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                result = readInputStreamToString(connection);
                // During unit tests a mock asset named after the event replaces the live body, if
                // one exists.
                if (PelradexSDK.getInstance(context).isUnitTesting()) {
                    result = readMockResponse(result, event.getName());
                }
                try {
                    String segmentString = connection.getHeaderField("x-spil-segments");
                    String dataString = connection.getHeaderField("x-spil-data");
                    if (segmentString != null) {
                        segmentString = ", \"segments\":\"" + segmentString + "\"";
                        // The value is inserted before the last character, on the assumption that
                        // the body ends with a closing brace. A null body throws here, and the
                        // catch keeps the result unchanged.
                        result = new StringBuffer(result).insert(result.length() - 1, segmentString).toString();
                    }
                    if (dataString != null) {
                        dataString = ", \"serviceData\":\"" + dataString + "\"";
                        result = new StringBuffer(result).insert(result.length() -1, dataString).toString();
                    }

                } catch(OutOfMemoryError | Exception e) {
                    // Keep the response as read so far without the header data.
                }

            } else {
                // A null error stream makes Scanner throw NullPointerException, which the
                // NullPointerException catch handles. The \Z delimiter reads the whole body as one
                // token.
                InputStream errorStream = connection.getErrorStream();
                Scanner scanner = new Scanner(errorStream);
                scanner.useDelimiter("\\Z");
                errorString = scanner.next();

                // A 401 goes to SocialManager and returns an empty result with no retry. The
                // finally block still disconnects.
                if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    LoggingUtil.w("Response error: " + errorString);
                    SocialManager.getInstance(context).processUnauthorizedResponse(errorString);
                    return "";
                } else if (responseCode == HttpURLConnection.HTTP_BAD_GATEWAY || responseCode == HttpURLConnection.HTTP_UNAVAILABLE || responseCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                    throw new ConnectException("\n" + errorString);
                } else {
                    throw new PelradexHttpException("\n" + errorString);
                }
            }
        } catch (UnknownHostException | SocketTimeoutException | SocketException e) {
            // ConnectException must be tested before the generic SocketException fallback, since
            // it is a subclass.
            event.setRetryReason(e instanceof SocketTimeoutException ? "sockettimeout" : e instanceof ConnectException ? String.format(Locale.ENGLISH, "http_%d", responseCode) : e instanceof UnknownHostException ? "unknownhostexception" : "socketexception");
            this.addToRecentEvents();
            // Already queued events are not queued again, so a failing resend does not duplicate
            // them.
            if (!event.isQueued()) {
                event.handleNetworkError(context);
                LoggingUtil.d("Event will be queued due to slow connection: " + event.toString());
                PelradexSDK.getInstance(context).trackEventQueued(event, actionListener);
            }
        } catch (NullPointerException npException) {
            npException.printStackTrace();
            event.handleNetworkError(context);
        } catch (SecurityException | IOException | PelradexHttpException | ArrayIndexOutOfBoundsException e) {
            LoggingUtil.w("Response Code: " + errorString + "\nStacktrace: ");
            e.printStackTrace();
            event.handleNetworkError(context);
        } finally {
            try {
                // The connection is null if the failure came before openConnection, and the
                // resulting exception is caught here.
                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    private String readMockResponse(String result, String eventName) {
        String tempResult = null;
        byte[] buffer;
        try {
            String filename = "mock/" + eventName + ".json";
            InputStream inputStream = context.getAssets().open(filename);
            // This assumes available() returns the whole asset size, so a single read fills the
            // buffer.
            buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            tempResult = new String(buffer, "UTF-8");
        } catch (IOException e) {
            LoggingUtil.w("No mock response was found. Using live data retrieved from the server.");
        }

        if (tempResult != null) {
            result = tempResult;
        }
        return result;
    }

    /**
     * Encode a string to avoid any illegal characters in the HTTP POST call for example brackets.
     *
     * @param input the string that you want to encode.
     * @return the encoded string.
     * @throws UnsupportedEncodingException the unsupported encoding exception.
     */
    private static String URLEncode(String input) throws UnsupportedEncodingException {
        // Form encoding turns a space into '+'.
        return URLEncoder.encode(input, "UTF-8");
    }

    /**
     * Add a copy of the event to the list of most recent sent events.
     */
    private void addToRecentEvents() {
        // Only the name, timestamp and queued flag are copied; the event data is not kept.
        Event recentEvent = new Event(context);
        recentEvent.setName(event.getName());
        recentEvent.setTimestamp(event.getTimestamp());
        recentEvent.setQueued(event.isQueued());
        EventManager.getInstance(context).addToRecentSentEvents(recentEvent);
    }

    /**
     * Read the contents of the HttpURLConnection to a String.
     *
     * @param connection the connection where the InputStream can be read from.
     * @return a String object with the contents of the InputStream.
     */
    private String readInputStreamToString(HttpURLConnection connection) {
        LoggingUtil.v("Called DataSender.readInputStreamToString(HttpURLConnection connection)");

        // Returns null rather than an empty string when reading fails.
        String result = null;
        StringBuilder sb = new StringBuilder();
        InputStream inputStream = null;

        // Read the InputStream of the connection
        try {
            inputStream = new BufferedInputStream(connection.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

            String inputLineString = "";
            // readLine drops line breaks, so a multi-line body is joined without separators.
            while ((inputLineString = reader.readLine()) != null) {
                sb.append(inputLineString);
            }

            result = sb.toString();
        } catch (Exception e) {
            LoggingUtil.i("Error reading InputStream");
            result = null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LoggingUtil.i("Error closing InputStream");
                }
            }
        }

        return result;
    }

    /**
     * Implementation of the AsyncTask doInBackground method.
     * <p>
     * This will do a HTTP POST to the pelradex endpoint.
     */
    @Override
    protected String doInBackground(String... arg0) {

        LoggingUtil.v("Called DataSender.doInBackground(String... params)");

        // The varargs are ignored; everything comes from the event set earlier.
        return POST();
    }

    /**
     * Gets the action listener.
     *
     * @return the action listener
     */
    public EventActionListener getActionListener() {
        return actionListener;
    }

    /**
     * Gets the event.
     *
     * @return the event object of this datasender.
     */
    public Event getEvent() {
        return event;
    }

    /**
     * Implementation of the AsyncTask onPostExecute. This method will build an internal
     * response event and process that. It will handle type: "queued" events separately.
     * Queued events are dispatched to the global event action listener when one is set.
     *
     * @param result the response from the POST.
     */
    @Override
    protected void onPostExecute(String result) {
        LoggingUtil.v("Called DataSender.onPostExecute(String response)");

        // Add the event to the list of recent sent events.
        this.addToRecentEvents();

        // Build the response event.
        ResponseEvent response;
        // For queued events the POST result is ignored. The global listener, if set, takes the
        // "queued" response instead of the SDK's own processing.
        if (event.isQueued()) {
            response = new ResponseEvent();
            response.setName(event.getName());
            response.setType("queued");

            if (PelradexSDK.getInstance(context).globalEventActionListener != null) {
                PelradexSDK.getInstance(context).globalEventActionListener.onResponse(response);
            } else {
                PelradexSDK.getInstance(context).processResponseEvent(response, null);
            }
        } else {
            // result may be empty or null here after a failure.
            response = ResponseEvent.Build(result);
        }

        if (actionListener != null) {
            actionListener.onResponse(response);
        }

        // The latch is counted down after the listener runs, so a waiting thread sees its effects.
        if (countDownLatch != null) {
            countDownLatch.countDown(); // Allow the earlier count down latch to complete.
                                    // This will allow the waiting thread to continue
        }

        // Cleared so the finished task keeps no reference to the context.
        context = null;
    }

    /**
     * Sets the action listener.
     * <p>
     * This listener will be called once the pelradex endpoint has returned a response.
     *
     * @param actionListener the action listener
     */
    public void setActionListener(EventActionListener actionListener) {
        LoggingUtil.v("Called DataSender.setActionListener(EventActionListener actionListener)");
        this.actionListener = actionListener;
    }

    /**
     * Set a CountDownLatch object for the DataSender. Once a response has
     * been handled the latch will be decremented which will allow the original
     * calling thread to continue (or fail)
     *
     * @param countDownLatch the count down latch
     */
    public void setCountDownLatch(CountDownLatch countDownLatch) {
        this.countDownLatch = countDownLatch;
    }

    /**
     * Sets the event.
     *
     * @param event the event object of this datasender.
     */
    public void setEvent(Event event) {
        this.event = event;
    }

    /**
     * Exception thrown for unexpected HTTP responses.
     */
    class PelradexHttpException extends Exception {
        public PelradexHttpException(String detailMessage) {
            super(detailMessage);
        }
    }

}
