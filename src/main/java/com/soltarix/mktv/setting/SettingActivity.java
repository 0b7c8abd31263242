/*
 * Shows the current settings list: account binding, in-app and system notification settings, cache
 * clearing, feedback, store rating, about and logout. Every onResume rebuilds the rows from
 * scratch, so the notification status, cache size and version label are current after returning
 * from other screens. SettingItemClickListener routes clicks by the index each row was created
 * with; rows 1 and 3 get no listener. Logout confirmation goes through DialogHelper to
 * LogoutPresenter, and back through onLogoutSuccess or onError to logout(). clearCache relies on
 * the file fields that computeCacheSize fills during the last rebuild.
 */
package com.soltarix.mktv.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.AppSettings;
import com.soltarix.mktv.data.AppPrefs;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.util.DialogHelper;
import com.soltarix.mktv.common.view.SwitchButton;
import com.soltarix.mktv.common.view.helper.RecyclerViewUtils;
import com.soltarix.mktv.download.AudioCache;
import com.soltarix.mktv.download.GameDownloadManager;
import com.soltarix.mktv.game.data.GameDataStore;
import com.soltarix.mktv.login.LoginActivity;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.rongcloudutils.RongCloudManager;
import com.soltarix.mktv.setting.logout.LogoutContract;
import com.soltarix.mktv.setting.logout.LogoutPresenter;
import com.soltarix.mktv.setting.view.SettingItemInflater;
import com.soltarix.mktv.setting.view.SettingItemInflater.ItemViewHolder;
import com.soltarix.mktv.setting.view.SettingItemInflater.OnItemClickListener;
import com.soltarix.mktv.usercentre.AboutUsActivity;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.FileUtils;
import com.soltarix.mktv.util.PreferenceUtil;
import com.soltarix.mktv.view.custom.ToastUtils;

import io.realm.Realm;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;

/**
 * 设置
 */
public class SettingActivity extends BaseCompatActivity implements LogoutContract.LogoutView {

    private LinearLayout itemContainer;
    private SettingItemInflater itemAdapter;
    /**
     * Replaced on every rebuild; clearCache updates the label of the current instance.
     */
    private View clearCacheItem;

    /**
     * Holder of the about row; refreshUpdateDot dereferences it, so it must be set by refreshItems
     * first.
     */
    private ItemViewHolder versionHolder;

    /**
     * Set by computeCacheSize on each rebuild and deleted by clearCache.
     */
    private File cacheFile;
    private File dataFile;
    /**
     * Filled lazily in clearCache with the game download directory.
     */
    private File   downloadFile;

