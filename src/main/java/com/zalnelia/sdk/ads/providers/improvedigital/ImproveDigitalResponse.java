/*
 * Parses a JSON ad response string into public fields, choosing which keys to read from its "type"
 * value. For image, html and vast responses the constructor first checks that every required key
 * exists through validResponse, then reads them. A missing type, a failed key check or a JSON
 * exception sets the inherited isError flag with InvalidResponse. An "error" response becomes
 * NoFill only when its errorCode equals NO_AD. Getters expose the parsed values.
 */
package com.zalnelia.sdk.ads.providers.improvedigital;

import com.zalnelia.sdk.ads.core.request.AdFormat;
import com.zalnelia.sdk.ads.core.request.BaseResponse;
import com.zalnelia.sdk.ads.utils.error.ErrorCodes;
import com.zalnelia.sdk.ads.utils.logging.LoggingUtilAds;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class retrieve the response object from the Ad request
 */
public class ImproveDigitalResponse extends BaseResponse {
    /**
     * Key names in the response JSON. ERROR_CODE and SUB_ERROR_CODE are only checked for "error"
     * responses.
     */
    public static final String TYPE = "type";
    public static final String ADM = "adm";
    public static final String CLICK_URL = "clickUrl";
    public static final String HEIGHT = "height";
    public static final String WIDTH = "width";
    public static final String IMAGE_HEIGHT = "imageHeight";
    public static final String IMAGE_WIDTH = "imageWidth";
    public static final String BURL = "burl";
    public static final String PRICE = "price";
    public static final String CURRENCY = "currency";
    public static final String CID = "cid";
    public static final String CRID = "crid";
    public static final String VIDEO_CLOSE_BUTTON = "videoCloseButton";

    public static final String ERROR_CODE = "errorCode";
    public static final String SUB_ERROR_CODE = "subErrorCode";
    public static final String NO_AD = "NO_AD";


    /**
     * Set only by the constructor and only for keys that the response type requires. For example,
     * clickUrl and the image sizes are read only for "image", and burl is not read for "vast".
     * Fields that are not read keep null, 0 or false.
     */
    public String adm;
    public float price;
    public String type;
    public String clickUrl;
    public int height;
    public int width;
    public int imageHeight;
    public int imageWidth;
    public String burl;
    public String currency;
    public String cid;
    public String crid;
    /**
     * Stays false when the videoCloseButton key is absent, because the key is optional even for
     * "vast".
     */
    public boolean withVideoCloseButton;


