package com.soltarix.mktv.utils;

/**
 * util.NumberFormatUtil under the package name utils.
 */
public class NumberFormatUtil extends com.soltarix.mktv.util.NumberFormatUtil {
}
