/*
 * Reads the optional "apps" array out of the wrapped reply at construction, then turns it into one
 * of two MoreAppsCallbacks calls when processData runs.
 */
package io.pelradex.sdk.events.response;

import android.content.Context;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import org.json.JSONArray;

/**
 * A "request" carries the list of other apps to show the player; "notavailable" says
 * there is none.
 */
public class MoreAppsResponseEvent extends ResponseEvent {

    private JSONArray apps = null;

    MoreAppsResponseEvent(ResponseEvent event) {
        try {
            // has() checks only that the key is present. If the value is not an array,
            // getJSONArray throws, and the catch then also skips the field copies below.
            if (event.responseData.has("apps")) {
                apps = event.responseData.getJSONArray("apps");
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

    @Override
    public void processData(Context context) {
        LoggingUtil.d("Processing data for MoreAppsResponseEvent");

        String action = this.getAction().toLowerCase().trim();
        // A request with a missing or empty array counts as not available, and so does a
        // notavailable reply. For example, {"apps":[]} with action request gives
        // moreAppsNotAvailable. Any other action sends nothing.
        if (action.equals("request") && apps != null && apps.length() > 0) {
            PelradexSDK.getInstance(context).getMoreAppsCallbacks().moreAppsAvailable(apps.toString());
        } else if (action.equals("request") || action.equals("notavailable")) {
            PelradexSDK.getInstance(context).getMoreAppsCallbacks().moreAppsNotAvailable();
        }
    }
}
