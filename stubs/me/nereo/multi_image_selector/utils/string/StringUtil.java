/*
 * Stand-in for multi-image-selector (me.nereo.multi_image_selector): string helpers.
 */
package me.nereo.multi_image_selector.utils.string;

public final class StringUtil {

    private StringUtil() {
    }

    /** True for null, "" and text of only whitespace. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
