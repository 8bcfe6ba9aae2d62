/*
 * Opens a full-screen WebView activity for an SDK event page and passes the event to the page once
 * it has loaded. open sets the SDK's isShowingChildActivity flag and puts the URL and the event
 * into intent extras. onCreate stores the newest instance in a static field, and onDestroy clears
 * both the field and the flag. JavascriptBridge turns every message, the first one and any later
 * one, into a script call run on the WebView's thread.
 */
package io.pelradex.sdk.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.pelradex.sdk.PelradexSDK;

import org.json.JSONObject;

/**
 * Shows the page of an SDK event (overlay, splash screen, daily bonus) over the game. When the
 * page has loaded it gets the event's name and data through its JavaScript function
 * nativeMessage(method, data), as it gets the SDK's later messages.
 */
public class WebViewActivity extends Activity {
    /**
     * Holds the most recently created instance; getActivity returns null before any instance is
     * created and after that instance is destroyed.
     */
    private static WebViewActivity activity;
    public JavascriptBridge javascriptBridge;

    public static WebViewActivity getActivity() {
        return activity;
    }

    public static void open(Context context, String url, String eventName, String eventData) {
        PelradexSDK.getInstance(context).isShowingChildActivity = true;
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("webViewUrl", url);
        intent.putExtra("eventName", eventName);
        intent.putExtra("eventData", eventData);
        // Needed because context may not be an Activity, for example an application context, and
        // starting an activity from outside an activity task requires NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        final String eventName = getIntent().getStringExtra("eventName");
        final String eventData = getIntent().getStringExtra("eventData");

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        javascriptBridge = new JavascriptBridge(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished can run again after a redirect or a navigation inside the page,
                // and each run sends the event again.
                javascriptBridge.nativeMessage(eventName, eventData);
            }
        });
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("webViewUrl"));
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced the static field; clearing it only when it
        // still holds this instance keeps getActivity pointing at the newer one.
        if (activity == this) {
            activity = null;
        }
        PelradexSDK.getInstance(this).isShowingChildActivity = false;
        super.onDestroy();
    }

    /**
     * Hands the SDK's messages to the page.
     */
    public static class JavascriptBridge {
        private final WebView webView;

        JavascriptBridge(WebView webView) {
            this.webView = webView;
        }

        public void nativeMessage(final String method, final String data) {
            // post runs the call on the WebView's thread, so callers may use nativeMessage from
            // any thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // JSONObject.quote turns each value into a quoted, escaped string literal, so
                    // quotes or newlines in data cannot break the script; the null callback
                    // discards the script's result.
                    webView.evaluateJavascript("nativeMessage(" + JSONObject.quote(method) + ", " + JSONObject.quote(data) + ");", null);
                }
            });
        }
    }
}
