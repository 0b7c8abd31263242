/*
 * Sets up a live broadcast before it starts: a camera preview in StreamViewPush, and choices made
 * through LivePrepareView callbacks for the cover image, the camera side and the screen mode. The
 * camera is configured by a delayed runnable posted in onResume and voided in onPause, and only
 * once it has run does cameraReady let a start request through. Starting goes checkAndStartLive,
 * then uploadCoverAndPublish, then publishLive, with the publishing flag blocking repeats until
 * the publish request answers. The cover is compressed into one cache file at coverPath, and if
 * that file does not exist the publish request carries an empty cover URL. On success this screen
 * finishes and LiveActivity opens with the publish result and the chosen settings.
 */
package com.soltarix.mktv.live;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.data.AppDataManager;
import com.soltarix.mktv.capture.CaptureDevice;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.util.BitmapUtil;
import com.soltarix.mktv.common.util.PermissionUtil;
import com.soltarix.mktv.common.view.LoadingDialog;
import com.soltarix.mktv.fileupload.FileUploader;
import com.soltarix.mktv.live.model.PublishLive;
import com.soltarix.mktv.live.view.LivePrepareView;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.soltarix.mktv.view.livestream.StreamViewPush;

import java.io.File;
import java.io.IOException;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 直播前准备
 */

public class LivePrepareActivity extends BaseCompatActivity implements LivePrepareView.OnActionListener {

    private final String logTag = LivePrepareActivity.class.getSimpleName();

    private LivePrepareView prepareView;
    private StreamViewPush pushView;
    private String coverPath;
    /**
     * Which camera is active: toggled by the switch action and passed to setVideoConfig, setMirror
     * and LiveActivity; it starts true while CaptureDevice.cameraId is reset to 0.
     */
    private boolean frontCamera = true;
    /**
     * Screen mode index reported by LivePrepareView; getOrientation maps 1 to 2 and any other
     * value to 1.
     */
    private int selectedIndex = 1;
    /**
     * Cleared just before this screen finishes to open LiveActivity after a successful publish.
     */
    private boolean finishing = true;
    /**
     * Set to true only by the delayed config runnable; checkAndStartLive ignores start requests
     * while it is false.
     */
    private boolean cameraReady = false;
    /**
     * Delayed camera config posted by the latest onResume. Cleared in onPause so a stale one does
     * nothing.
     */
    private Runnable pendingConfig;
    /**
     * True while the cover upload or publish request is running.
     */
    private boolean publishing = false;

    public static Intent newIntent(Context context) {
        return new Intent(context, LivePrepareActivity.class);
    }

