/*
 * Runs an H5 game page while a live stream continues in a small floating window. Each onResume
 * takes a screen wake lock, builds the floating window and binds the Zego preview (anchor, after
 * 200 ms) or play view (viewer). initLayout then applies rotation and attaches an IM listener.
 * Each onPause releases the lock, undoes the rotation and hides the window. Back asks an anchor to
 * confirm ending the live, while a viewer releases playback and IM and posts event 129, which
 * onEventMainThread, like 152, treats as a cue to finish.
 */
package com.soltarix.mktv.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.floatwindow.FloatWindow;
import com.soltarix.mktv.common.floatwindow.FloatWindowManager;
import com.soltarix.mktv.common.view.InfoTipsDialog;
import com.soltarix.mktv.live.LiveActivity;
import com.soltarix.mktv.live.im.IMMessageParser;
import com.soltarix.mktv.play.LivePlayerActivity;
import com.soltarix.mktv.play.im.LiveImManager;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.util.ZegoApiManager;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.soltarix.mktv.view.livestream.LiveStreamPlayManager;
import com.soltarix.mktv.view.livestream.StreamPushManager;
import com.zego.zegoliveroom.ZegoLiveRoom;

import io.rong.imlib.model.Message;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class H5GameActivity extends TreasureHtml5Activity {

    private InfoTipsDialog exitDialog;
    private String logTag = "H5GameActivity";
    /**
     * Created and acquired in each onResume and released in onPause, so acquire and release stay
     * paired per resume cycle.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * From the isPortrait extra, default true; decides whether an anchor's preview is rotated 90.
     */
    private boolean portrait;
    private String title2;

    /**
     * isPortrait and title are read back in onCreate.
     */
    public static Intent createIntent(Context context, String title, String url, boolean isPortrait){
        Intent intent = new Intent(context, H5GameActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("isPortrait", isPortrait);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getTopBar().setVisibility(View.GONE);
        portrait = getIntent().getBooleanExtra("isPortrait", true);
        title2 = getIntent().getStringExtra("title");

        Log.e(logTag, "activity onCreate");
    }

    @Override
    protected void onResume() {
        super.onResume();
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // SCREEN_BRIGHT keeps the screen on and bright while resumed; ON_AFTER_RELEASE keeps it on
        // briefly after onPause releases the lock.
        wakeLock = pm.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK|
                PowerManager.ON_AFTER_RELEASE), logTag);
        wakeLock.acquire();

        // A new floating window is built on every resume; onPause only hides it.
        addFloatWindow(this);

        FloatWindow floatWindow = FloatWindowManager.getFloatWindow();

        if (floatWindow != null) {
            final View view = floatWindow.getView();
            final TextureView textureView = (TextureView) view.findViewById(R.id.textureView);
            final ZegoLiveRoom zegoLiveRoom = ZegoApiManager.getInstance().getLiveRoom();
            // The anchor's camera preview is bound after 200 ms, then the window and texture are
            // made visible, so initLayout and refresh below run before that binding.
            if (FloatWindowManager.getLiveInfo().isAnchor()) {
                textureView.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        boolean result = zegoLiveRoom.setPreviewView(textureView);
                        Log.e(logTag, "setPreviewView result: " + result);
                        view.setVisibility(View.VISIBLE);
                        textureView.setVisibility(View.VISIBLE);
                        Log.e(logTag, "VISIBLE");
                    }
                }, 200);
            }else{
                // Viewers bind playback to the texture view at once, keyed by the live stream id.
                zegoLiveRoom.updatePlayView(FloatWindowManager.getLiveInfo().getStreamId(), textureView);
            }
            initLayout();
            FloatWindowManager.getFloatWindow().refresh();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (wakeLock != null) {
            wakeLock.release();
        }
        resetFloatWindowRotation();
        FloatWindowManager.hideFloatWindow();
    }

    View floatView;
    private void addFloatWindow(final Context context){
        floatView = LayoutInflater.from(context).inflate(R.layout.h5_game_float_window, null, true);
        int floatWindowWidth = AppUtils.dpToPx(160.0F);
        // Multiplying before dividing keeps the integer result exact, e.g. 320 px wide gives 180.
        int floatWindowHeight = floatWindowWidth * 9/16;
        // Opens the full live screen from the top activity: LivePlayerActivity for a viewer, or
        // LiveActivity for the anchor with the stored stream settings. Does nothing if the live
        // info or top activity is missing.
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(FloatWindowManager.getFloatWindow() != null){
                    FloatWindowManager.LiveWindowInfo liveInfo = FloatWindowManager.getLiveInfo();
                    Activity topActivity = App.getTopActivity();
                    if (liveInfo == null || topActivity == null) {
                        return;
                    }
                    if(!liveInfo.isAnchor()){
                        topActivity.startActivity(LivePlayerActivity.createIntent(topActivity, liveInfo.getStreamId(), liveInfo.getRoomId()));
                    }else{
                        topActivity.startActivity(LiveActivity.createIntent(topActivity, liveInfo.getPublishLive(), liveInfo.getShareName(), liveInfo.isCameraFacing(), liveInfo.getOrientation(), liveInfo.isMicEnabled(), liveInfo.getGameId(), liveInfo.getTitle(), true));
                    }

                }
            }
        });
        FloatWindowManager.createWindow(context).setContentView(floatView).setWidth(floatWindowWidth).setHeight(floatWindowHeight)
                .setPosition(0, 0.7f).setOffset(1, 0.02f)
                .setGravity(2).show();
    }

    /**
     * Each listener is set only if none exists, so repeated resumes keep the first one. Both
     * listeners toast on empty text and log message types 200 to 399.
     */
    private void initLayout(){
        if(FloatWindowManager.getFloatWindow() != null){
            LogUtils.logDebug(logTag, "beforeShow");
            FloatWindowManager.LiveWindowInfo liveInfo = FloatWindowManager.getLiveInfo();
            if(!liveInfo.isAnchor()){
                FeedModel feedModel = liveInfo.getFeedModel();
                if (feedModel != null) {

                    // Orientation 2 rotates the player by 90. resetFloatWindowRotation puts it back to 0
                    // under the same condition.
                    if (2 == feedModel.getOrientation()) {
                        LiveStreamPlayManager.getInstance().setViewRotation(90);
                    }
                    if (liveInfo.getPlayImListener() == null) {
                        liveInfo.setPlayImListener(new LiveImManager.MessageListener() {
                            @Override
                            public void onMessage(String responseText, Message message) {
                                if(TextUtils.isEmpty(responseText)){
                                    ToastUtils.showToast("数据解析异常");
                                    return;
                                }
                                int type = IMMessageParser.parseType(responseText);
                                if (type > 199 && type < 400) {
                                    LogUtils.logInfo(logTag, "gameDoMessage message=" + responseText);
                                }
                            }
                        });
                    }
                }
            }else{
                if (liveInfo.getLiveImListener() == null) {
                    liveInfo.setLiveImListener(new com.soltarix.mktv.live.chatroom.LiveImManager.MessageCallback() {
                        @Override
                        public void onMessage(String responseText, Message message) {
                            if(TextUtils.isEmpty(responseText)){
                                ToastUtils.showToast("数据解析异常");
                                return;
                            }
                            int type = IMMessageParser.parseType(responseText);
                            if (type > 199 && type < 400) {
                                LogUtils.logInfo(logTag, "gameDoMessage message=" + responseText);
                            }
                        }
                    });
                }

                // Portrait anchors rotate the preview 90. It is reset to 0 in resetFloatWindowRotation and
                // when the live is ended from the back dialog.
                if(portrait){
                    ZegoApiManager.getInstance().getLiveRoom().setPreviewRotation(90);
                }
            }
        }
    }

    /**
     * Undoes initLayout's rotation under the same conditions, and runs in onPause before the
     * window is hidden.
     */
    private void resetFloatWindowRotation(){
        if(FloatWindowManager.getFloatWindow() != null){
            LogUtils.logDebug(logTag, "dismiss");
            FloatWindowManager.LiveWindowInfo liveInfo = FloatWindowManager.getLiveInfo();
            if(!liveInfo.isAnchor()){
                LiveImManager.getInstance();
                FeedModel feedModel = liveInfo.getFeedModel();
                if(feedModel != null && 2 == feedModel.getOrientation()){
                    LiveStreamPlayManager.getInstance().setViewRotation(0);
                }
            }else{
                if(portrait){
                    ZegoApiManager.getInstance().getLiveRoom().setPreviewRotation(0);
                }
            }
        }
    }

    @Override
    @Subscribe
    public void onEventMainThread(IndexedValues.IndexedValue<Object> event) {
        super.onEventMainThread(event);
        // 129 is also the index a viewer's back press posts.
        if (129 == event.getIndex() || 152 == event.getIndex()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.e(logTag, "onDestroy");
        // webView comes from the superclass and is destroyed after super.onDestroy, then the
        // floating window's live info is released.
        webView.destroy();
        FloatWindowManager.getLiveInfo().release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back is handled here; other keys go straight to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            FloatWindowManager.LiveWindowInfo liveInfo = FloatWindowManager.getLiveInfo();
            // Created once and reused; its listener is replaced on each back press.
            if(exitDialog == null){
                exitDialog = new InfoTipsDialog(context);
            }
            if(liveInfo.isAnchor()){
                exitDialog.setIntListener(new BaseDialog.OnIntResultListener() {
                    @Override
                    public void onResult(int result) {
                        // 1 = right button (end live), 0 = left button (cancel)
                        if (result == 1) {
                            exitDialog.dismiss();
                            if(H5GameActivity.this.portrait){
                                ZegoApiManager.getInstance().getLiveRoom().setPreviewRotation(0);
                            }
                            StreamPushManager.getInstance().stopLive(false, null);
                        } else if (result == 0) {
                            exitDialog.dismiss();
                        }
                    }
                });
                exitDialog.showTips(-1, "提示", "是否结束直播？", "取消","结束");

                // Consumes back, so the activity isn't finished here even when the anchor
                // confirms.
                return true;
            }else{
                // Viewers release playback and IM, post index 129, then fall through to the
                // default back handling.
                LiveStreamPlayManager.getInstance().release();
                LiveImManager.getInstance().release();
                EventBus.getDefault().post(new IndexedValues.IndexedValue<>(129, ""));
            }
        }
        return super.onKeyDown(keyCode, event);
    }


}
