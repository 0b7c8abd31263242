package com.soltarix.mktv.common.util;

/** Reads the wealth and level values that the server sends as text. */
public class WealthUtil {

    private WealthUtil() {
    }

    /** The whole number in the text, or -1 when there is none. */
    public static int parseInt(String value) {
        if (value == null) {
            return -1;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The colour number of a level (1 to 5), or -1 when the text holds none. */
    public static int parseLevelColor(String value) {
        return parseInt(value);
    }

    /** The wealth in the text, or -1.0 when it is not a number. */
    public static double parseWealth(String value) {
        if (value == null) {
            return -1.0;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return -1.0;
        }
    }
}
