/*
 * Each setter only sets the event name the backend keys on, and the Event base class carries the
 * rest of the request. A second setter call replaces the name set by the first.
 */
package io.pelradex.sdk.events.internal;

import android.content.Context;

import io.pelradex.sdk.events.Event;

/**
 * The SDK's own in-app purchase events: a reported purchase and a subscription validation request.
 */
public class IAPEvent extends Event {

    public IAPEvent(Context context) {
        super(context);
    }

    public void setIAPPurchasedEvent() {
        this.setName("iapPurchased");
    }

    public void setValidateSubscription() {
        this.setName("validateSubscription");
    }
}
