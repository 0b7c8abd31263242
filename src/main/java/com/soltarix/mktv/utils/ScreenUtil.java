package com.soltarix.mktv.utils;

/**
 * util.ScreenUtil under the package name utils.
 */
public class ScreenUtil extends com.soltarix.mktv.util.ScreenUtil {
}
