package com.didichuxing.foundation.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the foundation library's IO helpers, which can't be had here.
 */
public class IOUtil {
    private IOUtil() {
    }

    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] readAsByteArray(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        }
    }
}
