package com.soltarix.mktv.util;

/**
 * utils.Logger under the name util.Logger.
 */
public class Logger extends com.soltarix.mktv.utils.Logger {
}
