/*
 * Asks the server for app version info and, depending on the reported update level, stores an
 * update flag, posts event 51 and may show an update prompt in the host activity. checkUpdate
 * starts the request; its success callback stores updateInfo and calls handleUpdateInfo, which
 * builds the prompt through initUpdateDialog before deciding whether to show it. Confirming the
 * prompt builds and shows the download dialog, and cancelling the download brings the prompt back.
 * Both dialogs set App.startPause and post event 131 when shown, then clear it and post event 130
 * when dismissed. release cancels both dialogs and drops the activity reference.
 */
package com.soltarix.mktv.usercentre.version;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.soltarix.mktv.App;
import com.soltarix.mktv.AppSettings;
import com.soltarix.mktv.R;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.event.IndexedValues.IndexedValue;
import com.soltarix.mktv.common.view.AppUpdateDialog;
import com.soltarix.mktv.common.view.InfoTipsDialog;
import com.soltarix.mktv.usercentre.version.model.AppUpdateInfo;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.PreferenceUtil;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.custom.ToastUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class UpdateChecker {

    /**
     * Held weakly so this checker does not keep the activity reachable; get() returns null once
     * the activity is collected or after release.
     */
    private WeakReference<Activity> activityRef;   //the target activity
    /**
     * Set from the latest successful response; the dialog listeners read it later, so it has to
     * stay set while either dialog can be shown.
     */
    private AppUpdateInfo updateInfo;
    private InfoTipsDialog updateDialog;    //提示更新dialog
    private AppUpdateDialog downloadDialog;    //下载dialog

    public UpdateChecker(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * The request runs asynchronously. A non-zero result code or a failure leaves updateInfo and
     * the dialogs untouched, and nothing is shown if the activity is no longer alive when the
     * result arrives.
     */
    public void checkUpdate() {
        new ApiClient.RequestBuilder().setUrl(ApiUrls.initVersion).build()
            .getWithQuery(new JsonCallback<ResultData<AppUpdateInfo>>() {
                @Override
                public void onSuccess(ResultData<AppUpdateInfo> resultData, String request_url, int statusCode) {
                    if (resultData.getCode() == 0) {
                        updateInfo = resultData.getData();
                        if (AppUtils.isActivityAlive(activityRef.get())) {
                            //handle update info
                            handleUpdateInfo();
                        }
                    }
                }

                @Override
                public void onFailure(int i, String s) {

                }
            });
    }

    private void handleUpdateInfo() {
        if (updateInfo != null) {
            initUpdateDialog();
            // Level 1 is a suggested update. The prompt shows when the stored WarnUpdateVersion
            // differs from the server version. When they match, it shows only while LoseCount is
            // 0: stored A with server B shows it, while stored B with server B and LoseCount 3
            // does not.
            if (1 == updateInfo.getNeedUpdate()) { //建议更新，给个策略
                // In all three branches the system_update flag is written and event 51 is posted.
                // The flag is true for levels 1 and 2 and false for any other level.
                PreferenceUtil.putBoolean(App.getContext(), "system_update", true);
                EventBus.getDefault().post(new IndexedValue<>(51, ""));
                SharedPreferences sp = AppUtils.getSettingsPrefs();
                String version = sp.getString("WarnUpdateVersion", "");
                if (!version.equals(updateInfo.getVersion())) {  //版本号不一样，提示
                    updateDialog.showTips(-1, "更新提示", updateInfo.getNewText(), "取消", "立即更新");
                } else {   //版本号相同
                    int count = sp.getInt("LoseCount", 0);
                    if (count == 0) {
                        updateDialog.showTips(-1, "更新提示", updateInfo.getNewText(), "取消", "立即更新");
                    }
                }
            } else if (2 == updateInfo.getNeedUpdate()) { //强制更新
                PreferenceUtil.putBoolean(App.getContext(), "system_update", true);
                EventBus.getDefault().post(new IndexedValue<>(51, ""));
                // Level 2 is a forced update. It always shows, through showWithCancelable with an
                // empty cancel label and false, unlike the two-button prompt of level 1.
                updateDialog.showWithCancelable(-1, "更新提示", updateInfo.getNewText(), "", "立即更新", false);
            } else {  //不更新
                PreferenceUtil.putBoolean(App.getContext(), "system_update", false);
                EventBus.getDefault().post(new IndexedValue<>(51, ""));
            }
        }
    }

    /**
     * The prompt is built only while the activity is alive. Its listeners capture updateDialog and
     * updateInfo through the enclosing instance.
     */
    private void initUpdateDialog() {
        if (AppUtils.isActivityAlive(activityRef.get())) {
            //apk有新版本,询问用户是否要更新
            updateDialog = new InfoTipsDialog(activityRef.get());
            updateDialog.setIntListener(new BaseDialog.OnIntResultListener() {
                @Override
                public void onResult(int i) {
                    // Result 1 is the confirm button. The prompt is dismissed before the download
                    // dialog is created, so its dismiss listener posts 130 before the download
                    // dialog's show listener posts 131.
                    if (i == 1) {
                        updateDialog.dismiss();
                        initDownloadDialog();
                        downloadDialog.showUpdate(updateInfo, R.drawable.appupdate_img, "", "软件正在下载中...",
                            "取消", "");
                    } else if (i == 0) {
                        updateDialog.dismiss();
                        ToastUtils.showToast("如需更新，请前往“设置-关于我们”");
                        // Saves the declined version through AppSettings. On later checks,
                        // handleUpdateInfo compares the WarnUpdateVersion preference with the
                        // server version to decide whether to prompt again.
                        AppSettings.setWarnUpdateVersion(updateInfo.getVersion());
                    }
                }
            });
            updateDialog.setTextListener(new BaseDialog.OnTextListener() {
                @Override
                public void onResult(String s) {

                }
            });
            updateDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // Show and dismiss are paired: showing sets startPause and posts 131, and
                    // dismissing clears it and posts 130. The cancel call in release also reaches
                    // the dismiss listener, because Dialog.cancel dismisses.
                    App.startPause = true;
                    EventBus.getDefault().post(new IndexedValue<>(131, ""));
                }
            });

            updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    App.startPause = false;
                    EventBus.getDefault().post(new IndexedValue<>(130, ""));
                }
            });

        }
    }

    /**
     * Uses activityRef.get() without an alive check. It is reached only from the prompt's confirm
     * button, and that prompt exists only if the activity was alive when it was built.
     */
    private void initDownloadDialog() {
        downloadDialog = new AppUpdateDialog(activityRef.get());
        downloadDialog.setIntListener(new BaseDialog.OnIntResultListener() {
            @Override
            public void onResult(int i) {
                // Result 1 keeps the download going and does nothing here. Result 0 and the text
                // listener both re-show the prompt, which still has the listeners attached in
                // initUpdateDialog.
                if (i == 1) { //继续下载！消失
                } else if (i == 0) { //取消下载,打开update_tips_dialog
                    updateDialog.show();
                }
            }
        });
        downloadDialog.setTextListener(new BaseDialog.OnTextListener() {
            @Override
            public void onResult(String s) {
                updateDialog.show();
            }
        });
        downloadDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                App.startPause = true;
                EventBus.getDefault().post(new IndexedValue<>(131, ""));
            }
        });

        downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                App.startPause = false;
                EventBus.getDefault().post(new IndexedValue<>(130, ""));
            }
        });
    }

    /**
     * Clears the reference and cancels both dialogs, but not a pending request. A later success
     * then passes null to AppUtils.isActivityAlive.
     */
    public void release() {
        if (activityRef != null && activityRef.get() != null) {
            activityRef.clear();
        }
        if (updateDialog != null) {
            updateDialog.cancel();
            updateDialog = null;
        }
        if (downloadDialog != null) {
            downloadDialog.cancel();
            downloadDialog = null;
        }
    }
}
