package com.soltarix.mktv.helper;

/**
 * utils.LogUtil under the name the music list imports.
 */
public class LogUtil extends com.soltarix.mktv.utils.LogUtil {
}
