/*
 * Adds publishing, permission, exit and teardown logic on top of the live base screen, built
 * around a ZegoLiveRoom instance that a subclass creates. A permission grant leads to
 * startPublishing, which calls the subclass initialize and then configures the room. The Back key
 * routes to confirmExit, which asks for confirmation only while isPublishing is true.
 * stopPublishing reports the stop through onPublishStopped and shuts down the preview and stream,
 * and onDestroy detaches callbacks and leaves the room.
 */
package com.soltarix.mktv.shortvideo;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.common.view.ConfirmDialog;
import com.soltarix.mktv.view.custom.ChoiceDialog;
import com.zego.zegoliveroom.ZegoLiveRoom;

public abstract class BaseLiveActivity extends AbsBaseLiveActivity {

    protected String roomId = null;
    protected String publishStreamId = null;
    protected boolean isPublishing = false;
    protected boolean cameraEnabled = true;
    protected boolean isAudioEnabled = true;
    protected boolean micEnabled = true;
    protected boolean isLive = false;
    protected boolean isLoopbackEnabled = false;

    protected int roomState = 0;
    protected boolean isRecording = false;

    protected ZegoLiveRoom zegoLiveRoom = null;

    protected String sessionId = null;
    protected PhoneStateListener phoneStateListener = null;

    protected int retryCount = 0;

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 检查推流ID是否为空
     * @param publishStreamId 推流码
     */
    protected void validateText(String publishStreamId) {
        if (TextUtils.isEmpty(publishStreamId)) {

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only request code 101 is handled; any other code is ignored.
        switch (requestCode) {
            // Expects at least two results: index 0 for camera and index 1 for recording. An
            // interrupted request delivers none, and then nothing is done.
            case 101: {
                if (grantResults.length == 0) {
                    break;
                }
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // Publishing is started on a later message-loop pass rather than inside the
                    // permission callback itself.
                    new android.os.Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            startPublishing();
                        }
                    });
                    // Permission Granted

                } else {
                    if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        Toast.makeText(this, R.string.allow_camera_permission, Toast.LENGTH_LONG).show();
                    }
                    if (grantResults[1] == PackageManager.PERMISSION_DENIED) {
                        Toast.makeText(this, R.string.open_recorder_permission, Toast.LENGTH_LONG).show();

                    }
                    // On any denial, a toast is shown for each denied permission and the app
                    // details settings screen opens so the user can grant them.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);

                }
            }
            break;
        }
    }

    /**
     * 初始化方法在其中一个子类中实现
     */
    protected abstract void initialize();

    /**
     * 开始推流
     */
    protected void startPublishing() {
        // Does nothing without a stream ID; initialize must leave zegoLiveRoom non-null, because
        // it is used right after.
        if (!TextUtils.isEmpty(this.publishStreamId)) {
            this.initialize();
            this.zegoLiveRoom.enableTrafficControl(3, true);
            this.zegoLiveRoom.enableMic(this.micEnabled);
        }
    }

    /**
     * 停止推流
     */
    protected void stopPublishing() {
        // Guarded by isPublishing, so calling it twice stops the stream only once.
        if (this.isPublishing) {
            // Called first, so isPublishing is already false while the room calls below run.
            this.onPublishStopped(1, this.publishStreamId);
            this.zegoLiveRoom.stopPreview();
            this.zegoLiveRoom.stopPublishing();
            this.zegoLiveRoom.setPreviewView(null);
        }

    }

    /**
     * 对确认结束按钮进行回调
     * 如果没有开始推流，则不向用户进行询问
     */
    protected void confirmExit() {
        // Loopback is turned off on both exit paths, even when the user later cancels the dialog.
        this.isLoopbackEnabled = false;
        this.zegoLiveRoom.enableLoopback(false);
        if (!this.isPublishing) { //未开始推流
            stopLive();
            this.finish();
        } else {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setOnDialogClickListener(new ChoiceDialog.DialogClickListener() {
                @Override
                public void onClick(int choice) {
                    // Choice 1 is the confirm button, which stops and finishes; choice 0 only
                    // closes the dialog.
                    if (choice == 1) {
                        Analytics.trackEvent("mv_shoot_exit_recording");
                        stopLive();
                        dialog.dismiss();
                        BaseLiveActivity.this.finish();
                    } else if (choice == 0) {
                        dialog.dismiss();
                    }

                }
            });
            dialog.show(-1,"提示","确定结束本次表演吗?", "取消","确定");

        }
    }

    /**
     * 停止录制
     */
    protected void stopLive() {
        this.stopPublishing();
    }

    /**
     * 在按下按钮时进行的弹窗确认
     * @param keyCode 编码
     * @param event 点击动作事件
     * @return 事件是否已处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is always consumed here, so the default finish never runs; leaving goes through
            // confirmExit.
            case KeyEvent.KEYCODE_BACK:
                this.confirmExit();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 推流停止时执行
     * @param stateCode 停止状态编码
     * @param streamID 推流ID
     */
    protected void onPublishStopped(int stateCode, String streamID) {
        // Clears the publishing flag, so later Back presses exit without a dialog.
        this.isPublishing = false;
        Log.e("onPublishStop(" + streamID, "--stateCode:" + stateCode);
        this.validateText(streamID);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The publisher, player and room callbacks are cleared before logout, so no callback
        // reaches the destroyed activity.
        this.zegoLiveRoom.setZegoLivePublisherCallback(null);
        this.zegoLiveRoom.setZegoLivePlayerCallback(null);
        this.zegoLiveRoom.setZegoRoomCallback(null);
        this.zegoLiveRoom.logoutRoom();
    }
}
