package com.soltarix.mktv.stats;

/**
 * analytics.Analytics under the name some short-video screens import.
 */
public class Analytics extends com.soltarix.mktv.analytics.Analytics {
}
