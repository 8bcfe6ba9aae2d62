package io.pelradex.sdk.splashscreen;

/**
 * Receives the splash screen events in place of Unity when it is handed to {@link
 * SplashScreenCallbacks}.
 */
public interface OnSplashScreenListener {
    void SplashScreenOpen();

    void SplashScreenNotAvailable();
}
