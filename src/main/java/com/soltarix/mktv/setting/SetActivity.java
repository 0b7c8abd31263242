/*
 * Shows an older, deprecated settings list and handles its row clicks, cache clearing and logout.
 * onCreate builds the top bar and the SettingItemInflater, then sends a request for the
 * withdraw-password state; its callback builds the rows whether it succeeds or fails. Row clicks
 * reach onItemClick through SetItemClickListener, using the index each row was created with.
 * Logout goes from a confirm dialog to LogoutPresenter, and back through onLogoutSuccess or
 * onError to logout(). The activity registers with EventBus in onCreate and unregisters in
 * onDestroy, so two event indexes can refresh the bind icons and the update dot.
 */
package com.soltarix.mktv.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.soltarix.mktv.AppSettings;
import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.common.view.InfoTipsDialog;
import com.soltarix.mktv.download.AudioCache;
import com.soltarix.mktv.game.data.GameDataStore;
import com.soltarix.mktv.login.LoginActivity;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.rongcloudutils.RongCloudManager;
import com.soltarix.mktv.setting.logout.LogoutContract;
import com.soltarix.mktv.setting.logout.LogoutPresenter;
import com.soltarix.mktv.setting.view.SettingItemInflater;
import com.soltarix.mktv.setting.view.SettingItemInflater.OnItemClickListener;
import com.soltarix.mktv.usercentre.AboutUsActivity;
import com.soltarix.mktv.usercentre.EditPersonalActivity;
import com.soltarix.mktv.usercentre.FeedBackActivity;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.FileUtils;
import com.soltarix.mktv.util.PreferenceUtil;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.custom.ToastUtils;

import io.realm.Realm;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 设置界面
 * @see SettingActivity
 */
@Deprecated
public class SetActivity extends BaseCompatActivity implements LogoutContract.LogoutView {

