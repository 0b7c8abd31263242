package com.soltarix.mktv.tools;

/**
 * utils.Logger under the name the drama preview uses.
 */
public class LogUtils extends com.soltarix.mktv.utils.Logger {
}
