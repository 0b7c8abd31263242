package com.soltarix.mktv.utils;

/**
 * util.NumberFormatUtil under the name utils.NumberFormatUtils.
 */
public class NumberFormatUtils extends com.soltarix.mktv.util.NumberFormatUtil {
}
