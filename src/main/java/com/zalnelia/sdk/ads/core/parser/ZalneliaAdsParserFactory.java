/*
 * Only IMPROVE_DIGITAL has a parser. One ImproveDigitalParser is created with the factory, and the
 * same instance is returned on every call.
 */
package com.zalnelia.sdk.ads.core.parser;

import com.zalnelia.sdk.ads.providers.AdProvider;
import com.zalnelia.sdk.ads.providers.improvedigital.ImproveDigitalParser;

/**
 * Gives the parser for a provider's ad replies.
 */
public class ZalneliaAdsParserFactory {
    private final ZalneliaAdParser improveDigitalParser = new ImproveDigitalParser();

    public ZalneliaAdParser getZalneliaAdParser(AdProvider adProvider) {
        // Any other provider, null included, throws IllegalArgumentException instead of returning
        // null.
        if (adProvider != AdProvider.IMPROVE_DIGITAL) {
            throw new IllegalArgumentException("No ad parser for " + adProvider);
        }
        return improveDigitalParser;
    }
}
