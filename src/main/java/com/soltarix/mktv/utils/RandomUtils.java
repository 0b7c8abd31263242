package com.soltarix.mktv.utils;

/**
 * util.RandomUtils under the package name utils.
 */
public class RandomUtils extends com.soltarix.mktv.util.RandomUtils {
}
