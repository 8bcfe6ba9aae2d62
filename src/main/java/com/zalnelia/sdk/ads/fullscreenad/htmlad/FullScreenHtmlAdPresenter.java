/*
 * Builds the web view in its constructor and starts loading the markup at once, before the
 * activity shows it. The activity adds getAdView to its layout and forwards lifecycle steps, of
 * which only START and DESTROY are acted on. Events go back through the FullScreenAdListener,
 * which in ZalneliaAdsActivity is the activity itself.
 */
package com.zalnelia.sdk.ads.fullscreenad.htmlad;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalnelia.sdk.ads.channel.ZalneliaAdClickedEvent;
import com.zalnelia.sdk.ads.channel.ZalneliaAdDisplayedEvent;
import com.zalnelia.sdk.ads.channel.ZalneliaShowAdCloseButton;
import com.zalnelia.sdk.ads.core.base.AdData;
import com.zalnelia.sdk.ads.core.base.web.AdWebView;
import com.zalnelia.sdk.ads.fullscreenad.FullScreenAdListener;
import com.zalnelia.sdk.ads.fullscreenad.FullScreenAdPresenter;
import com.zalnelia.sdk.ads.mraid.internal.MraidHtmlProcessor;
import com.zalnelia.sdk.ads.utils.ExternalAppIntentHandler;

/**
 * Shows an html or image ad full screen in an AdWebView. It counts as displayed, with its close
 * button, when the screen first starts; a tap opens the ad's link outside the game.
 */
public class FullScreenHtmlAdPresenter implements FullScreenAdPresenter {
    private final AdData adData;
    private final FullScreenAdListener fullScreenAdListener;
    private final ExternalAppIntentHandler externalAppIntentHandler;
    private AdWebView adWebView;
    /**
     * START can come again after the screen is stopped and restarted; this flag sends the
     * displayed and close-button events only the first time.
     */
    private boolean displayed;

    public FullScreenHtmlAdPresenter(Activity activity, AdData adData, FullScreenAdListener fullScreenAdListener,
                                     ExternalAppIntentHandler externalAppIntentHandler) {
        this.adData = adData;
        this.fullScreenAdListener = fullScreenAdListener;
        this.externalAppIntentHandler = externalAppIntentHandler;
        adWebView = new AdWebView(activity);
        adWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                externalAppIntentHandler.openUrl(view.getContext(), request.getUrl().toString());
                fullScreenAdListener.onZalneliaAdEvent(new ZalneliaAdClickedEvent());
                return true;
            }
        });
        // An image ad is its picture, linked to its click URL.
        String html = "image".equals(adData.getType())
                ? "<a href=\"" + adData.getClickUrl() + "\"><img src=\"" + adData.getAdm()
                + "\" style=\"width:100%;height:100%;object-fit:contain;\"/></a>"
                : adData.getAdm();
        // For an image ad the page is the linked img sized to fill the view, with object-fit
        // contain keeping its proportions. Every page passes through MraidHtmlProcessor first.
        adWebView.loadDataWithBaseURL(null, MraidHtmlProcessor.processAdHtml(html), "text/html", "UTF-8", null);
    }

    @Override
    public View getAdView() {
        return adWebView;
    }

    @Override
    public void onActivityLifecycleEvent(ActivityLifecycleEvent activityLifecycleEvent) {
        if (activityLifecycleEvent == ActivityLifecycleEvent.START && !displayed) {
            displayed = true;
            fullScreenAdListener.onZalneliaAdEvent(new ZalneliaAdDisplayedEvent());
            // Puts the close button in the top end corner; the activity handles this event itself
            // instead of passing it to the channel.
            fullScreenAdListener.onZalneliaAdEvent(new ZalneliaShowAdCloseButton(Gravity.END | Gravity.TOP));
        } else if (activityLifecycleEvent == ActivityLifecycleEvent.DESTROY && adWebView != null) {
            adWebView.cleanUp();
            adWebView = null;
        }
    }
}
