package com.soltarix.mktv.log;

/**
 * utils.Logger under the name some short-video screens import.
 */
public class Logger extends com.soltarix.mktv.utils.Logger {
}
