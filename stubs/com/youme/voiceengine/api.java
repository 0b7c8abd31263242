// Stand-in for the YouMe voice engine SDK's entry point (com.youme.voiceengine.api), not served by
// any registry. There is no audio here: the stand-in keeps the engine's state (initialized, the
// channels joined with their members, microphone and speaker mute, volume) and reports through the
// callback the events that the real engine sends for each call: 0 init ok / 1 init failed,
// 2 joined a channel, 5 left all channels, and the member list of a channel.
package com.youme.voiceengine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class api {

    public static final int YOUME_EVT_INIT_OK = 0;
    public static final int YOUME_EVT_INIT_FAILED = 1;
    public static final int YOUME_EVT_JOIN_OK = 2;
    public static final int YOUME_EVT_LEAVED_ALL = 5;
    public static final int YOUME_ERROR_NOT_INIT = -2;

    private static YouMeCallBackInterface callback;
    private static boolean initialized;
    private static String localUserId;
    private static final Map<String, Set<String>> channels = new LinkedHashMap<String, Set<String>>();
    private static boolean microphoneMute = true;
    private static boolean speakerMute = false;
    private static boolean autoSendStatus;
    private static boolean headsetMonitorOn;
    private static boolean releaseMicWhenMute;
    private static int volume = 100;

    public static void SetCallback(YouMeCallBackInterface cb) {
        callback = cb;
    }

    /**
     * An engine needs an app key and secret; without them it fails to start.
     */
    public static int init(String appKey, String appSecret, int serverRegion, String extServerRegionName) {
        boolean ok = appKey != null && appKey.length() > 0 && appSecret != null && appSecret.length() > 0;
        initialized = ok;
        notifyEvent(ok ? YOUME_EVT_INIT_OK : YOUME_EVT_INIT_FAILED, ok ? 0 : -1, "", "");
        return ok ? 0 : -1;
    }

    public static int joinChannelMultiMode(String userId, String channel, int role) {
        if (!initialized) {
            return YOUME_ERROR_NOT_INIT;
        }
        localUserId = userId;
        Set<String> members;
        synchronized (channels) {
            members = channels.get(channel);
            if (members == null) {
                members = new LinkedHashSet<String>();
                channels.put(channel, members);
            }
            members.add(userId);
        }
        notifyEvent(YOUME_EVT_JOIN_OK, 0, channel, userId);
        return 0;
    }

    public static int leaveChannelAll() {
        synchronized (channels) {
            channels.clear();
        }
        notifyEvent(YOUME_EVT_LEAVED_ALL, 0, "", "");
        return 0;
    }

    /**
     * Reports the members of a joined channel (at most maxCount) through onMemberChange.
     */
    public static int getChannelUserList(String channel, int maxCount, boolean notifyMemChange) {
        if (!initialized) {
            return YOUME_ERROR_NOT_INIT;
        }
        List<MemberChange> changes = new ArrayList<MemberChange>();
        synchronized (channels) {
            Set<String> members = channels.get(channel);
            if (members != null) {
                for (String member : members) {
                    if (maxCount >= 0 && changes.size() >= maxCount) {
                        break;
                    }
                    changes.add(new MemberChange(member, true));
                }
            }
        }
        if (callback != null) {
            callback.onMemberChange(channel, changes.toArray(new MemberChange[0]), false);
        }
        return 0;
    }

    public static void setMicrophoneMute(boolean mute) {
        microphoneMute = mute;
    }

    public static boolean getMicrophoneMute() {
        return microphoneMute;
    }

    public static void setSpeakerMute(boolean mute) {
        speakerMute = mute;
    }

    public static boolean getSpeakerMute() {
        return speakerMute;
    }

    public static void setAutoSendStatus(boolean on) {
        autoSendStatus = on;
    }

    public static void setHeadsetMonitorOn(boolean on) {
        headsetMonitorOn = on;
    }

    public static void setReleaseMicWhenMute(boolean on) {
        releaseMicWhenMute = on;
    }

    public static void setVolume(int vol) {
        volume = Math.max(0, Math.min(100, vol));
    }

    public static int getVolume() {
        return volume;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    private static void notifyEvent(int event, int error, String channel, Object param) {
        if (callback != null) {
            callback.onEvent(event, error, channel, param);
        }
    }
}
