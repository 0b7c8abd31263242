/*
 * Stand-in for android-pickers (cn.addapp.pickers): reads a whole stream as UTF-8 text.
 */
package cn.addapp.pickers.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ConvertUtils {

    private ConvertUtils() {
    }

    /** The stream's text (UTF-8), or "" when it cannot be read; the stream is closed. */
    public static String toString(InputStream is) {
        if (is == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            return "";
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
    }
}
