/*
 * Copies the name, type, action and data from the generic reply it wraps. For a validate action it
 * passes the data to IAPUtil as a JSON string, and it ignores any other action.
 */
package io.pelradex.sdk.events.response;

import android.content.Context;

import io.pelradex.sdk.utils.IAP.IAPUtil;
import io.pelradex.sdk.utils.logging.LoggingUtil;

/**
 * A "validate" reply carries the backend's verdict on a purchase or subscription.
 */
public class IAPResponseEvent extends ResponseEvent {

    IAPResponseEvent(ResponseEvent event) {
        this.setName(event.getName());
        this.setType(event.getType());
        this.setAction(event.getAction());
        this.responseData = event.responseData;
    }

    @Override
    public void processData(Context context) {
        LoggingUtil.d("Processing data for IAPResponseEvent");

        // The action is lower-cased and trimmed before the comparison, so " Validate " also
        // matches.
        if (this.getAction().toLowerCase().trim().equals("validate")) {
            IAPUtil.processValidateIAP(context, this.responseData.toString());
        }
    }
}
