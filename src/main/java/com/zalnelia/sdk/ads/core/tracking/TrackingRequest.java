/*
 * Only the URL is set. Provider and format stay null, so handing this request to the parser
 * factory would throw.
 */
package com.zalnelia.sdk.ads.core.tracking;

import com.zalnelia.sdk.ads.core.request.BaseRequest;

/**
 * A call to a tracking URL of an ad, such as its billing URL once it is displayed.
 */
public class TrackingRequest extends BaseRequest {
    public TrackingRequest(String url) {
        super(url, null, null);
    }
}
