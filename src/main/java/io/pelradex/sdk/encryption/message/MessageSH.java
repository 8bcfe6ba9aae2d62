/*
 * Any JCA or encoding failure is rethrown as an unchecked IllegalStateException, so callers need
 * no checked-exception handling.
 */
package io.pelradex.sdk.encryption.message;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The request signature "sh": HMAC-SHA256 of the post body, keyed with the package name and the
 * user id, as lower-case hex. The backend computes the same over the body it receives.
 */
public class MessageSH {

    public static String getSH(String message, String packageName, String uid) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // The two parts are joined with no separator, so package "ab" with uid "c" gives the
            // same key as "a" with "bc".
            mac.init(new SecretKeySpec((packageName + uid).getBytes("UTF-8"), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(message.getBytes("UTF-8"))) {
                // %02x keeps the leading zero and treats a negative byte as unsigned, so every
                // byte gives exactly two characters and the 32-byte MAC gives 64.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
