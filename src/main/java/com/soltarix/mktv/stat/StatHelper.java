package com.soltarix.mktv.stat;

/**
 * analytics.Analytics under the name the music list imports.
 */
public class StatHelper extends com.soltarix.mktv.analytics.Analytics {
}
