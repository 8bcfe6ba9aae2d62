/*
 * Parses the raw reply of the SDK's own ad server for one format through ImproveDigitalResponse.
 * It either throws the error that object found or copies its fields into AdData.
 */
package com.zalnelia.sdk.ads.providers.improvedigital;

import com.zalnelia.sdk.ads.core.base.AdData;
import com.zalnelia.sdk.ads.core.parser.ZalneliaAdParser;
import com.zalnelia.sdk.ads.core.request.AdFormat;
import com.zalnelia.sdk.ads.utils.error.ZalneliaAdsError;

/**
 * Turns the ad server's reply into AdData, or into the error it stands for (NoFill,
 * InvalidResponse).
 */
public class ImproveDigitalParser implements ZalneliaAdParser {
    public static final String ERROR_CONTEXT = "com.zalnelia.sdk.ads.providers.improvedigital.ImproveDigitalParser";

    @Override
    public AdData parseResponse(String response, AdFormat adFormat) throws ZalneliaAdsError {
        // All parsing happens in the ImproveDigitalResponse constructor; this method only checks
        // the result.
        ImproveDigitalResponse improveDigitalResponse = new ImproveDigitalResponse(response, adFormat);
        if (improveDigitalResponse.isError()) {
            // The error code's own text becomes the message, so for NoFill the game sees "No ad to
            // show".
            throw new ZalneliaAdsError(improveDigitalResponse.getError(),
                    improveDigitalResponse.getError().getMessage(), ERROR_CONTEXT);
        }
        return new AdData(improveDigitalResponse.getType(), improveDigitalResponse.getAdm(),
                improveDigitalResponse.getClickUrl(), improveDigitalResponse.getBurl(),
                improveDigitalResponse.getCrid(), improveDigitalResponse.isWithVideoCloseButton());
    }
}
