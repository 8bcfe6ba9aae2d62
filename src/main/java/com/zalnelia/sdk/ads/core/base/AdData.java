package com.zalnelia.sdk.ads.core.base;

/**
 * An ad the ad server sent: its type (image, html or vast), its markup or creative URL, where a
 * click leads, its billing URL and its creative id.
 */
public class AdData {
    private final String type;
    private final String adm;
    private final String clickUrl;
    private final String burl;
    private final String crid;

    public AdData(String type, String adm, String clickUrl, String burl, String crid) {
        this.type = type;
        this.adm = adm;
        this.clickUrl = clickUrl;
        this.burl = burl;
        this.crid = crid;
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
}
