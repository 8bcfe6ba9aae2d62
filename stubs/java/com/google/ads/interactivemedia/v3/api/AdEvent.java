package com.google.ads.interactivemedia.v3.api;

/**
 * Stand-in for the IMA SDK's AdEvent: the steps of a VAST ad's playback that the stand-in
 * ImaAdsLoader reports.
 */
public interface AdEvent {
    enum AdEventType {
        STARTED,
        FIRST_QUARTILE,
        MIDPOINT,
        THIRD_QUARTILE,
        CLICKED,
        ALL_ADS_COMPLETED
    }

    interface AdEventListener {
        void onAdEvent(AdEvent adEvent);
    }

    AdEventType getType();
}
