/*
 * Reads the install's user id from storage under "uid" and, the first time, creates a random UUID
 * and stores it there. manualUUIDGeneration overwrites that id. Both methods lock on the class, so
 * two first calls running at once cannot create two different ids.
 */
package io.pelradex.sdk.utils.userid;

import android.content.Context;

import io.pelradex.sdk.PelradexSDK;

import java.util.UUID;

/**
 * The user id of this install: a random UUID made on first use and stored, or the one the backend
 * moved the user to.
 */
public class UserIDGenerator {

    public static synchronized String getPelradexUserId(Context context) {
        String uid = PelradexSDK.getInstance(context).getStorageUtil().getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            PelradexSDK.getInstance(context).getStorageUtil().putString("uid", uid);
        }
        return uid;
    }

    public static synchronized void manualUUIDGeneration(Context context, String uid) {
        PelradexSDK.getInstance(context).getStorageUtil().putString("uid", uid);
    }
}
