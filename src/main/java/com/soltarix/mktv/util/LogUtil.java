package com.soltarix.mktv.util;

/**
 * utils.Logger under the name util.LogUtil.
 */
public class LogUtil extends com.soltarix.mktv.utils.Logger {
}
