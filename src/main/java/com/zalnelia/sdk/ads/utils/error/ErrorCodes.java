/*
 * Lists the SDK's error codes. Each holds the default text used when an error is made from the
 * code alone, as by ZalneliaAdsError's one-argument constructor.
 */
package com.zalnelia.sdk.ads.utils.error;

/**
 * The reasons an ad request or display can fail, each with the message that reaches the game.
 */
public enum ErrorCodes {
    /**
     * UnKnown is also the code AdMobMediationFactory gives every AdMob show failure.
     */
    UnKnown("Unknown error"),
    NotInitialized("The SDK is not initialized"),
    NoSDKConfigFound("No SDK config found"),
    NullPlacementId("The ad unit id is null or empty"),
    NoAdapterFound("No mediation adapter could serve the ad"),
    ViewDestroyed("The ad view was destroyed"),
    NonActivityContext("The context is not an Activity"),
    InvalidResponse("The ad server sent an invalid response"),
    NoFill("No ad to show"),
    NotLoaded("The ad failed to load"),
    NullContext("The ad has no context to be shown in"),
    NoAdData("The ad to show was not found"),
    PlayerError("The video player failed");

    private final String message;

    ErrorCodes(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
