/*
 * Sends named analytics events to both Umeng and TalkingData together, but only when the
 * "servertype" metadata read through AppUtils is not "0". track simply forwards to trackEvent, and
 * the duration variant adds a one-entry parameter map.
 */
package com.soltarix.mktv.analytics;

import com.soltarix.mktv.App;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.LogUtils;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class EventTracker {


    public static void trackEvent(String str) {
        if (!AppUtils.getMetaData(App.getContext(), "servertype").equals("0")) {
            MobclickAgent.onEvent(App.getContext(), str);
            TCAgent.onEvent(App.getContext(), str);
        }
    }

    public static void track(String eventId) {
        trackEvent(eventId);
    }

    public static void trackEventWithDuration(String eventId, long duration) {
        if (!AppUtils.getMetaData(App.getContext(), "servertype").equals("0")) {
            // Integer division truncates, so 2500 becomes "2" and 999 becomes "0". The resulting
            // string is sent to both services under the "__ct__" key.
            String d_s = String.valueOf(duration / 1000);
            HashMap<String, String> map = new HashMap<String, String>();
            LogUtils.logDebug("zhangsan", d_s);
            map.put("__ct__", d_s);
            MobclickAgent.onEvent(App.getContext(), eventId, map);
            TCAgent.onEvent(App.getContext(), eventId, null, map);
        }
    }

}
