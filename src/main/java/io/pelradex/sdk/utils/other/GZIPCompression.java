/*
 * Gzips a string in memory by writing its UTF-8 bytes through a GZIPOutputStream into a growing
 * byte array.
 */
package io.pelradex.sdk.utils.other;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class GZIPCompression {

    /** The UTF-8 bytes of the text, gzipped. */
    public static byte[] compress(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(bytes);
        gzip.write(text.getBytes("UTF-8"));
        // Closing finishes the gzip stream and writes its trailer, so the bytes must be read only
        // after this point.
        gzip.close();
        return bytes.toByteArray();
    }
}
