/*
 * Reads an optional "url" from an overlay response, and processData routes the event by its action
 * and name. For "show", splashscreen and dailybonus events go to their own managers, and any other
 * name opens WebViewActivity with the url, name and raw data as intent extras. For "notavailable",
 * the matching splash screen or daily bonus callback fires, and the daily bonus config is reset
 * before its callback.
 */
package io.pelradex.sdk.events.response;

import android.content.Context;
import android.content.Intent;

import com.safedk.android.utils.Logger;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.dailybonus.DailyBonusManager;
import io.pelradex.sdk.splashscreen.SplashscreenManager;
import io.pelradex.sdk.utils.logging.LoggingUtil;
import io.pelradex.sdk.web.WebViewActivity;

public class OverlayResponseEvent extends ResponseEvent {

    /**
     * Null when the data has no "url"; the web view intent then carries a null "webViewUrl" extra.
     */
    private String url = null;

    OverlayResponseEvent(ResponseEvent event) {
        try {
            if (event.responseData.has("url")) {
                this.url = event.responseData.getString("url");
            }

            this.setName(event.getName());
            this.setType(event.getType());
            this.setAction(event.getAction());
            this.responseData = event.responseData;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Logs the call and starts the activity, skipping a null intent
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void processData(Context context) {
        LoggingUtil.d("Processing data for OverlayResponseEvent");

        // The action is lower-cased and trimmed, but the "notavailable" branch only lower-cases
        // the name. A name with surrounding spaces therefore matches under "show" but not under
        // "notavailable".
        String action = this.getAction().toLowerCase().trim();
        // The context check guards only the "show" branch; other actions fall through to the
        // "notavailable" test.
        if (action.equals("show") && context != null) {
            try {
                switch (this.getName().trim().toLowerCase()) {
                    case "splashscreen":
                        SplashscreenManager.getInstance(context).processSplashscreenResponse(this.responseData);
                        break;
                    case "dailybonus":
                        DailyBonusManager.getInstance(context).processDailyBonusResponse(this.responseData.toString());
                        break;
                    default:
                        // The SDK's child-activity flag is raised before the web view is started.
                        PelradexSDK.getInstance(context).isShowingChildActivity = true;
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("webViewUrl", this.url);
                        intent.putExtra("eventName", this.getName());
                        intent.putExtra("eventData", this.responseData.toString());
                        // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is
                        // not an Activity, such as an application context.
                        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, intent);
                        break;
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else if (action.equals("notavailable")) {
            if (this.getName().toLowerCase().equals("splashscreen")) {
                PelradexSDK.getInstance(context).getSplashScreenCallbacks().splashScreenNotAvailable();
            } else if (this.getName().toLowerCase().equals("dailybonus")) {
                DailyBonusManager.getInstance(context).resetDailyBonusConfig();
                PelradexSDK.getInstance(context).getDailyBonusCallbacks().dailyBonusNotAvailable();
            }
        }
    }
}
