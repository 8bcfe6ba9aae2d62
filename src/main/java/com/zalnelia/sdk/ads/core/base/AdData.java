/*
 * An immutable value object: each field is set once in the constructor and only read afterwards.
 * ZalneliaAdsActivity looks it up in the ad cache and picks its presenter from type: vast picks
 * the video presenter, and anything else picks the html one.
 */
package com.zalnelia.sdk.ads.core.base;

/**
 * An ad the ad server sent: its type (image, html or vast), its markup or creative URL, where a
 * click leads, its billing URL, its creative id and, for a video, whether it has a close button.
 */
public class AdData {
    private final String type;
    /**
     * For an image ad this is used as the picture's URL; for other types it is used as markup, as
     * FullScreenHtmlAdPresenter shows.
     */
    private final String adm;
    private final String clickUrl;
    private final String burl;
    private final String crid;
    private final boolean withVideoCloseButton;

    public AdData(String type, String adm, String clickUrl, String burl, String crid,
                  boolean withVideoCloseButton) {
        this.type = type;
        this.adm = adm;
        this.clickUrl = clickUrl;
        this.burl = burl;
        this.crid = crid;
        this.withVideoCloseButton = withVideoCloseButton;
    }

    public String getType() {
        return type;
    }

    public String getAdm() {
        return adm;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getBurl() {
        return burl;
    }

    public String getCrid() {
        return crid;
    }

    public boolean isWithVideoCloseButton() {
        return withVideoCloseButton;
    }
}
