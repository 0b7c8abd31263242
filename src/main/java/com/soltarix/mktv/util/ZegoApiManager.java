/*
 * Keeps one process-wide ZegoLiveRoom and configures it. initDefault hands a fixed app id and sign
 * key to initSdk. initSdk first sets the SDK user (the logged-in user, or an identity made from
 * the current time), then applies SDK options, stores the id and key in KeyValueStore and calls
 * initSDK. Only on success are an audio/video config and the encoder, decoder and capture flags
 * applied. Most setters push changes straight to the live room, and they keep hardware encoding
 * and rate control from being on together.
 */
package com.soltarix.mktv.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.soltarix.mktv.App;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.capture.CaptureFactory;
import com.soltarix.mktv.login.session.LoginManager;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.constants.ZegoAvConfig;

public class ZegoApiManager {

    private static ZegoApiManager instance = null;

    private String tag = "ZegoApiManager";      /**< log的tag */

    private ZegoLiveRoom liveRoom = null;                                /**< ZegoLiveRoom对象 */
    private ZegoAvConfig avConfig;                               /**< 音视频配置 */

    private boolean externalRenderEnabled = false;        /**< 是否启用外部渲染 */
    private boolean testEnvironment = true;               /**< 是否启用测试环境 */
    private boolean customCapture = false;                /**< 是否启用自定义视频采集 */

    private boolean extraFlag = false;                    /**< 额外数据标记 */
    private boolean hardwareEncoder = false;              /**< 是否启用硬编 */
    private boolean hardwareDecoder = false;              /**< 是否启用硬解 */

    private boolean rateControl = false;                  /**< 是否启用码率控制 */

    private long appId = 0;                               /**< appId */
    private byte[] appSignKey = null;                     /**< appId对应的appSignKey */

    /**
     * ZegoApiManager构造函数
     */
    private ZegoApiManager() {
        liveRoom = new ZegoLiveRoom();
    }

    /**
     * 获取ZegoApiManager实例（单例模式）
     *
     * @return ZegoApiManager实例对象
     */
    public static ZegoApiManager getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // building an instance.
        if (instance == null) {
            synchronized (ZegoApiManager.class) {
                if (instance == null) {
                    instance = new ZegoApiManager();
                }

            }
        }
        return instance;
    }

    /**
     * 应用ZegoAPI设置的一些可配置的选项，在SDK init之前调用
     */
    private void applyZegoOptions() {
        // The test environment is on only when the "servertype" application meta-data equals "0".
        // setTestEnv is called only in that case, so false is never passed to it.
        testEnvironment = AppUtils.getMetaData(App.sContext, "servertype").equals("0");

        if (testEnvironment) {
            ZegoLiveRoom.setTestEnv(testEnvironment);           /**< 设置SDK为测试环境 */
        }
        if (externalRenderEnabled) {
            ZegoLiveRoom.enableExternalRender(true);        /**< 启用外部渲染 */
        }

        /**
         * 设置自定义采集
         */
        if (customCapture) {
            // The factory is installed only if customCapture is already true here. It is read
            // before initSdk's success branch sets it, so that setting takes effect from a later
            // initSdk.
            CaptureFactory captureFactory = new CaptureFactory();
            captureFactory.setContext(App.getContext());
            ZegoLiveRoom.setVideoCaptureFactory(captureFactory);
        }
    }

    /**
     * 初始化UserID和UserName
     */
    private void setupUser() {
        String userID = "";
        String userName = "";

        MKUser user = LoginManager.getCurrentUser();
        if (user != null) {
            userID = String.valueOf(user.getUid());
            userName = user.getNick();
        }

        // With no logged-in user, or with an empty uid or nick, one timestamp makes both values:
        // 12345 gives id "12345" and name "Android_-12345". Only in this case are they stored in
        // KeyValueStore.
        if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(userName)) {
            // 未登录时用当前时间生成用户标识并保存
            long ts = System.currentTimeMillis();
            userID = "" + ts;
            userName = "Android_-" + ts;
            KeyValueStore.getInstance().setUserId(userID);
            KeyValueStore.getInstance().setUserName(userName);
        }
        LogUtils.logError("haover", "initUserInfo userID=" + userID + " userName=" + userName);

        ZegoLiveRoom.setUser(userID, userName);
    }

    /**
     * 初始化SDK及其配置
     */
    private void initSdk(long appId, byte[] appSignKey) {
        // The user and the options reach the SDK before initSDK is called, as applyZegoOptions
        // requires.
        setupUser();
        applyZegoOptions();

        this.appId = appId;
        this.appSignKey = appSignKey;

        KeyValueStore.getInstance().setAppId(this.appId);
        KeyValueStore.getInstance().setAppSignKey(this.appSignKey);

        // On failure only a toast and a log follow, and avConfig and the hardware flags are left
        // as they were.
        if (liveRoom.initSDK(appId, appSignKey, App.getContext()) == false) {
            Toast.makeText(App.getContext(), "Zego SDK初始化失败!", Toast.LENGTH_LONG).show();
            LogUtils.logError(tag, "init, Zego SDK初始化失败!");
        } else {
            avConfig = new ZegoAvConfig(3);
            liveRoom.setAVConfig(avConfig);

            // The encoder is enabled first and rate control disabled after.
            // setHardwareEncoder(true) sees rateControl false and changes nothing else, so the end
            // state is hardware encoding on and rate control off.
            getInstance().setExtraFlag(false);
            getInstance().setCustomCapture(true);
            getInstance().setHardwareEncoder(true);
            getInstance().setHardwareDecoder(true);
            getInstance().setRateControl(false);
        }
    }

    public void initDefault() {
        appId = 1412700590L;
        appSignKey = AppSignKeys.signKey;
        initSdk(appId, appSignKey);
    }

    public ZegoLiveRoom getLiveRoom() {
        return liveRoom;
    }

    /**
     * The config is applied to the live room at once and kept for getAvConfig, which returns null
     * until initSdk succeeds or this is called.
     */
    public void setAvConfig(ZegoAvConfig config) {
        avConfig = config;
        liveRoom.setAVConfig(avConfig);
    }

    public ZegoAvConfig getAvConfig() {
        return avConfig;
    }

    /**
     * Only applyZegoOptions reads this, so a change affects the next SDK initialization, not the
     * current one.
     */
    public void setCustomCapture(boolean enable) {
        customCapture = enable;
    }

    public void setExtraFlag(boolean enable) {
        extraFlag = enable;
    }

    public void setHardwareEncoder(boolean enable) {
        // Hardware encoding and rate control exclude each other. Turning the encoder on while rate
        // control is on first switches rate control off in the live room.
        if (enable && rateControl) {
            rateControl = false;
            liveRoom.enableRateControl(false);
        }

        hardwareEncoder = enable;
        liveRoom.requireHardwareEncoder(hardwareEncoder);
    }

    public void setHardwareDecoder(boolean enable) {
        hardwareDecoder = enable;
        liveRoom.requireHardwareDecoder(hardwareDecoder);
    }

    public void setRateControl(boolean enable) {
        // The mirror rule: turning rate control on first drops any required hardware encoder.
        if (enable && hardwareEncoder) {
            hardwareEncoder = false;
            liveRoom.requireHardwareEncoder(false);
        }

        rateControl = enable;
        liveRoom.enableRateControl(rateControl);
    }
}
