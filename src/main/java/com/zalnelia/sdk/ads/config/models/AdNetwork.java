/*
 * Public fields set by deserialisation, with getters and no validation, so a missing name stays
 * null and a missing id stays 0.
 */
package com.zalnelia.sdk.ads.config.models;

import com.zalnelia.sdk.ads.providers.AdProvider;

/**
 * An ad network of the config: the id that ad sources name it by, and which network it is.
 */
public class AdNetwork {
    public int id;
    public AdProvider name;

    public int getId() {
        return id;
    }

    public AdProvider getName() {
        return name;
    }
}
