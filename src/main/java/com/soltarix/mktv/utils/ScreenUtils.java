package com.soltarix.mktv.utils;

/**
 * util.ScreenUtil under the name utils.ScreenUtils.
 */
public class ScreenUtils extends com.soltarix.mktv.util.ScreenUtil {
}
