/*
 * Reports in-app purchase validation to the Unity side. It builds a JSON string with the SKU (and,
 * for an invalid purchase, the reason) and sends it to the IAPValid or IAPInvalid method of the
 * PelradexSDK object.
 */
package io.pelradex.sdk.utils.IAP;

import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.utils.logging.LoggingUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends in-app purchase validation results to the Unity object "PelradexSDK" through
 * UnitySendMessage.
 */
public class IAPCallbacks {

    public void iapValid(String skuId) {
        LoggingUtil.d("IAP valid: " + skuId);
        try {
            JSONObject root = new JSONObject();
            root.put("skuId", skuId);
            UnityPlayer.UnitySendMessage("PelradexSDK", "IAPValid", root.toString());
        } catch (NoClassDefFoundError | JSONException e) {
            LoggingUtil.w("You need to register the IAPCallbacks in order to receive information or something went wrong with Unity");
        }
    }

    public void iapInvalid(String skuId, String reason) {
        LoggingUtil.d("IAP invalid: " + skuId + ", reason: " + reason);
        try {
            JSONObject root = new JSONObject();
            root.put("skuId", skuId);
            root.put("reason", reason);
            UnityPlayer.UnitySendMessage("PelradexSDK", "IAPInvalid", root.toString());
        } catch (NoClassDefFoundError | JSONException e) {
            LoggingUtil.w("You need to register the IAPCallbacks in order to receive information or something went wrong with Unity");
        }
    }
}
