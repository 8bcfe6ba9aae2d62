/*
 * Saves the "referrer" extra of an incoming broadcast to SDK storage under "installReferrer",
 * where DeviceUtil reads it for the install event.
 */
package io.pelradex.sdk.utils.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.pelradex.sdk.PelradexSDK;

//Intercept referrer from playstore and store it
public class InstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Concatenating with "" turns an absent extra into the string "null", so a non-null
            // value is always stored.
            String referrer = "" + intent.getStringExtra("referrer");
            PelradexSDK.getInstance(context).getStorageUtil().putString("installReferrer", referrer);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
