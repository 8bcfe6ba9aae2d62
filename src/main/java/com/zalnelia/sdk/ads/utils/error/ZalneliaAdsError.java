/*
 * Checked exception thrown by parsing and passed to listeners; besides Exception's message, it
 * keeps an error code and the name of the reporting class.
 */
package com.zalnelia.sdk.ads.utils.error;

/**
 * An error of the ad SDK: its code, a message and the context (class) that reported it.
 */
public class ZalneliaAdsError extends Exception {
    private final ErrorCodes errorCode;
    /**
     * May be null; toString then leaves out the parentheses.
     */
    private final String context;

    public ZalneliaAdsError(ErrorCodes errorCode) {
        this(errorCode, errorCode.getMessage(), null);
    }

    public ZalneliaAdsError(ErrorCodes errorCode, String message) {
        this(errorCode, message, null);
    }

    public ZalneliaAdsError(ErrorCodes errorCode, String message, String context) {
        super(message);
        this.errorCode = errorCode;
        this.context = context;
    }

    /**
     * The same error with the given code, message or context in place of its own; null keeps
     * its own.
     */
    public ZalneliaAdsError copy(ErrorCodes errorCode, String message, String context) {
        // copy(null, "x", null) keeps the code and context and sets the message to "x".
        return new ZalneliaAdsError(errorCode == null ? this.errorCode : errorCode,
                message == null ? getMessage() : message, context == null ? this.context : context);
    }

    public ErrorCodes getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        // NoFill with message "No ad to show" and no context prints "NoFill: No ad to show".
        return errorCode + ": " + getMessage() + (context == null ? "" : " (" + context + ")");
    }
}