    private LogoutPresenter presenter;
    /**
     * Saves each change of the in-app notification switch to AppPrefs.
     */
    private SwitchButton.OnCheckedChangeListener notificationSwitchListener = new SwitchButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(SwitchButton view, boolean isChecked) {
            AppPrefs.setInnerPushDisplay(isChecked);
        }
    };

    /**
     * No rows are built here; onResume builds them right after creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        presenter = new LogoutPresenter(this);
        initTopBar();
        initViews();
    }

    /**
     * Rebuilding here picks up changes made in system notification settings or on other screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshItems();
    }

    private void initTopBar() {
        getTopBar().setMode(3);
        getTopBar().setTitle("设置");
    }

    /**
     * Sets the grey background on the root view and passes the scroll view to
     * RecyclerViewUtils.setup.
     */
    private void initViews() {
        itemContainer = findViewById(R.id.set_linearlayout);
        itemAdapter = new SettingItemInflater(R.layout.set_item_relativelayout, itemContainer, context);
        ScrollView scrollView = findViewById(R.id.set_scrolliew);
        scrollView.getRootView().setBackgroundColor(getResources().getColor(R.color.color_grey_f5f5f5));
        RecyclerViewUtils.setup(scrollView);
    }

    /**
     * removeAllViews first keeps repeated resumes from stacking duplicate rows. Indexes 0 to 8 are
     * used; the switch row (1) and tips row (3) get a null listener, so they do not reach
     * SettingItemClickListener.
     */
    private void refreshItems() {
        if (itemAdapter != null) {
            itemContainer.removeAllViews();

            OnItemClickListener listener = new SettingItemClickListener();

            View accountBindItem = itemAdapter.createItemView(0, listener, 0, "账号绑定", "", "绑定手机，提升账号安全", R.drawable.ic_enter, false, false, false);
            View switchItem = itemAdapter.createItemView(1, null, 0, "应用内消息通知", "", "", 0, false, false, true);
            // Reflects whether notifications are enabled for the app at system level, shown as on
            // or off text.
            String status = NotificationManagerCompat.from(getContext()).areNotificationsEnabled() ? "已开启" : "已关闭";
            View notificationItem = itemAdapter.createItemView(2, listener, 0, "系统通知栏消息", "", status, R.drawable.ic_enter, false, false, false);
            View tipsItem = itemAdapter.createItemView(3, null, 0, "可在系统“设置”-“通知”中进行修改", "", "", 0, false, false, false);

            clearCacheItem = itemAdapter.createItemView(4, listener, 0, "清理缓存", "", computeCacheSize(), 0, false, false, false);
            View feedbackItem = itemAdapter.createItemView(5, listener, 0, "意见反馈", "", "", R.drawable.ic_enter, false, false, false);
            View feedsItem = itemAdapter.createItemView(6, listener, 0, "鼓励一下", "", "", R.drawable.ic_enter, false, false, false);

            // The label defaults to "V" followed by the version name; a non-empty stored
            // WarnUpdateVersion replaces it completely.
            String version = "V" + AppUtils.getVersionName(getContext());
            String updateVersion = AppUtils.getSettingsPrefs().getString("WarnUpdateVersion", "");
            if(!TextUtils.isEmpty(updateVersion))
                version = updateVersion;
            View aboutItem = itemAdapter.createItemView(7, listener, 0, "关于我们", "", version, R.drawable.ic_enter, false, false, false);

            View logoutItem = itemAdapter.createItemView(8, listener, 0, "", "退出登录", "", 0, false, false, false);
            // One LayoutParams instance, with a 10dp top margin, is shared by four rows, so any
            // later change to it affects all of them.
            LinearLayout.LayoutParams logoutParams = (LinearLayout.LayoutParams) accountBindItem.getLayoutParams();
            logoutParams.setMargins(0, AppUtils.dpToPx(10.0F), 0, 0);
            accountBindItem.setLayoutParams(logoutParams);
            switchItem.setLayoutParams(logoutParams);
            clearCacheItem.setLayoutParams(logoutParams);
            logoutItem.setLayoutParams(logoutParams);

            // Centres the logout text and enlarges it to 16sp.
            SettingItemInflater.ItemViewHolder logoutHolder = (SettingItemInflater.ItemViewHolder) logoutItem.getTag();
            RelativeLayout.LayoutParams lirLayoutParams = (RelativeLayout.LayoutParams) logoutHolder.detailText.getLayoutParams();
            lirLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            logoutHolder.detailText.setLayoutParams(lirLayoutParams);
            logoutHolder.detailText.setTextSize(16);

            itemContainer.addView(accountBindItem);
            itemContainer.addView(switchItem);
            itemContainer.addView(notificationItem);
            itemContainer.addView(tipsItem);
            itemContainer.addView(clearCacheItem);
            itemContainer.addView(feedbackItem);
            itemContainer.addView(feedsItem);
            itemContainer.addView(aboutItem);
            itemContainer.addView(logoutItem);

            // Must be assigned before refreshUpdateDot, which runs at the end of this method.
            versionHolder = (ItemViewHolder) aboutItem.getTag();

            // switch
            ItemViewHolder switchHolder = (ItemViewHolder) switchItem.getTag();
            // The switch shows the stored preference; the listener attached after it writes later
            // changes back.
            switchHolder.switchButton.setChecked(AppPrefs.isInnerPushDisplay());
            switchHolder.switchButton.setOnCheckedChangeListener(notificationSwitchListener);

            // tips
            ItemViewHolder tipsHolder = (ItemViewHolder) tipsItem.getTag();
            // Styles the tips row as a 34dp grey caption on the page's grey background.
            tipsHolder.titleText.setTextSize(14);
            tipsHolder.titleText.setTextColor(this.getResources().getColor(R.color.color_grey_999999));
            tipsHolder.root.setBackgroundColor(this.getResources().getColor(R.color.color_grey_f5f5f5));
            tipsHolder.root.getLayoutParams().height = AppUtils.dpToPx(34.0F);

            refreshUpdateDot();
        }
    }

    /**
     * Only indexes whose rows were given this listener reach the switch; 1 and 3 never arrive.
     */
    public final class SettingItemClickListener implements OnItemClickListener {

        @Override
        public void onItemClick(int index) {
            switch (index) {
                case 0://账号绑定
                    startActivity(new Intent(getContext(), AccountBindActivity.class));
                    break;
                case 2://通知推送管理
                    // The shown status is not changed here; it updates when onResume rebuilds the
                    // rows.
                    AppUtils.openNotificationSettings();
                    break;
                case 4://清理缓存
                    clearCache();
                    break;
                case 5://意见反馈
                    FeedbackAPI.openFeedbackActivity();
                    break;
                case 6://鼓励一下
                    AppUtils.openMarket(getContext());
                    break;
                case 7://关于我们
                    startActivity(new Intent(getContext(), AboutUsActivity.class));
                    break;
                case 8://退出登录
                    showLogoutConfirm();
                    break;
                default:

                    break;
            }
        }
    }

    /**
     * Cancel does nothing in the callback. Confirm dismisses the dialog and then asks the
     * presenter to log out, which answers through onLogoutSuccess or onError.
     */
    private void showLogoutConfirm() {
        DialogHelper.showDialog(
                getContext(),
                "退出登录",
                "是否确认退出登录？",
                "取消",
                false,
                "确定",
                false,
                true,
                new DialogHelper.DialogClickListener() {
                    @Override
                    public void onCancelClick(DialogInterface dialog) {

                    }

                    @Override
                    public void onConfirmClick(DialogInterface dialog, Editable input) {
                        dialog.dismiss();
                        if (presenter != null) {
                            presenter.logout();
                        }
                    }
                });
    }

    @Override
    public void onLogoutSuccess() {
        logout();
    }

    @Override
    public void onError(int errCode, String errMsg) {
        // The failure toast always shows. Error code 20000 still goes on to clear the local
        // session.
        ToastUtils.showMessage("退出失败，请重试");
        if (20000 == errCode) {
            logout();
        }
    }

    /**
     * Clears the local session, removes valid QQ and WeChat authorization, and releases RongCloud.
     * Then it opens LoginActivity with NEW_TASK and CLEAR_TASK, so Back cannot return to this
     * screen.
     */
    private void logout() {
        LoginManager.clearLocalUser();
        LoginManager.clearLoginCache();
        LoginManager.setLoggedIn(false);

        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        if (qq != null && qq.isAuthValid()) {
            qq.removeAccount(true);
        }
        Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
        if (weixin != null && weixin.isAuthValid()) {
            weixin.removeAccount(true);
        }
        RongCloudManager.release();
        Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Deletes the directories recorded by the last computeCacheSize and the audio cache. Then it
     * removes the game download directory, wipes Realm and clears GameDataStore. The loading
     * dialog is dismissed after the catch, so it closes even when a step throws.
     */
    private void clearCache() {
        showLoading("正在清理");
        if (cacheFile != null) {
            FileUtils.deletePath(cacheFile.toString());
        }
        if (dataFile != null) {
            FileUtils.deletePath(dataFile.toString());
        }
        AudioCache.getInstance().clearCache();

        try {
            if (downloadFile == null) {
                downloadFile = new File(GameDownloadManager.GAME_DIR);
            }
            if (downloadFile != null) {
                FileUtils.deletePath(downloadFile.toString());
            }

            // The inner finally cancels an uncommitted transaction and closes the instance before
            // any exception reaches the outer catch.
            Realm realm = Realm.getDefaultInstance();
            try {
                realm.beginTransaction();
                realm.deleteAll();
                realm.commitTransaction();
            } finally {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
            // Runs only if the Realm wipe succeeded; an exception there skips this call and the
            // "0KB" label.
            GameDataStore.getInstance().clearAll();

            if (cacheFile != null && dataFile != null) {
                long cacheSize = FileUtils.getFolderSize(dataFile) + FileUtils.getFolderSize(cacheFile);
                String realCacheSize = FileUtils.formatFileSize(cacheSize);
            }
            // The label is set to "0KB" directly and the toast is shown only if the label view is
            // found.
            TextView titleTextView = clearCacheItem.findViewById(R.id.set_textview_right_title);
            if (null != titleTextView) {
                titleTextView.setText("0KB");
                ToastUtils.makeToast("清除成功啦", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dismissLoadingDialog();
    }

    /**
     * The total counts the storage, cache and audio directories but not the game download
     * directory that clearCache also deletes.
     */
    private String computeCacheSize() {
        try {
            cacheFile = new File(AppSettings.getCacheDirPath(context));
            dataFile = new File(AppSettings.storageDir);
            File audioCacheFile = new File(AudioCache.getInstance().getCachePath());

            long cacheSize = FileUtils.getFolderSize(dataFile) + FileUtils.getFolderSize(cacheFile) + FileUtils.getFolderSize(audioCacheFile);
            return FileUtils.formatFileSize(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Only index 51 is handled; it refreshes the update dot on the about row.
     */
    @Subscribe
    public void onEventMainThread(IndexedValues.IndexedValue<String> event) {
        int index = event.getIndex();
        if (index == 51){
            refreshUpdateDot();
        }
    }

    /**
     * The "system_update" flag true places a red dot, sized to its minimum dimensions, to the
     * right of the about title; false clears all compound drawables.
     */
    private void refreshUpdateDot() {
        boolean isUpdate = PreferenceUtil.getBoolean(App.getContext(), "system_update");
        if ( !isUpdate) {
            versionHolder.titleText.setCompoundDrawables(null, null, null, null);
        } else {
            Drawable drawable = versionHolder.titleText.getContext().getResources().getDrawable(R.drawable.red_point_shape);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            versionHolder.titleText.setCompoundDrawables(null, null, drawable, null);
        }
    }

}
