package com.soltarix.mktv.tools;

/**
 * utils.Logger under the name the short-video players use.
 */
public class Logger extends com.soltarix.mktv.utils.Logger {
}
