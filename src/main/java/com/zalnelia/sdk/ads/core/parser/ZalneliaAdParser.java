/*
 * An implementation turns a raw reply body into AdData for the requested format, and signals a
 * reply with no usable ad by throwing ZalneliaAdsError.
 */
package com.zalnelia.sdk.ads.core.parser;

import com.zalnelia.sdk.ads.core.base.AdData;
import com.zalnelia.sdk.ads.core.request.AdFormat;
import com.zalnelia.sdk.ads.utils.error.ZalneliaAdsError;

/**
 * Reads one provider's ad reply.
 */
public interface ZalneliaAdParser {
    AdData parseResponse(String response, AdFormat adFormat) throws ZalneliaAdsError;
}
