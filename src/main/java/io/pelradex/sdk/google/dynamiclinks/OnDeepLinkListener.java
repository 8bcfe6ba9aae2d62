package io.pelradex.sdk.google.dynamiclinks;

public interface OnDeepLinkListener {
    void DeepLinkReceived(String deepLink);
}
