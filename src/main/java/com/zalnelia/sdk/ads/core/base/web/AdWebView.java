/*
 * A WebView for HTML ad content. The constructor taking a context and the one taking a context
 * plus attributes hide the scrollbars, enable JavaScript and DOM storage, and block content access
 * and zoom. They also let media play without a user gesture, and turn on contents debugging when
 * SDK debug mode is on. The no-op computeScroll, overScrollBy and scrollTo overrides keep the
 * content from moving. cleanUp() detaches the view from its parent, drops its clients and destroys
 * it; the WebView may not be used after that.
 */
package com.zalnelia.sdk.ads.core.base.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import com.zalnelia.sdk.ads.internal.InternalZalneliaAds;

/**
 * This class is used to display html ad content.
 */
public class AdWebView extends WebView {

    public ViewGroup viewGroup;

    public AdWebView(Context context) {
        super(context);
        initialize();
    }

    public AdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /**
     * This constructor does not call initialize(), so none of the scroll, settings or debugging
     * setup applies to views built this way.
     */
    public AdWebView(Context context, ViewGroup viewGroup) {
        super(context);
        this.viewGroup = viewGroup;
    }

    private void enableDebuggingOnWebView() {
        if (InternalZalneliaAds.getInstance().getSettings().isDebugModeEnabled()) {
            // setWebContentsDebuggingEnabled is static, so once debug mode is seen, debugging
            // covers every WebView in the app process.
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    private void initialize() {
        this.setScrollContainer(false);

        // disable scrollbars
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);

        // configure web settings
        this.getSettings().setJavaScriptEnabled(true);
        this.getSettings().setDomStorageEnabled(true);
        this.getSettings().setAllowContentAccess(false);
        this.getSettings().setSupportZoom(false);
        this.getSettings().setMediaPlaybackRequiresUserGesture(false);

        enableDebuggingOnWebView();
    }

    public void cleanUp() {
        ViewParent parent = this.getParent();
        // The cast assumes the parent is a ViewGroup. Removing the view first takes it out of the
        // layout before it is destroyed.
        if (parent != null) {
            ((ViewGroup) parent).removeView(this);
        }

        this.setWebViewClient(null);
        this.setWebChromeClient(null);
        this.destroy();
    }

    @Override
    public void computeScroll() {
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // It returns false without calling super, so no overscroll is applied and the view never
        // reports being clamped.
        return false;
    }

    // helps in controlling the scroll behaviour
    @Override
    public void scrollTo(int x, int y) {
    }
}
