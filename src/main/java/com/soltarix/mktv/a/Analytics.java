package com.soltarix.mktv.a;

/**
 * analytics.Analytics under the package name a.
 */
public class Analytics extends com.soltarix.mktv.analytics.Analytics {
}
