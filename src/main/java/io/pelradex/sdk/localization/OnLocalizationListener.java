package io.pelradex.sdk.localization;

import io.pelradex.sdk.utils.error.ErrorCodes;

/**
 * Receives the localization events in place of Unity when it is handed to {@link
 * LocalizationCallbacks}.
 */
public interface OnLocalizationListener {
    void LocalizationAvailable(String localization);

    void LocalizationNotAvailable();

    void LocalizationError(ErrorCodes errorCode);
}
