package com.soltarix.mktv.analytics;

/**
 * Analytics under the name AnalyticsAgent.
 */
public class AnalyticsAgent extends Analytics {
}