    public ImproveDigitalResponse(String response, AdFormat adFormat) {
        super(adFormat);


        LoggingUtilAds.d("Bluefield Media request type: " + adFormat + " with response: " + response);

        try {
            // A string that is not a JSON object throws JSONException here, and the catch below
            // handles it.
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has(TYPE)) {
                this.type = jsonObject.getString(TYPE);

                // String switch matching is case-sensitive, so "Image" goes to the default branch.
                switch (type) {
                    case "image":
                        // Checking that the keys exist first means a missing key takes the else
                        // branch. A key that exists but has the wrong kind of value still throws
                        // JSONException from its getter.
                        if (validResponse(jsonObject, "image")) {
                            this.adm = jsonObject.getString(ADM);
                            this.clickUrl = jsonObject.getString(CLICK_URL);
                            this.height = jsonObject.getInt(HEIGHT);
                            this.width = jsonObject.getInt(WIDTH);
                            this.imageHeight = jsonObject.getInt(IMAGE_HEIGHT);
                            this.imageWidth = jsonObject.getInt(IMAGE_WIDTH);
                            this.burl = jsonObject.getString(BURL);
                            // The int is widened into the float field, so a price of 2 is stored
                            // as 2.0f.
                            this.price = jsonObject.getInt(PRICE); //price is just int in response
                            this.currency = jsonObject.getString(CURRENCY);
                            this.cid = jsonObject.getString(CID);
                            this.crid = jsonObject.getString(CRID);
                        } else {
                            isError = true;
                            error = ErrorCodes.InvalidResponse;
                        }
                        break;
                    // Needs the same keys as "image" except clickUrl, imageHeight and imageWidth.
                    case "html":
                        if (validResponse(jsonObject, "html")) {
                            this.adm = jsonObject.getString(ADM);
                            this.height = jsonObject.getInt(HEIGHT);
                            this.width = jsonObject.getInt(WIDTH);
                            this.burl = jsonObject.getString(BURL);
                            this.price = jsonObject.getInt(PRICE); //price is just int in response
                            this.currency = jsonObject.getString(CURRENCY);
                            this.cid = jsonObject.getString(CID);
                            this.crid = jsonObject.getString(CRID);
                        } else {
                            isError = true;
                            error = ErrorCodes.InvalidResponse;
                        }
                        break;
                    // Needs neither clickUrl nor burl, so those fields stay null for video ads.
                    case "vast":
                        if (validResponse(jsonObject, "vast")) {
                            this.adm = jsonObject.getString(ADM);
                            this.height = jsonObject.getInt(HEIGHT);
                            this.width = jsonObject.getInt(WIDTH);
                            this.price = jsonObject.getInt(PRICE); //price is just int in response
                            this.currency = jsonObject.getString(CURRENCY);
                            this.cid = jsonObject.getString(CID);
                            this.crid = jsonObject.getString(CRID);
                            if (jsonObject.has(VIDEO_CLOSE_BUTTON)) {
                                this.withVideoCloseButton = jsonObject.getBoolean(VIDEO_CLOSE_BUTTON);
                            }
                        } else {
                            isError = true;
                            error = ErrorCodes.InvalidResponse;
                        }
                        break;
                    case "error":
                        // Set before the check, so an "error" response always ends as an error,
                        // whatever its codes say.
                        isError = true;
                        // The && short-circuits, so getString(ERROR_CODE) runs only after the key
                        // is known to exist. subErrorCode must also be present, although its value
                        // is never read.
                        if (validResponse(jsonObject, "error") && jsonObject.getString(ERROR_CODE).equals(NO_AD)) {
                            error = ErrorCodes.NoFill;
                        } else {
                            error = ErrorCodes.InvalidResponse;
                        }
                        break;
                    default:
                        // other types (e.g. "video") are left without data and without error
                        break;
                }
            } else {
                // A response with no "type" key is invalid whatever else it holds.
                isError = true;
                error = ErrorCodes.InvalidResponse;
            }

        } catch (JSONException e) {
            // The same handling applies to parse and getter failures. Fields assigned before the
            // failure keep their values; for example, an image response with a non-numeric height
            // already has adm and clickUrl set.
            e.printStackTrace();
            isError = true;
            error = ErrorCodes.InvalidResponse;
        }
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public String getType() {
        return type;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public String getAdm() {
        return adm;
    }

    public float getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCid() {
        return cid;
    }

    public String getCrid() {
        return crid;
    }

    public String getBurl() {
        return burl;
    }

    public boolean isWithVideoCloseButton() {
        return withVideoCloseButton;
    }


    /**
     * Returns true only when every key needed by the given type exists, and only checks that each
     * key is present, not what type its value has. Any type other than the four listed returns
     * true.
     */
    @Override
    public boolean validResponse(JSONObject jsonObject, String type) {

        switch (type) {
            case "image":
                return jsonObject.has(ADM) && jsonObject.has(CLICK_URL) && jsonObject.has(HEIGHT) && jsonObject.has(WIDTH)
                        && jsonObject.has(IMAGE_HEIGHT) && jsonObject.has(IMAGE_WIDTH) && jsonObject.has(BURL) && jsonObject.has(PRICE)
                        && jsonObject.has(CURRENCY) && jsonObject.has(CID) && jsonObject.has(CRID);
            case "html":
                return jsonObject.has(ADM) && jsonObject.has(HEIGHT) && jsonObject.has(WIDTH) && jsonObject.has(BURL)
                        && jsonObject.has(PRICE) && jsonObject.has(CURRENCY) && jsonObject.has(CID) && jsonObject.has(CRID);
            case "vast":
                return jsonObject.has(ADM) && jsonObject.has(HEIGHT) && jsonObject.has(WIDTH) && jsonObject.has(PRICE)
                        && jsonObject.has(CURRENCY) && jsonObject.has(CID) && jsonObject.has(CRID);
            case "error":
                return jsonObject.has(ERROR_CODE) && jsonObject.has(SUB_ERROR_CODE);
        }
        return true;
    }
}
