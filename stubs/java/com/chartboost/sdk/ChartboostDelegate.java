package com.chartboost.sdk;

/**
 * Stand-in for Chartboost's ChartboostDelegate (not served by Maven Central): the ad events a
 * show reports.
 */
public abstract class ChartboostDelegate {
    public void didDisplayInterstitial(String location) {}
    public void didCloseInterstitial(String location) {}
    public void didFailToLoadInterstitial(String location, String error) {}
    public void didDisplayRewardedVideo(String location) {}
    public void didCompleteRewardedVideo(String location, int reward) {}
    public void didFailToLoadRewardedVideo(String location, String error) {}
}
