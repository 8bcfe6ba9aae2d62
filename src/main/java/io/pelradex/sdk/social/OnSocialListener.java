package io.pelradex.sdk.social;

/**
 * Receives the social login events in place of Unity when it is handed to {@link SocialCallbacks}.
 */
public interface OnSocialListener {
    void LoginSuccessful(String socialProvider, String socialId);

    void LoginFailed(String error);

    void LogoutSuccessful();

    void AuthenticationError(String error);
}
