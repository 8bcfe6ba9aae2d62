package io.pelradex.sdk.ads;

import org.json.JSONObject;

public interface OnAdsListener {
    void AdAvailable(String type);
    void AdNotAvailable(String type);
    void AdStart();
    void AdFinished(String network, String type, String reason, JSONObject reward);
}
