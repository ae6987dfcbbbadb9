/*
 * Copies a stream into memory, so the returned stream no longer depends on its source.
 */
package com.sonyericsson.androidapp.storefront.imageloader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Utility methods for stream manipulation.
 */
public final class StreamUtils {
    public static ByteArrayInputStream bufferStream(final InputStream input) throws IOException {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        byte data[] = new byte[4096];
        try {
            int s = input.read(data);
            // Copies chunks of up to 4096 bytes until read returns -1 at the end of the stream.
            while (s >= 0) {
                byteOut.write(data, 0, s);
                s = input.read(data);
            }

            byteOut.close();
        } finally {
            input.close();
        }

        return new ByteArrayInputStream(byteOut.toByteArray());
    }
}
