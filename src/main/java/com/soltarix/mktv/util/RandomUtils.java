/*
 * Returns a random int from min up to, but not including, max.
 */
package com.soltarix.mktv.util;

public class RandomUtils {
    public static int randomInt(int min, int max) {
        return (int) (Math.random() * (max - min)) + min;
    }
}
