// Stand-in for the YouMe voice engine SDK (com.youme.voiceengine), not served by any registry:
// the callback through which the engine reports its events and channel members.
package com.youme.voiceengine;

public interface YouMeCallBackInterface {
    void onEvent(int eventType, int errorCode, String channel, Object param);

    void onRequestRestAPI(int requestId, int errorCode, String query, String result);

    void onMemberChange(String channel, MemberChange[] arrChange, boolean isUpdate);

    void onBroadcast(int type, String channel, String param1, String param2, String content);
}
