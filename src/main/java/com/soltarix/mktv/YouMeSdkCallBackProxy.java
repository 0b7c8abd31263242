/*
 * Receives voice-engine callbacks through one process-wide instance, tracks which channels this
 * client has joined, and forwards selected events to EventBus. onEvent wraps each event in a
 * GameMessage. Join results, leave-all and microphone changes are posted under key 183, and
 * onMemberChange posts a RoomMembers under key 184. The joined-channel map is filled on a
 * successful join and emptied by failed joins, matching leaves, leave-all and destroy;
 * checkChannelJoined reads it. initialized mirrors the last init success or failure event.
 */
package com.soltarix.mktv;

import android.os.Message;
import android.util.Log;

import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.game.event.GameMessage;
import com.soltarix.mktv.game.event.RoomMembers;
import com.soltarix.mktv.util.LogUtils;
import com.youme.voiceengine.MemberChange;
import com.youme.voiceengine.YouMeCallBackInterface;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class YouMeSdkCallBackProxy implements YouMeCallBackInterface {
    /**
     * volatile, so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile YouMeSdkCallBackProxy sInstance = null;
    /**
     * True after event 0 and false after event 1; read through isInitialized.
     */
    private boolean initialized = false;

    /**
     * Maps a channel name to the value reported with its join event, which the log shows as the
     * user id.
     */
    private HashMap<String, Object> mJoinedRooms = new HashMap<>();   // 存储已经注册过的房间


    private YouMeSdkCallBackProxy() {
    }

    /**
     * The lock is taken only while the instance is still null, and the second check stops two
     * threads from each creating one.
     */
    public static YouMeSdkCallBackProxy getInstance() {
        if (sInstance == null) {
            synchronized (YouMeSdkCallBackProxy.class) {
                if (sInstance == null) {
                    sInstance = new YouMeSdkCallBackProxy();
                }
            }
        }
        return sInstance;
    }


    void log(String msg) {
        Log.d("YouMeSdkCallBackProxy", msg);
    }

    @Override
    public void onEvent(int eventType, int errorCode, String channel, Object param) {
        Message msg = new Message();
        // One GameMessage per call, carrying the event type, channel and param text; only some
        // cases post it.
        GameMessage gameMessage = new GameMessage(eventType, channel, param.toString());

        switch (eventType) {
            case 0:
                log("Talk 初始化成功");
                initialized = true;
                break;
            case 1:
                log("Talk 初始化失败");
                LogUtils.logError("YouMeSdkCallBackProxy", "Talk 初始化失败");
                initialized = false;
                break;

            case 2:
                log("Talk 进入频道成功，频道：" + channel + " 用户id:" + param);
                // Rejoining the same channel replaces its stored value.
                mJoinedRooms.put(channel, param);


                // State 1 marks a successful join for subscribers; a failed join posts the same
                // key with state 0.
                gameMessage.setState(1);
                IndexedValues.IndexedValue mValue = new IndexedValues.IndexedValue<>(183, gameMessage);
                EventBus.getDefault().post(mValue);
                break;
            case 3:
                log("Talk 进入频道:" + channel + "失败,code:" + errorCode);
                gameMessage.setState(0);
                // A failed join drops any earlier entry for the channel, so checkChannelJoined
                // then returns false for it.
                if (mJoinedRooms.containsKey(channel)) {
                    mJoinedRooms.remove(channel);
                }
                mValue = new IndexedValues.IndexedValue<>(183, gameMessage);
                EventBus.getDefault().post(mValue);
                break;
            case 4:
                log("Talk 离开单个频道:" + channel);
                // The entry is removed only when the leaving value equals the stored one; no event
                // is posted for a single leave.
                if (mJoinedRooms.containsKey(channel)) {
                    // 将此userID对应的key-value删除
                    if (mJoinedRooms.get(channel).equals(param)) {
                        mJoinedRooms.remove(channel);
                    }
                }

                break;
            case 5:
                log("Talk 离开所有频道，这个回调channel参数为空字符串");
                // Leave-all empties the map and is posted under key 183.
                mJoinedRooms.clear();
                mValue = new IndexedValues.IndexedValue<>(183, gameMessage);
                EventBus.getDefault().post(mValue);
                break;
            case 6:
                log("Talk 暂停");
                break;
            case 7:
                log("Talk 恢复");
                break;

            case 10:
                log("Talk 正在重连");
                break;
            case 11:
                log("Talk 重连成功");
                break;
            case 12:
                log("录音启动失败，code：" + errorCode);
                break;
            case 13:
                log("背景音乐播放结束,path：" + param);
                break;
            case 14:
                log("背景音乐播放失败,code：" + errorCode);
                break;

            case 16:
                log("其他用户麦克风打开,userid:" + param);
                // Remote microphone on and off (16, 17) and local microphone on and off (29, 30)
                // are posted under key 183 without changing the message state; the other events
                // are only logged.
                mValue = new IndexedValues.IndexedValue<>(183, gameMessage);
                EventBus.getDefault().post(mValue);
                break;
            case 17:
                log("其他用户麦克风关闭,userid:" + param);
                mValue = new IndexedValues.IndexedValue<>(183, gameMessage);
                EventBus.getDefault().post(mValue);
                break;
            case 18:
                log("其他用户扬声器打开,userid:" + param);
                break;
            case 19:
                log("其他用户扬声器关闭,userid:" + param);
                break;
            case 20:
                log("开始讲话,userid:" + param);
                break;
            case 21:
                log("停止讲话userid:" + param);
                break;
            case 22:
                log("我当前讲话的音量级别是,数值：" + errorCode);
                break;
            case 23:
                log("自己的麦克风被其他用户打开，userid：" + param);
                break;
            case 24:
                log("自己的麦克风被其他用户关闭，userid：" + param);
                break;
            case 25:
                log("自己的扬声器被其他用户打开，userid：" + param);
                break;
            case 26:
                log("自己的扬声器被其他用户关闭，userid：" + param);
                break;

            case 27:
                log("取消屏蔽某人语音，userid：" + param);
                break;
            case 28:
                log("屏蔽某人语音,userid：" + param);
                break;

            case 29:
                log("本机麦克风开启,userid：" + param);
                mValue = new IndexedValues.IndexedValue<>(183, gameMessage);
                EventBus.getDefault().post(mValue);
                break;
            case 30:
                log("本机麦克风关闭,userid：" + param);
                mValue = new IndexedValues.IndexedValue<>(183, gameMessage);
                EventBus.getDefault().post(mValue);
                break;
            case 31:
                log("本机扬声器开启,userid：" + param);
                break;
            case 32:
                log("本机扬声器关闭,userid：" + param);
                break;
            case 62:
                log("对指定频道设置白名单成功");
                if (errorCode == -501) {
                    log("设置白名单部分用户异常：已不在房间");
                }

                break;
            case 63:
                log("对指定频道设置白名单失败");
                break;
            default:
                break;
        }

    }

    @Override
    public void onRequestRestAPI(int i, int i1, String s, String s1) {

    }

    @Override
    public void onMemberChange(String channel, MemberChange[] arrChange, boolean isUpdate) {
        // 频道成员变化通知
        RoomMembers members = new RoomMembers(channel, arrChange);
        // Every member-change notice is posted under key 184, with no filtering by channel or
        // isUpdate.
        IndexedValues.IndexedValue<RoomMembers> value = new IndexedValues.IndexedValue<>(184, members);
        EventBus.getDefault().post(value);
    }

    @Override
    public void onBroadcast(int i, String s, String s1, String s2, String s3) {

    }

    public boolean isInitialized() {
        return initialized;
    }

    public void init() {

    }

    /**
     * Clears the joined-channel map only; initialized is left as it was.
     */
    public void destroy() {
        if (mJoinedRooms != null) {
            mJoinedRooms.clear();
        }
    }

    /**
     * True only for a channel whose successful join has not since been removed by a failed join, a
     * matching leave, leave-all or destroy; false before any join.
     */
    public boolean checkChannelJoined(String channel) {
        if (mJoinedRooms == null) return false;
        return mJoinedRooms.containsKey(channel);
    }

}
