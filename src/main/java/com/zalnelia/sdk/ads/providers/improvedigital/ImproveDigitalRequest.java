/*
 * Builds the GET URL of an ad request to the SDK's own ad server and hands it to BaseRequest,
 * tagged IMPROVE_DIGITAL. The URL is computed in a static helper because the super call must come
 * first in a constructor, before any instance code can run. The base URL comes from the manifest;
 * the query comes from the arguments, the app's package name and the SDK settings.
 */
package com.zalnelia.sdk.ads.providers.improvedigital;

import android.content.Context;
import android.net.Uri;

import com.zalnelia.sdk.ads.core.banner.BannerAdSize;
import com.zalnelia.sdk.ads.core.request.AdFormat;
import com.zalnelia.sdk.ads.core.request.BaseRequest;
import com.zalnelia.sdk.ads.core.request.RequestType;
import com.zalnelia.sdk.ads.internal.InternalZalneliaAds;
import com.zalnelia.sdk.ads.providers.AdProvider;

/**
 * An ad request to the SDK's own ad server (the URL in the manifest setting
 * InternalZalneliaAds.AD_SERVER_URL): the placement, format, request type, the app, the banner
 * size when there is one, test mode and COPPA.
 */
public class ImproveDigitalRequest extends BaseRequest {

    public ImproveDigitalRequest(Context context, String adUnitId, AdFormat adFormat, RequestType requestType,
                                 BannerAdSize bannerAdSize, Boolean testAd) {
        super(buildUrl(context, adUnitId, adFormat, requestType, bannerAdSize, testAd),
                AdProvider.IMPROVE_DIGITAL, adFormat);
    }

    private static String buildUrl(Context context, String adUnitId, AdFormat adFormat, RequestType requestType,
                                   BannerAdSize bannerAdSize, Boolean testAd) {
        // Uri.Builder encodes each value, so ids containing spaces or ampersands don't break the
        // query.
        Uri.Builder builder = Uri.parse(InternalZalneliaAds.getManifestSetting(context, InternalZalneliaAds.AD_SERVER_URL))
                .buildUpon()
                .appendQueryParameter("placement", adUnitId)
                .appendQueryParameter("format", adFormat.name())
                .appendQueryParameter("type", requestType.name())
                .appendQueryParameter("app", context.getPackageName());
        // A null size leaves out size, w and h; otherwise w and h are whatever BannerAdSize gives
        // for this context.
        if (bannerAdSize != null) {
            builder.appendQueryParameter("size", bannerAdSize.getSize())
                    .appendQueryParameter("w", String.valueOf(bannerAdSize.getWidth(context)))
                    .appendQueryParameter("h", String.valueOf(bannerAdSize.getHeight(context)));
        }
        // testAd is a Boolean, so null counts as false; test=1 is added only for TRUE.
        if (Boolean.TRUE.equals(testAd)) {
            builder.appendQueryParameter("test", "1");
        }
        // Read from the SDK settings each time a URL is built, so a change applies to later
        // requests.
        if (InternalZalneliaAds.getInstance().getSettings().isCOPPACompliant()) {
            builder.appendQueryParameter("coppa", "1");
        }
        return builder.build().toString();
    }
}
