package io.pelradex.sdk.moreapps;

/**
 * Receives the more apps events in place of Unity when it is handed to {@link MoreAppsCallbacks}.
 */
public interface OnMoreAppsListener {
    void MoreAppsAvailable(String apps);

    void MoreAppsNotAvailable();
}
