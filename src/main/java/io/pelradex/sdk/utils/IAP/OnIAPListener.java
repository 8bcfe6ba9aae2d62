package io.pelradex.sdk.utils.IAP;

/**
 * Receives the backend's verdict on a validated purchase or subscription.
 */
public interface OnIAPListener {
    void IAPValid(String skuId);

    void IAPInvalid(String skuId, String reason);
}