    /**
     * Stops the stream and reapplies the video config with the current mode and camera, so the
     * preview is rebuilt for the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        pushView.stopPush();
        pushView.setVideoConfig(selectedIndex, frontCamera, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_prepare_activity);
        // getTempImageFile deletes any leftover cover file, so a cover from an earlier session is
        // not reused; until the user picks one, publishing sends an empty cover URL.
        coverPath = getTempImageFile().getAbsolutePath();
        initViews();
        // Refreshes the saved user whose forbidden data checkAndStartLive reads; the request runs
        // alongside the UI, not before it.
        fetchUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The runnable compares itself with pendingConfig, so only the latest post applies: a
        // later onResume replaces the field and onPause nulls it, and either makes an earlier post
        // return without touching the camera.
        pendingConfig = new Runnable() {
            @Override
            public void run() {
                if (pendingConfig != this) {
                    return;
                }
                pendingConfig = null;
                pushView.setVideoConfig(selectedIndex, frontCamera, true);
                cameraReady = true;

            }
        };
        // The camera is configured 500 ms after resume rather than at once, and start taps in that
        // window are ignored.
        App.postDelay(pendingConfig, 500);


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Nulling the field voids a config still waiting from onResume, and stopPush halts the
        // stream while paused.
        pendingConfig = null;
        pushView.stopPush();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(prepareView != null) {
            prepareView.dismissTip();
        }
    }

    private void initViews() {
        // Static camera id is reset to 0 each time this screen is created.
        CaptureDevice.cameraId = 0;
        pushView = (StreamViewPush) findViewById(R.id.camera_streaming_view_prepare);
        prepareView = (LivePrepareView) findViewById(R.id.live_pre_view);
        prepareView.setOnActionListener(this);
    }


    public void pickCoverImage() {

        // Asks for storage and camera permissions with request code 0; if they are granted it
        // opens the single-image picker, and if they are denied it sends the user to the app
        // settings.
        PermissionUtil.requestPermissions(this, 0, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA}, new PermissionUtil.PermissionCallback() {
            @Override
            public void onGranted() {
                // 设置图片选择器
                Intent intent = new Intent(getContext(), MultiImageSelectorActivity.class);
                intent.putExtra("crop_ratio_tpye", 1);
                // 是否显示调用相机拍照
                intent.putExtra("show_camera", false);
                // 最大图片选择数量
                intent.putExtra("max_select_count", 1);
                // 设置模式为单选
                intent.putExtra("select_count_mode", 0);
                // 进入相册页面
                ((Activity) getContext()).startActivityForResult(intent, 10);
            }

            @Override
            public void onDenied() {
                PermissionUtil.openAppSettings(LivePrepareActivity.this);
            }
        });

    }

    /**
     * Returns imageTemp.jpg in the cache dir after deleting any existing copy, and does not create
     * the file, so the path only exists once compressImage writes to it.
     */
    private File getTempImageFile() {
        String dir = getContext().getCacheDir().getAbsolutePath();
        File file = new File(dir, "imageTemp.jpg");
        if(file.exists()) {
            file.delete();
        }
        return file;
    }

    @Override
    public void onCloseAction(View view) {
        onBackPressed();
    }

    @Override
    public void onSelectFaceParamsAction(View view) {

    }

    @Override
    public void onStartLiveAction(View view) {
        checkAndStartLive(view);
    }

    /**
     * Checks, in order: the camera is configured, the saved user has no forb_1 ban, the network is
     * up, and no publish is already running; only then does it set publishing and start the
     * upload.
     */
    private void checkAndStartLive(View view) {
        if (!cameraReady) {
            Log.e(logTag, "摄像头还没准备好");
            return;
        }

        // A non-empty forb_1 value on the saved user blocks going live and shows a toast.
        if (!TextUtils.isEmpty(LoginManager.getCurrentUser().getForbidden().getForb_1())) {
            ToastUtils.showMessage("大圣不想看见您直播，并把您压在五指山下！");
            return;
        }

        if (AppUtils.isNetworkConnected()) {
            if (publishing) {
                return;
            }
            publishing = true;
            // Upload and publish are asynchronous, so the button is re-enabled as soon as the call
            // returns; it is the publishing flag that blocks repeat taps until publishLive's
            // callbacks clear it.
            view.setEnabled(false);
            uploadCoverAndPublish();
            view.setEnabled(true);
        } else {
            showToast("无网络连接");
        }
    }

    /**
     * On code 0 with data, stores the user's roles in AppDataManager and puts the current token on
     * the fresh user object before saving it; any other code, or a failure, shows the message as a
     * toast.
     */
    private void fetchUserInfo() {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.userInfoDetail)
                .build().getWithQuery(new JsonCallback<ResultData<MKUser>>() {
            @Override
            public void onSuccess(ResultData<MKUser> resultData, String json, int id) {
                if(resultData.getCode() == 0) {
                    MKUser user = resultData.getData();
                    if(user != null) {
                        AppDataManager.getInstance().setSelectedAdIds(user.getRoles());
                        user.setToken(LoginManager.getToken());
                        LoginManager.saveUser(user);
                    }
                } else {
                    ToastUtils.showMessage(resultData.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String error) {
                ToastUtils.showMessage(error);
            }
        });
    }

    /**
     * Example: the default selectedIndex 1 sends orientation 2; index 0 would send 1.
     */
    private int getOrientation() {
        return selectedIndex == 1 ? 2 : 1;
    }


    /**
     * If no compressed cover file exists it publishes at once with an empty URL; otherwise it
     * shows a dialog and uploads. Success, failure and error all dismiss the dialog and publish,
     * with the uploaded URL on success or "" otherwise, so a failed upload still goes live without
     * a cover.
     */
    public void uploadCoverAndPublish() {
        File srcFile = new File(coverPath);
        if(!srcFile.exists()) {
            publishLive("");
            return;
        }
        LoadingDialog.showDialog(context);
        FileUploader.uploadImage(coverPath, new FileUploader.UploadCallback() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(final String url) {
                // Results are moved to the main thread before the dialog is dismissed or the
                // publish request is started.
                App.postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.dismissDialog();
                        publishLive(url);
                    }
                });
            }

