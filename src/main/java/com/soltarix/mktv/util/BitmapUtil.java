package com.soltarix.mktv.util;

/**
 * utils.BitmapUtil under the package name util.
 */
public class BitmapUtil extends com.soltarix.mktv.utils.BitmapUtil {
}