    private LinearLayout itemContainer;
    /**
     * Created in initViews; populateItems builds nothing while it is null.
     */
    private SettingItemInflater itemAdapter;
    View accountBindItem;
    /**
     * Assigned in populateItems; refreshBindStatus dereferences it, so it is only usable after the
     * rows exist.
     */
    SettingItemInflater.ItemViewHolder accountBindHolder;
    View clearCacheItem;
    SettingItemInflater.ItemViewHolder aboutHolder;
    View aboutItem;
    /**
     * Written after a cache clear.
     */
    private String cacheSize;
    /**
     * Set as a side effect of computeCacheSize, which runs while the rows are built; the
     * clear-cache branch deletes this path and skips it while it is null.
     */
    File cacheFile;
    File dataFile;
    /**
     * Built once in initLogoutDialog and reused for every logout confirmation.
     */
    private InfoTipsDialog logoutDialog;
    private LogoutPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_activity);

        // The context must be assigned before initViews, which hands it to the
        // SettingItemInflater and the logout dialog.
        context = this;

        prefs = AppUtils.getSettingsPrefs();
        presenter = new LogoutPresenter(this);

        initTopBar();
        // initViews must run before loadCashPasswordState: the request callback calls
        // populateItems, which does nothing while itemAdapter is still null.
        initViews();
        loadCashPasswordState();

        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Requests the withdraw-password state; the row list appears only after this request answers,
     * on success or failure.
     */
    private void loadCashPasswordState() {
        new ApiClient.RequestBuilder()
                .setKeepData(false)
                .setUrl(ApiUrls.withdrawIssetPassword)
                .build()
                .getWithQuery(new JsonCallback<ResultData<Object>>() {
                    @Override
                    public void onSuccess(ResultData<Object> data, String msg, int code) {
                        // A result code of 0 and any other code both lead to populateItems, so the
                        // same rows are built either way.
                        if (data.getCode() == 0) {
                            populateItems(true);
                        } else {
                            populateItems(false);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        populateItems(false);
                    }
                });
    }

    /**
     * Rows are not rebuilt here, so the bind icons and update dot change only through
     * onEventMainThread.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        itemContainer = findViewById(R.id.set_linearlayout);
        itemAdapter = new SettingItemInflater(R.layout.set_item_relativelayout, itemContainer, context);
        initLogoutDialog();
    }

    /**
     * A dialog result of 1 dismisses it and asks the presenter to log out; 0 only dismisses it;
     * any other value leaves the dialog showing.
     */
    private void initLogoutDialog() {
        logoutDialog = new InfoTipsDialog(context);
        logoutDialog.setIntListener(new BaseDialog.OnIntResultListener() {
            @Override
            public void onResult(int result) {
                if (result == 1) {
                    logoutDialog.dismiss();
                    if (presenter != null) {
                        presenter.logout();
                    }
                } else if (result == 0) {
                    logoutDialog.dismiss();
                }
            }
        });
    }

    /**
     * Appends rows without clearing the container first, so it is meant to run once per activity
     * instance. The first argument of each createItemView call matches a case in onItemClick.
     */
    private void populateItems(boolean isAgent) {
        if(itemAdapter != null) {
            OnItemClickListener listener = new SetItemClickListener();
            View editItem = itemAdapter.createItemView(0, listener, R.drawable.information_icon, "编辑个人资料", "", "", R.drawable.ic_enter, true, false, false);
            accountBindItem = itemAdapter.createItemView(1, listener, R.drawable.relevancy_icon, "账号绑定", "", "", R.drawable.ic_enter, true , false, false);
            // computeCacheSize also fills cacheFile and dataFile here, and the clear-cache click
            // later depends on them.
            clearCacheItem = itemAdapter.createItemView(3, listener, R.drawable.clean_cache, "清除缓存", "", computeCacheSize(), R.drawable.ic_enter, true, false, false);
            View   rewardItem = itemAdapter.createItemView(7, listener, R.drawable.personal_setting_support, "鼓励一下", "", "", R.drawable.ic_enter, true, false, false);
            // The about row's right text is the stored WarnUpdateVersion string, or empty if none
            // is stored.
            aboutItem = itemAdapter.createItemView(5, listener, R.drawable.about_us, "关于我们", "", AppUtils.getSettingsPrefs().getString("WarnUpdateVersion", ""), R.drawable.ic_enter, false, false, false);


            // The logout row has no icons; its text sits in the detail slot and gets a 12dp top
            // margin to set it apart.
            View logoutItem = itemAdapter.createItemView(6, listener, 0, "", "退出登录", "", 0, false, false, false);
            LinearLayout.LayoutParams logoutParams = (LinearLayout.LayoutParams) logoutItem.getLayoutParams();
            logoutParams.setMargins(0, AppUtils.dpToPx(getContext(), 12.0F), 0, 0);
            logoutItem.setLayoutParams(logoutParams);

            itemContainer.addView(editItem);
            itemContainer.addView(accountBindItem);
            itemContainer.addView(clearCacheItem);
            itemContainer.addView(rewardItem);
            itemContainer.addView(aboutItem);

            itemContainer.addView(logoutItem);
            itemContainer.invalidate();

            // Each row's ViewHolder comes from its view tag. The three bind icons start hidden and
            // are made visible here.
            accountBindHolder = (SettingItemInflater.ItemViewHolder) accountBindItem.getTag();
            accountBindHolder.rightIcon1.setVisibility(View.VISIBLE);
            accountBindHolder.rightIcon2.setVisibility(View.VISIBLE);
            accountBindHolder.rightIcon3.setVisibility(View.VISIBLE);



            // aboutHolder must be set before refreshUpdateDot runs just below.
            aboutHolder = (SettingItemInflater.ItemViewHolder) aboutItem.getTag();

            SettingItemInflater.ItemViewHolder logoutHolder = (SettingItemInflater.ItemViewHolder) logoutItem.getTag();
            // Centres the logout text inside its row instead of leaving it at the default detail
            // position.
            RelativeLayout.LayoutParams lirLayoutParams = (RelativeLayout.LayoutParams) logoutHolder.detailText.getLayoutParams();
            lirLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            logoutHolder.detailText.setLayoutParams(lirLayoutParams);
            logoutHolder.detailText.setTextSize(14);

            refreshBindStatus();
            refreshUpdateDot();
        }
    }

    /**
     * Forwards every row click to the activity's private onItemClick.
     */
    public final class SetItemClickListener implements OnItemClickListener {

        @Override
        public void onItemClick(int index) {
            SetActivity.this.onItemClick(index);
        }
    }

    /**
     * Reads the "system_update" flag. If it is true, a red dot goes to the right of the about
     * title; setBounds is needed because setCompoundDrawables draws with the bounds already set.
     * If it is false, all compound drawables are cleared.
     */
    private void refreshUpdateDot() {
        boolean isUpdate = PreferenceUtil.getBoolean(App.getContext(), "system_update");
        if ( !isUpdate) {
            aboutHolder.titleText.setCompoundDrawables(null, null, null, null);
        } else {
            Drawable drawable = aboutHolder.titleText.getContext().getResources().getDrawable(R.drawable.red_point_shape);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            aboutHolder.titleText.setCompoundDrawables(null, null, drawable, null);
        }
    }
    /**
     * Resets all three icons to unbound first, so an account that lost a binding no longer shows
     * it. Then each bind entry lights one icon: id_source 0 the phone icon, 2 the QQ icon and 1
     * the WeChat icon. With no logged-in user, all three stay unbound.
     */
    private void refreshBindStatus(){
        accountBindHolder.rightIcon1.setImageResource(R.drawable.setting_small_phone_unbind);
        accountBindHolder.rightIcon2.setImageResource(R.drawable.setting_small_qq_unbind);
        accountBindHolder.rightIcon3.setImageResource(R.drawable.setting_small_weixin_unbind);
        if (LoginManager.getUser() != null){
            for (MKUser.BindsBean bean:LoginManager.getUser().getBinds()) {
                if (bean.getId_source() == 0){
                    accountBindHolder.rightIcon1.setImageResource(R.drawable.setting_small_phone_bind);
                }if (bean.getId_source() == 2){
                    accountBindHolder.rightIcon2.setImageResource(R.drawable.setting_small_qq_bind);
                }if (bean.getId_source() == 1){
                    accountBindHolder.rightIcon3.setImageResource(R.drawable.setting_small_weixin_bind);
                }
            }

        }
    }

    /**
     * Index 28 refreshes the bind icons and index 51 the update dot; other indexes are ignored.
     * Both refreshes need the holders that populateItems sets.
     */
    @Subscribe
    public void onEventMainThread(IndexedValues.IndexedValue<String> event) {
        int index = event.getIndex();
        if (index == 28){
            refreshBindStatus();
        }else if (index == 51){
            refreshUpdateDot();
        }
    }

    /**
     * Adds up the storage directory, the cache directory and the audio cache, then formats the
     * total. Any exception gives an empty string, which the row shows as blank.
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

    @Override
    public void onLogoutSuccess() {
        logout();
    }

    /**
     * The failure toast always shows. Error code 20000 still goes on to clear the local session.
     */
    @Override
    public void onError(int errCode, String errMsg) {
        ToastUtils.showMessage("退出失败，请重试");
        if (20000 == errCode) {
            logout();
        }
    }

    /**
     * Cases 0, 1, 3, 5, 6 and 7 have rows in populateItems.
     */
    private void onItemClick(int position) {
        switch (position){
            case 0://编辑资料
                startActivity(EditPersonalActivity.createIntent(context));
                break;
            case 1://账号绑定
                startActivity(new Intent(SetActivity.this, AccountBindActivity.class));
                break;
            case 2://现金
                startActivity(CashSettingActivity.createIntent(context));
                break;
            case 3://清理缓存
                showLoading("正在清理");
                // Deletes the two directories recorded by computeCacheSize, then the audio cache.
                // After that it wipes every Realm object in one transaction and clears
                // GameDataStore.
                if (cacheFile != null) {
                    FileUtils.deletePath(cacheFile.toString());
                }
                if (dataFile != null) {
                    FileUtils.deletePath(dataFile.toString());
                }
                AudioCache.getInstance().clearCache();
                // Declared outside the try so the finally block can close it, even if
                // getDefaultInstance or the transaction throws.
                Realm realm = null;
                try {
                    realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    realm.deleteAll();
                    realm.commitTransaction();
                    GameDataStore.getInstance().clearAll();
                    // This recount covers only the two directories, not the audio cache.
                    if (cacheFile != null && dataFile != null) {
                        cacheSize = FileUtils.formatFileSize(FileUtils.getFolderSize(dataFile) + FileUtils.getFolderSize(cacheFile));
                    }
                    // The label is set to "0KB" directly rather than from the recount; if the
                    // Realm step throws, the label and the toast are skipped.
                    TextView titleTextView = clearCacheItem.findViewById(R.id.set_textview_right_title);
                    if (null != titleTextView) {
                        titleTextView.setText("0KB");
                        ToastUtils.makeToast("清除成功啦", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // If commit was not reached, the open transaction is cancelled before the
                    // instance is closed.
                    if (realm != null) {
                        if (realm.isInTransaction()) {
                            realm.cancelTransaction();
                        }
                        realm.close();
                    }
                }
                // Runs after the try/finally, so the loading dialog closes whether clearing
                // succeeded or not.
                dismissLoadingDialog();
                break;
            case 4://意见反馈
                startActivity(new Intent(SetActivity.this, FeedBackActivity.class));
                break;
            case 5://关于我们
                startActivity(new Intent(SetActivity.this, AboutUsActivity.class));
                break;
            case 6:
                showLogoutConfirm();
                break;
            case 7:
                AppUtils.openMarket(this);
                break;
            default:

                break;
        }
    }

    private void initTopBar(){
        topBar = getTopBar();
        topBar.setMode(3);
        topBar.setTitle("设置");
    }
    /**
     * Assigned in onCreate before initViews hands it to the inflater and the dialog.
     */
    private Context context;
    private SharedPreferences prefs;
    private TopBarView topBar;

    /**
     * Opens the dialog set up in initLogoutDialog; its result listener decides whether logout
     * proceeds.
     */
    private void showLogoutConfirm() {
        logoutDialog.showTips(-1, "提示", "是否确认退出登录？", "取消", "确定");
    }

    /**
     * Clears the local session, removes QQ and WeChat authorization where it is still valid, and
     * releases RongCloud. Then it opens LoginActivity with NEW_TASK and CLEAR_TASK, so the
     * existing task, including this screen, is removed and Back cannot return to it.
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
        Intent intent = new Intent(SetActivity.this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void exitPage() {

        finish();

    }

    /**
     * Back is consumed here and finishes the activity through exitPage; all other keys fall
     * through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Balances the registration made in onCreate, so a destroyed activity no longer receives the
     * refresh events.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
