/*
 * Shows a screen of three binding rows (phone, QQ, WeChat) and links the logged-in user's account
 * to each of them. addBindItems builds the rows and reads their view holders from the row tags. It
 * paints the current state from LoginManager's saved user through refreshBindings, and only then
 * creates the BindPresenter. A QQ or WeChat tap runs a ShareSDK authorization. Its listener moves
 * to the UI thread and hands the platform's token to the presenter, which answers through
 * onBindResult; a success there stores the bind on the saved user, marks the row bound and posts
 * an EventBus event. The phone row instead opens PhoneBindActivity for a result under request code
 * 10.
 */
package com.soltarix.mktv.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.soltarix.mktv.R;
import com.soltarix.mktv.api.model.BindingData;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.data.ErrorCode;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.view.InfoTipsDialog;
import com.soltarix.mktv.common.view.LoadingDialog;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.setting.view.SettingItemInflater;
import com.soltarix.mktv.usercentre.account.PhoneBindActivity;
import com.soltarix.mktv.usercentre.account.bind.BindCallbacks;
import com.soltarix.mktv.usercentre.account.bind.BindPresenter;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.view.custom.BaseDialog;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AccountBindActivity extends BaseCompatActivity implements BindCallbacks.BindListener {
    private LinearLayout itemContainer;

    private SettingItemInflater.ItemViewHolder phoneItem;
    private View phoneRow;
    private SettingItemInflater itemBuilder;
    private TopBarView topBar;

    /**
     * ShareSDK platform of the authorization in progress, replaced by authWechat or authQq;
     * bindThirdParty reads its stored token and user id, and a failed bind clears its account.
     */
    private Platform platform;
    private BindPresenter bindPresenter;
    private InfoTipsDialog bindDialog;
    /**
     * Number from the saved user's phone bind, set by refreshBindings; while it is null or empty
     * the phone row opens the bind screen, otherwise that row's tap does nothing.
     */
    private String boundPhone;

    private SettingItemInflater.ItemViewHolder wechatItem;
    private View wechatRow;
    private SettingItemInflater.ItemViewHolder qqItem;
    private View qqRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accout_bind);
        initViews();
    }

    private void initViews() {
        topBar = getTopBar();
        topBar.setMode(3);
        topBar.setTitle("账号绑定");
        itemContainer = findViewById(R.id.llyt_account_bind);
        // The inflater adds rows into itemContainer, so it has to exist before addBindItems, which
        // does nothing while itemBuilder is null.
        itemBuilder = new SettingItemInflater(R.layout.set_item_relativelayout, itemContainer, context);
        addBindItems();
        initDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the QQ or WeChat client, and hides the
        // loading indicator there.
        dismissLoading();
    }

    @Override
    public void onCaptchaSent(int bindType, String token) {

    }

    @Override
    public void onBindResult(int bindType, int errCode, String desc) {
        dismissLoadingDialog();
        if (errCode == 0) {
            showToast("绑定成功");
            // The saved user is updated before the row changes, so a later refreshBindings shows
            // the same state; boundPhone only matters for type 0.
            saveBindToUser(bindType, boundPhone);
            //2 QQ, 1 微信
            switch (bindType) {
                // The phone row already got its number in onActivityResult, so type 0 needs no row
                // update here.
                case 0:
                    break;
                case 2:
                    showQqBound();
                    break;
                case 1:
                    showWechatBound();
                    break;
            }
            //通知绑定成功
            Object eventPresenter = new IndexedValues.IndexedValue<>(28, "");
            // Posts an IndexedValue keyed 28 with an empty value so EventBus subscribers elsewhere
            // learn that a bind succeeded.
            EventBus.getDefault().post(eventPresenter);

        } else {
            if (platform != null) {
                // Clears ShareSDK's stored authorization for that platform, so a retry starts a
                // fresh authorization.
                platform.removeAccount(true);
            }

            // ALREADY_BIND gets a dialog that stays until it is dismissed; any other code shows
            // the server's desc as a toast.
            switch (ErrorCode.fromCode(errCode)) {
                case ALREADY_BIND:
                    bindDialog.showTips(-1, "提示", "绑定失败,该账号已被注册", "", "知道了");
                    break;
                default:
                    showToast(desc);
                    break;
            }
        }
    }

    /**
     * Appends one entry to the logged-in user's bind list and saves the user, so refreshBindings
     * finds it later. Types 2, 1 and 0 set id_source; only the phone entry carries an id
     * (boundPhone), and any other type appends an entry with neither field set. Needs a logged-in
     * user with a non-null bind list.
     */
    public static void saveBindToUser(int bindType, String boundPhone) {
        //关联更新信息 id_source 0手机 1微信 2qq
        MKUser user = LoginManager.getCurrentUser();

        List<MKUser.BindsBean> binds = user.getBinds();
        MKUser.BindsBean bindsBean = new MKUser.BindsBean();
        if (bindType == 2) {
            bindsBean.setId_source(2);
        } else if (bindType == 1) {
            bindsBean.setId_source(1);
        } else if (bindType == 0) {
            bindsBean.setId(boundPhone);
            bindsBean.setId_source(0);
        }
        binds.add(bindsBean);

        user.setBinds(binds);
        LoginManager.saveUser(user);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10:
                    String bindPhone = data.getStringExtra("bindPhone");
                    // Shows the masked new number at once; refreshBindings then repaints from the
                    // saved user and overwrites this text if a phone bind is stored there.
                    phoneItem.rightTitleText.setText(maskPhone(bindPhone));
                    refreshBindings();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Resets the QQ and WeChat rows to unbound, then walks the saved user's binds and marks each
     * source it finds. With no logged-in user the rows stay unbound and boundPhone keeps its old
     * value.
     */
    private void refreshBindings() {
        //先还原
        showQqUnbound();
        showWechatUnbound();

        MKUser currentUser = LoginManager.getCurrentUser();
        if (currentUser != null) {
            List<MKUser.BindsBean> binds = currentUser.getBinds();
            for (MKUser.BindsBean b : binds) {
                //0手机 1微信 2qq
                if (b.getId_source() == 0) {
                    phoneItem.rightTitleText.setVisibility(View.VISIBLE);
                    boundPhone = b.getId();
                    phoneItem.rightTitleText.setText(maskPhone(boundPhone));
                    // The arrow is hidden only for a non-empty number, because only then does the
                    // row stop opening the bind screen.
                    if (!TextUtils.isEmpty(boundPhone)) {
                        phoneItem.arrowIcon.setVisibility(View.GONE);
                    }
                } else if (b.getId_source() == 2) {//qq
                    showQqBound();
                } else if (b.getId_source() == 1) {//微信
                    //已经绑定
                    showWechatBound();
                }
            }
        }
    }

    private void refreshBindState() {
        refreshBindings();
    }

    /**
     * Puts asterisks at indexes 3 to 6 and keeps every other character, so 12345678901 becomes
     * 123****8901. A string of 3 characters or fewer comes back unchanged, and a null argument
     * throws.
     */
    public String maskPhone(String bindPhone) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bindPhone.length(); i++) {
            if (i >= 3 && i <= 6) {
                sb.append("*");
            } else {
                sb.append(bindPhone.charAt(i));
            }
        }
        return sb.toString();
    }

    /**
     * showQqUnbound restores only the text and the arrow, so a button disabled here stays disabled
     * until the screen is rebuilt.
     */
    public void showQqBound() {
        qqItem.rightButton.setText("已绑定");
        qqItem.rightButton.setEnabled(false);
        qqItem.arrowIcon.setVisibility(View.GONE);
    }

    public void showQqUnbound() {
        qqItem.rightButton.setText("绑定");
        qqItem.arrowIcon.setVisibility(View.VISIBLE);
    }

    public void showWechatUnbound() {

        wechatItem.rightButton.setText("绑定");
        wechatItem.arrowIcon.setVisibility(View.VISIBLE);
    }


    public void showWechatBound() {
        wechatItem.rightButton.setText("已绑定");
        wechatItem.rightButton.setEnabled(false);
        wechatItem.arrowIcon.setVisibility(View.GONE);
    }

    /**
     * Keeps the platform in the field so bindThirdParty can read its token later. The loading
     * indicator is shown only once the WeChat client is known to be installed, and AuthListener
     * receives the outcome.
     */
    private void authWechat() {
        platform = ShareSDK.getPlatform(Wechat.NAME);
        if (!isPlatformReady(platform, Wechat.NAME)) {
            return;
        }
        showLoading("绑定中");
        platform.SSOSetting(false);
        AuthListener authListener = new AuthListener();
        platform.setPlatformActionListener(authListener);
        platform.authorize();
    }

    /**
     * Same flow as authWechat, for QQ.
     */
    private void authQq() {
        platform = ShareSDK.getPlatform(QQ.NAME);
        if (!isPlatformReady(platform, QQ.NAME)) {
            return;
        }
        showLoading("绑定中");
        platform.SSOSetting(false);
        AuthListener authListener = new AuthListener();
        platform.setPlatformActionListener(authListener);
        platform.authorize();
    }

    /**
     * Returns false, after a toast, only when the QQ or WeChat client is not installed; an
     * installed client or any other name returns true.
     */
    public boolean isPlatformReady(Platform platform, String platformName) {
        boolean isReady = false;
        if (!platform.isClientValid()) {
            if (QQ.NAME.equals(platformName)) {
                showToast("未安装QQ应用");
                return isReady;
            }
            if (Wechat.NAME.equals(platformName)) {
                showToast("未安装微信");
                return isReady;
            }
        }
        return true;
    }

    /**
     * Maps the listener's codes 11 and 22 to the strings that bindThirdParty switches on; any
     * other code does nothing.
     */
    private void onPlatformBound(Platform platform, int bindType) {
        //11 QQ, 22 微信
        if (bindType == 11) {
            bindThirdParty("qq");
        } else if (bindType == 22) {
            bindThirdParty("weixin");
        }
    }


    /**
     * Token and user id come from the platform field, not from the string parameter that shadows
     * it. WeChat is sent as type 1 with its user id, and QQ as type 2 with a null user id.
     */
    public void bindThirdParty(String platform) {
        BindingData data = new BindingData();
        int bindType = -1;
        String userId = null, accessToken, expIn;
        data.setOpenid(this.platform.getDb().getUserId());
        data.setAccess_token(this.platform.getDb().getToken());
        data.setExpiration_in(String.valueOf(this.platform.getDb().getExpiresIn()));
        accessToken = this.platform.getDb().getToken();
        switch (platform) {
            case "weixin":
                bindType = 1;
                userId = this.platform.getDb().getUserId();
                break;
            case "qq":
                bindType = 2;
                break;
            default:
                break;
        }
        // The presenter is null after onDestroy, so an authorization that finishes late is
        // dropped.
        if (bindPresenter != null) {
            bindPresenter.bindAccount(bindType, userId, accessToken);

        }
    }

    /**
     * Both dialog results, 0 and 1, only close the dialog.
     */
    private void initDialog() {
        bindDialog = new InfoTipsDialog(context);
        bindDialog.setIntListener(new BaseDialog.OnIntResultListener() {
            @Override
            public void onResult(int type) {
                if (type == 1) {
                    bindDialog.dismiss();
                } else if (type == 0) {
                    bindDialog.dismiss();
                }
            }
        });
    }

    /**
     * Receives ShareSDK's authorization outcome; onComplete switches to the UI thread before it
     * touches the presenter or the views.
     */
    private class AuthListener implements PlatformActionListener {

        @Override
        public void onComplete(final Platform platform, int action, HashMap<String, Object> hashMap) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (platform.getName().contains("QQ")) {
                        onPlatformBound(platform, 11);
                    } else if (platform.getName().contains("Wechat")) {
                        onPlatformBound(platform, 22);
                    }
                    // The token has already been read and handed on synchronously, so clearing the
                    // authorization here makes each bind attempt authorize afresh.
                    platform.removeAccount(true);
                }
            });

        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            // Nothing reaches the presenter on error or cancel; the stored authorization and the
            // loading dialog are both cleared.
            platform.removeAccount(true);
            LoadingDialog.dismissDialog();
            showToast("账户绑定错误");

        }

        @Override
        public void onCancel(Platform platform, int i) {
            platform.removeAccount(true);
            LoadingDialog.dismissDialog();
            showToast("已取消账户绑定");
        }
    }

    /**
     * Click ids 0 phone, 1 QQ and 2 WeChat match the ids that addBindItems passes to
     * createItemView.
     */
    public final class BindItemListener implements SettingItemInflater.OnItemClickListener {

        @Override
        public void onItemClick(int what) {
            Intent intent = null;
            switch (what) {
                case 0:
                    intent = new Intent(AccountBindActivity.this, PhoneBindActivity.class);
                    intent.putExtra("bindPhone", boundPhone);
                    // With a phone already bound, the intent is built but never started.
                    if (TextUtils.isEmpty(boundPhone)) {//如果没绑定则跳到绑定页
                        intent.putExtra("operationType", PhoneBindActivity.OPERATION_BIND);
                        startActivityForResult(intent, 10);
                    }
                    break;
                case 1:
                    authQq();
                    break;
                case 2:
                    authWechat();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Rows must be added and their holders read from the tags before refreshBindState, which
     * writes to those holders; the presenter is created last.
     */
    private void addBindItems() {

        if (itemBuilder != null) {
            BindItemListener bindItemListener = new BindItemListener();
            phoneRow = itemBuilder.createItemView(0, bindItemListener, 0,
                    "手机绑定", "", "", R.drawable.ic_enter, false, false, false);
            qqRow = itemBuilder.createItemView(1, bindItemListener, 0,
                    "QQ绑定", "", "", R.drawable.ic_enter, false, false, false);
            wechatRow = itemBuilder.createItemView(2, bindItemListener, 0,
                    "微信绑定", "", "", R.drawable.ic_enter, false, false, false);
            // All three rows share the phone row's LayoutParams object, so each gets the same 10dp
            // top margin.
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) phoneRow.getLayoutParams();
            linearParams.setMargins(0, AppUtils.dpToPx(10.0F), 0, 0);
            phoneRow.setLayoutParams(linearParams);
            qqRow.setLayoutParams(linearParams);
            wechatRow.setLayoutParams(linearParams);
            itemContainer.addView(phoneRow);
            itemContainer.addView(qqRow);
            itemContainer.addView(wechatRow);

            phoneItem = (SettingItemInflater.ItemViewHolder) phoneRow.getTag();
            qqItem = (SettingItemInflater.ItemViewHolder) qqRow.getTag();
            wechatItem = (SettingItemInflater.ItemViewHolder) wechatRow.getTag();
            // Only the QQ and WeChat rows show the bind button; the phone row shows its number in
            // rightTitleText.
            qqItem.rightButton.setVisibility(View.VISIBLE);
            wechatItem.rightButton.setVisibility(View.VISIBLE);
            //刷新绑定状态
            refreshBindState();
            bindPresenter = new BindPresenter(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bindPresenter != null) {
            bindPresenter.clear();
        }
        bindPresenter = null;

        if (bindDialog != null) {
            bindDialog.cancel();
            bindDialog = null;
        }
    }
}
