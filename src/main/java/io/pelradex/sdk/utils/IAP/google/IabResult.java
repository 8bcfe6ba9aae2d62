/*
 * Holds a billing result's response code and a message that carries the readable form of that
 * code. Success means the code is zero.
 */
package io.pelradex.sdk.utils.IAP.google;

/**
 * The outcome of a billing helper operation: a response code (0 is success) and a message that
 * names it.
 */
public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        // Example: new IabResult(3, "X") has the message "X (response: 3:Billing Unavailable)".
        mMessage = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage;
    }
}