            @Override
            public void onFailure(String errorType, String errorMsg) {
                App.postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.dismissDialog();
                        publishLive("");
                    }
                });
            }

            @Override
            public void onError(Exception exception) {
                App.postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.dismissDialog();
                        publishLive("");
                    }
                });
            }
        });
    }

    /**
     * Posts live_type 1, the orientation, the title and the cover URL. Both the success and the
     * failure callbacks clear publishing, so after any answer the user can try again.
     */
    private void publishLive(String coverUrl) {
        showLoading("");
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.livePublishV2)
                .addParam("live_type", 1)
                .addParam("orientation", getOrientation())
                .addParam("title", prepareView.getLiveTitle())
                .addParam("cover_file", coverUrl)
                .build()
                .post(new JsonCallback<ResultData<PublishLive>>() {
                    @Override
                    public void onSuccess(ResultData<PublishLive> resultData, String json, int id) {
                        dismissLoading();
                        publishing = false;
                        if(resultData.getCode() == 0) {
                            PublishLive publishLive = resultData.getData();
                            if(publishLive != null) {
                                // On code 0 with data, this screen finishes and LiveActivity
                                // receives the publish result with the share name, camera, screen
                                // index, game id and title.
                                finishing = false;
                                finish();
                                startActivity(LiveActivity.createIntent(App.getContext(), publishLive,
                                        prepareView.getShareName(), frontCamera, selectedIndex, true,
                                        prepareView.getGameId(), prepareView.getLiveTitle(), false));
                            } else {
                                // Code 0 without data is treated as a failure and only shows the
                                // message.
                                ToastUtils.showToast(resultData.getMessage());
                            }
                        } else {
                            ToastUtils.showMessage(resultData.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        dismissLoading();
                        publishing = false;
                        ToastUtils.showMessage(error);
                    }
                });

    }

    @Override
    public void onSelectImageAction(View view) {
        pickCoverImage();
    }

    /**
     * Mirroring follows the camera side: on for the front camera, off for the back one.
     */
    @Override
    public void onSelectSwitchAction(View view) {
        frontCamera = !frontCamera;
        pushView.switchCamera();
        pushView.setMirror(frontCamera);
    }

    /**
     * Only stores the index; it takes effect at the next setVideoConfig (on resume or on a
     * configuration change) and in getOrientation.
     */
    @Override
    public void onScreenModeChanged(View view, int index) {
        selectedIndex = index;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 10:
                if (resultCode == RESULT_OK) {
                    // The picker returns the chosen image path under file_path.
                    String path = data.getStringExtra("file_path");
                    if (path != null) {
                        prepareView.setVideoImageBackground(Uri.fromFile(new File(path)));
                        try {
                            // The compressed file at coverPath is what uploadCoverAndPublish uploads.
                            // If compression fails it is only logged, and the preview still shows
                            // the picked image.
                            BitmapUtil.compressImage(path, 100, 500, 500, coverPath, 600);
                        } catch (IOException e) {
                            Log.w(logTag, e.getMessage());
                        }
                    }
                }
                break;
            // Code 11 with RESULT_OK reruns the same start checks as the button, and passes
            // recordingButton so that button's enabled state is toggled.
            case 11:
                if (resultCode == RESULT_OK) {
                    onStartLiveAction(prepareView.recordingButton);
                }
                break;
        }
    }
}
