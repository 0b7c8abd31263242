package com.soltarix.mktv.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a stream to another and closes both.
 */
public class FileUtils2 {

    public static long copy(InputStream in, OutputStream out) throws IOException {
        long total = 0;
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                total += n;
            }
            out.flush();
        } finally {
            try {
                in.close();
            } finally {
                out.close();
            }
        }
        return total;
    }
}
