package com.soltarix.mktv.utils;

/**
 * utils.Logger under the name utils.LogUtil.
 */
public class LogUtil extends com.soltarix.mktv.utils.Logger {
}
