package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Google Play Billing Library's SkuDetailsParams. */
public class SkuDetailsParams {
    private List<String> skusList;
    private String type;

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<String> getSkusList() {
        return skusList;
    }

    public String getType() {
        return type;
    }

    public static class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skusList) {
            params.skusList = skusList;
            return this;
        }

        public Builder setType(String type) {
            params.type = type;
            return this;
        }

        /**
         * Unlike the library's build(), which throws when the type or SKU list is unset, this stub
         * checks nothing and returns the same object on every call.
         */
        public SkuDetailsParams build() {
            return params;
        }
    }
}
