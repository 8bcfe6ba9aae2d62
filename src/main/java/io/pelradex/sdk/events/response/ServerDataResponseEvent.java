/*
 * Reads "serverTime" from the wrapped reply when it is present. It then reports either that time
 * or ServerTimeRequestError through ServerDataCallbacks.
 */
package io.pelradex.sdk.events.response;

import android.content.Context;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.utils.error.ErrorCodes;
import io.pelradex.sdk.utils.logging.LoggingUtil;

/**
 * A "servertime" reply carries the backend's time (ms); "error" says it could not be had.
 */
public class ServerDataResponseEvent extends ResponseEvent {

    /**
     * This stays 0 when the field is absent or cannot be read as a long, and processData treats 0
     * as a failure.
     */
    private long serverTime = 0;

    ServerDataResponseEvent(ResponseEvent event) {
        try {
            if (event.responseData.has("serverTime")) {
                serverTime = event.responseData.getLong("serverTime");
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
        LoggingUtil.d("Processing data for ServerDataResponseEvent");

        String action = this.getAction().toLowerCase().trim();
        // A servertime reply counts as success only with a positive time. Zero or a negative value
        // takes the failure path, as does an "error" reply. Any other action produces no callback.
        if (action.equals("servertime") && serverTime > 0) {
            PelradexSDK.getInstance(context).getServerDataCallbacks().serverTimeRequestSuccess(serverTime);
        } else if (action.equals("servertime") || action.equals("error")) {
            PelradexSDK.getInstance(context).getServerDataCallbacks().serverTimeRequestFailed(ErrorCodes.ServerTimeRequestError);
        }
    }
}
