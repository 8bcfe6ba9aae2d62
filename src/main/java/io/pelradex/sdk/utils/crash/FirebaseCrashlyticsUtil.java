/*
 * Rebuilds an exception from a name, a reason and a JSON-encoded stack trace, then records it with
 * Firebase Crashlytics as a non-fatal report. Any failure along the way, whether in parsing or in
 * the Crashlytics call, is caught and turned into a single error log, so callers never see an
 * exception.
 */
package io.pelradex.sdk.utils.crash;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.pelradex.sdk.utils.logging.LoggingUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class FirebaseCrashlyticsUtil {
    public static void recordCustomException(String name, String reason, String stacktrace) {
        try {
            Exception exception = new Exception(name + " : " + reason);
            // The stacktrace string must be a JSON array of objects, each with "class", "method",
            // "file" and a numeric "line". A missing key makes a getter throw, and then nothing is
            // recorded at all.
            JSONArray stackTraceArray = new JSONArray(stacktrace);
            StackTraceElement[] stackTrace = new StackTraceElement[stackTraceArray.length()];

            for (int i = 0; i < stackTraceArray.length(); i++) {
                JSONObject stackTraceElementJson = stackTraceArray.getJSONObject(i);
                String className = stackTraceElementJson.getString("class");
                String methodName = stackTraceElementJson.getString("method");
                String fileName = stackTraceElementJson.getString("file");
                int lineNumber = stackTraceElementJson.getInt("line");
                StackTraceElement stackTraceElement = new StackTraceElement(className, methodName, fileName, lineNumber);
                stackTrace[i] = stackTraceElement;
            }

            exception.setStackTrace(stackTrace);

            FirebaseCrashlytics.getInstance().recordException(exception);
            LoggingUtil.d("Firebase Crashlytics uploaded error: " + exception);
        } catch (Exception e) {
            LoggingUtil.e("Pelradex Firebase Module not included! If you want to use Firebase please include the pelradex-sdk-firebase dependency");
        }
    }
}
