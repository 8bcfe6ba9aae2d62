/*
 * A subclass parses a provider's JSON and sets isError and error. A new response starts with
 * isError false and error null until the subclass sets them. validResponse is the subclass's check
 * of a JSON object against a type string.
 */
package com.zalnelia.sdk.ads.core.request;

import com.zalnelia.sdk.ads.utils.error.ErrorCodes;

import org.json.JSONObject;

/**
 * A provider's ad reply, read from its JSON; isError and error tell a reply that holds no ad.
 */
public abstract class BaseResponse {
    protected final AdFormat adFormat;
    protected boolean isError;
    protected ErrorCodes error;

    protected BaseResponse(AdFormat adFormat) {
        this.adFormat = adFormat;
    }

    public boolean isError() {
        return isError;
    }

    public ErrorCodes getError() {
        return error;
    }

    public abstract boolean validResponse(JSONObject jsonObject, String type);
}
