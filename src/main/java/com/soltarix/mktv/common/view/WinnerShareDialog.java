/*
 * Shows a full-width share and purchase panel anchored to the bottom of the screen and runs two
 * flows from it: sharing to one of five social platforms, and buying a relive or exclude card with
 * diamonds. Callers set a scene index through showShare or showWithAmount. applyScene turns that
 * index into the server scenes code and the visible layout, and later taps use the same index to
 * pick analytics event names and the share mode held in shareConfig. Card prices, rule text and
 * the invite code arrive asynchronously from AppDataManager settings in initRuleList, so both
 * prices stay at their default of 10 until then. A successful purchase dismisses the panel,
 * refreshes the diamond balance and posts EventBus messages, and share completion is reported
 * through platformListener.
 */
package com.soltarix.mktv.common.view;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.ShareDataBean;
import cn.sharesdk.onekeyshare.ShareUtils;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.model.SettingBean;
import com.soltarix.mktv.api.request.ApiCallback;
import com.soltarix.mktv.api.request.ApiRequest;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.layoutmanager.LinearLayoutManagerWrapper;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.util.ImageUtils;
import com.soltarix.mktv.data.AppDataManager;
import com.soltarix.mktv.home2.MallDialogActivity;
import com.soltarix.mktv.home2.model.ExcludeCardBean;
import com.soltarix.mktv.home2.model.InviteBean;
import com.soltarix.mktv.home2.model.QuestionHomeBean;
import com.soltarix.mktv.login.account.LoginManager;
import com.soltarix.mktv.play.model.QuestionShareBean;
import com.soltarix.mktv.play.view.GameH5View;
import com.soltarix.mktv.question.game.model.QuestionCardConfig;
import com.soltarix.mktv.question.liveplay.view.QuestionShareView;
import com.soltarix.mktv.utils.AppUtils;
import com.soltarix.mktv.utils.ClickGuard;
import com.soltarix.mktv.utils.DiamondManager;
import com.soltarix.mktv.utils.Logger;
import com.soltarix.mktv.view.custom.ChoiceDialog;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Bottom-anchored dialog for sharing a result and buying relive or exclude cards. The caller picks
 * a scene with showShare or showWithAmount. That scene decides the layout, the analytics event names,
 * the share mode and the scenes value sent to the server.
 */
public class WinnerShareDialog extends ChoiceDialog {
    public static String TAG = "WinnerShareDialog";

    public void setShareCallback(GameH5View.ShareResultCallback shareResultCallback) {
        this.shareResultCallback = shareResultCallback;
    }

    /**
     * Chooses which purchase confirmBuyCard runs and which stored price it checks:
     * TYPE_RELIVE_CARD goes to BUY_RELIVE_CARD and TYPE_DECREASE_CARD goes to BUY_EXCLUDE_CARD.
     */
    private enum CardType {
        TYPE_RELIVE_CARD,
        TYPE_DECREASE_CARD
    }

    /**
     * The layout is inflated before init because init looks up, by id, the views that this layout
     * declares.
     */
    public WinnerShareDialog(Context context) {
        super(context,R.style.Translucent_NoTitle);

        setContentView(R.layout.dialog_winner_share);
        init();

    }

    /**
     * Created in initRuleList and filled once the settings callback delivers the relive card
     * rules.
     */
    private RuleAdapter ruleAdapter;

    /**
     * Below Honeycomb this uses the older android.text clipboard, and from Honeycomb on it uses a
     * plain-text ClipData. Both branches end with the same success toast.
     */
    private void copyToClipboard(String str) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(str);
        } else {
            android.content.ClipboardManager clipManager = (android.content.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("text label", str);
            clipManager.setPrimaryClip(clipData);
        }
        ToastUtils.makeText((CharSequence) "复制成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * The buy-tap analytics event (action 2) is logged before the network check, so the tap is
     * counted even when offline. The flow continues to confirmBuyCard only when a connection is
     * reported.
     */
    private void buyCard(CardType cardType) {
        reportShareEvent(scenePos,2);
        if (!AppUtils.isNetworkConnected()) {
            ToastUtils.showMessage("网络异常，请稍后重试");
        } else {
            confirmBuyCard(cardType);
        }
    }

    /**
     * Maps a scene index from 0 to 6 and an action from 0 to 3 to one analytics event name, and
     * logs nothing for any other scene or action. For example, scene 4 with action 1 sends
     * ansroom_out_share_success. Scenes 0 and 6 keep separate event names even though applyScene
     * gives both the same scenes code.
     */
    public void reportShareEvent(int selfScene,int action ){
        //action 0 分享  1 分享成功 2点击购买道具 3购买成功
        switch (selfScene){
            case 0:
                if(action==0){
                    Analytics.onEvent("ansroom_card_share");
                }else if(action==1){
                    Analytics.onEvent("ansroom_card_share_done");
                }else if(action==2){
                    Analytics.onEvent("ansroom_card_buy");
                }else if(action==3){
                    Analytics.onEvent("ansroom_card_buy_done");
                }
                break;
            case 1:
                if(action==0){
                    Analytics.onEvent("ansroom_share_recommend");
                }else if(action==1){
                    Analytics.onEvent("ansroom_share_recommend_done");
                }else if(action==2){
                    Analytics.onEvent("ansroom_share_buy");
                }else if(action==3){
                    Analytics.onEvent("ansroom_share_buy_done");
                }
                break;
            case 2:
                if(action==0){
                    Analytics.onEvent("home_card_share");
                }else if(action==1){
                    Analytics.onEvent("home_card_share_done");
                }else if(action==2){
                    Analytics.onEvent("home_card_buy");
                }else if(action==3){
                    Analytics.onEvent("home_card_buy_done");
                }
                break;
            case 3:
                if(action==0){
                    Analytics.onEvent("ansroom_win_share");
                }else if(action==1){
                    Analytics.onEvent("ansroom_win_share_success");
                }else if(action==2){
                    Analytics.onEvent("ansroom_win_buy");
                }else if(action==3){
                    Analytics.onEvent("ansroom_win_buy_done");
                }
                break;
            case 4:
                if(action==0){
                    Analytics.onEvent("ansroom_out_share");
                }else if(action==1){
                    Analytics.onEvent("ansroom_out_share_success");
                }else if(action==2){
                    Analytics.onEvent("ansroom_out_buy");
                }else if(action==3){
                    Analytics.onEvent("ansroom_out_buy_done");
                }
                break;
            case 5:
                if(action==0){
                    Analytics.onEvent("ansroom_late_share");
                }else if(action==1){
                    Analytics.onEvent("ansroom_late_share_success");
                }else if(action==2){
                    Analytics.onEvent("ansroom_late_buy");
                }else if(action==3){
                    Analytics.onEvent("ansroom_late_buy_done");
                }
                break;
            case 6:
                if(action==0){
                    Analytics.onEvent("ansroom_exclude_card_share");
                }else if(action==1){
                    Analytics.onEvent("ansroom_exclude_card_share_done");
                }else if(action==2){
                    Analytics.onEvent("ansroom_exclude_card_buy");
                }else if(action==3){
                    Analytics.onEvent("ansroom_exclude_card_buy_done");
                }
                break;
        }
    }

    /**
     * Picks the price for the card type and compares it with the cached diamond count. If the
     * balance is lower, it goes to showDiamondNotEnough and returns before the confirm dialog is
     * set up. With the default price of 10 and a balance of 7, the purchase stops here. With 10 or
     * more, the right button dismisses the dialog and starts the matching request.
     */
    public void confirmBuyCard(final CardType cardType) {
        final ConfirmDialog dialog = new ConfirmDialog(getContext());

        String title = "";
        String desc = null;
        if(CardType.TYPE_DECREASE_CARD==cardType){
            desc = String.format("确定花费%s钻购买1张排错卡吗?",decreaseWorthDiamonds);
        }else if(CardType.TYPE_RELIVE_CARD==cardType){
            desc = String.format("确定花费%s钻购买1张复活卡吗?",reliveWorthDiamonds);
        }
        // Any type other than the exclude card uses the relive price, which matches the
        // description branches above.
        int diamond = (CardType.TYPE_DECREASE_CARD==cardType?decreaseWorthDiamonds:reliveWorthDiamonds);

        if(DiamondManager.getDiamondCount()<diamond){
            showDiamondNotEnough();
            return;
        }
        dialog.setup(0, title, desc, "取消", "确定");
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDialogClickListener(new ChoiceDialog.DialogClickListener() {
            @Override
            public void onClick(int which) {
                if (which == BUTTON_LEFT) {
                    dialog.dismiss();
                } else if (BUTTON_RIGHT == which) {
                    dialog.dismiss();
                    switch (cardType){
                        case TYPE_RELIVE_CARD:
                            buyReliveCard();
                            break;
                        case TYPE_DECREASE_CARD:
                            buyDecreaseCard();
                            break;
                        default:
                            Logger.info(TAG,"unknown card type........");
                            break;
                    }
                }
            }
        });
    }

    /**
     * Sends BUY_RELIVE_CARD with source 1 when scenes is 1, which only scene 2 sets, and source 2
     * otherwise. The same source value later decides which EventBus message carries the result.
     */
    private void buyReliveCard(){
        int sourceType ;
        if(1==scenes){
            sourceType = 1;
        }else{
            sourceType = 2;
        }

        new ApiRequest.Builder().url(ApiUrls.BUY_RELIVE_CARD)
                .param("source",sourceType)
                .build()
                .execute(new ApiCallback() {
                    @Override
                    public void onSuccess(Object obj, String str, int status) {
                        // The callback object is cast unchecked, so this relies on the response
                        // having been parsed into ResultData of InviteBean.
                        handleResult((ResultData<InviteBean>) obj,str,status);
                    }

                    public void handleResult(ResultData<InviteBean> data, String str, int status) {
                        if(data==null){
                            ToastUtils.showMessage("网络异常！");
                            return;
                        }

                        // Success means code 0 with non-null data. A null response or null data
                        // falls back to the generic network-error toast, and a non-zero code shows
                        // the server message when it has one.
                        if (data.getCode() == 0) {
                            final ResultData<InviteBean> resultData = data;
                            if(resultData.getData()==null){
                                ToastUtils.showMessage("网络异常！");
                                return;
                            }
                            // Both branches are successes: a result of 1 gets the "usable from the
                            // next round" toast, and any other result gets the plain "got one
                            // card" toast.
                            if(resultData.getData().getResult()==1){
                                ToastUtils.showMessage("购买成功，下一场开始即可使用");
                            }else{
                                ToastUtils.showMessage("成功获得一枚复活卡");
                            }

                            // The panel closes before the balance refresh, so the follow-up events
                            // are posted after the dialog is already dismissed.
                            dismiss();

                            // Events are posted only if the diamond refresh succeeds.
                            // DIAMOND_CHANGED goes first. Then source 1 posts code 147 with the
                            // new card count as a string, and source 2 posts code 148 with the
                            // whole InviteBean.
                            DiamondManager.refreshDiamond(new DiamondManager.DiamondCallback() {
                                @Override
                                public void onResult(boolean isSuccess) {
                                    if(isSuccess){
                                        EventBus.getDefault().post(new EventCodes.EventMessage<String>(EventCodes.DIAMOND_CHANGED,""));

                                        if(resultData.getData()!=null){
                                            if(sourceType==1){
                                                EventBus.getDefault().post(new EventCodes.EventMessage(147,""+resultData.getData().getResurrectionCardNum()));
                                            }else{
                                                EventBus.getDefault().post(new EventCodes.EventMessage(148,resultData.getData()));
                                            }
                                        }

                                    }
                                }
                            });
                            // Purchase-done analytics (action 3) fires right after the refresh is
                            // started, not after the refresh returns.
                            reportShareEvent(scenePos,3);

                        } else {
                            ToastUtils.showMessage(TextUtils.isEmpty(data.getMessage()) ? "网络异常！" : data.getMessage());
                        }
                    }

                    @Override
                    public void onFail(int status, String str) {
                        ToastUtils.showMessage("网络异常！");
                    }
                });

    }

    /**
     * Mirrors buyReliveCard against BUY_EXCLUDE_CARD, parsing into ExcludeCardBean. It uses the
     * same source rule and the same success and error handling, with different event codes.
     */
    private void buyDecreaseCard(){
        int sourceType ;
        if(1==scenes){
            sourceType = 1;
        }else{
            sourceType = 2;
        }

        new ApiRequest.Builder().url(ApiUrls.BUY_EXCLUDE_CARD)
                .param("source",sourceType)
                .build()
                .execute(new ApiCallback() {
                    @Override
                    public void onSuccess(Object obj, String str, int status) {
                        handleResult((ResultData<ExcludeCardBean>) obj, str, status);
                    }

                    public void handleResult(ResultData<ExcludeCardBean> data, String str, int status) {
                        if(data==null){
                            ToastUtils.showMessage("网络异常！");
                            return;
                        }

                        if (data.getCode() == 0) {
                            final ResultData<ExcludeCardBean> resultData = data;
                            if(resultData.getData()==null){
                                ToastUtils.showMessage("网络异常！");
                                return;
                            }
                            if(resultData.getData().getResult()==1){
                                ToastUtils.showMessage("购买成功，下一场开始即可使用");
                            }else{
                                ToastUtils.showMessage("成功获得一枚排错卡");
                            }

                            dismiss();

                            DiamondManager.refreshDiamond(new DiamondManager.DiamondCallback() {
                                @Override
                                public void onResult(boolean isSuccess) {
                                    if(isSuccess){
                                        EventBus.getDefault().post(new EventCodes.EventMessage<String>(EventCodes.DIAMOND_CHANGED,""));

                                        if(resultData.getData()!=null){
                                            // Source 1 posts code 153 with the exclude-card count
                                            // as a string, and source 2 posts code 1481 with the
                                            // whole ExcludeCardBean.
                                            if(sourceType==1){
                                                EventBus.getDefault().post(new EventCodes.EventMessage(153,""+resultData.getData().getExcludeCardNum()));
                                            }else{
                                                EventBus.getDefault().post(new EventCodes.EventMessage(1481,resultData.getData()));
                                            }
                                        }

                                    }
                                }
                            });
                            reportShareEvent(scenePos,3);

                        } else {
                            ToastUtils.showMessage(TextUtils.isEmpty(data.getMessage()) ? "网络异常！" : data.getMessage());
                        }
                    }

                    @Override
                    public void onFail(int status, String str) {
                        ToastUtils.showMessage("网络异常！");
                    }
                });

    }

    /**
     * Reports the share tap (action 0), asks for settings so shareConfig can be refreshed, then
     * picks the share mode by scene. A config flag of 1 means an image-only share, and any other
     * value means a server-built link share.
     */
    private void shareToPlatform(String platform) {
        Logger.debug(TAG, "sharePlatform begin");

        reportShareEvent(scenePos,0);

        AppDataManager.getInstance().loadSettings(new AppDataManager.ResultCallback<SettingBean>() {
            @Override
            public void onResult(SettingBean settingBean) {
                if(settingBean!=null){
                    shareConfig = settingBean.getShareConfig();
                }
            }
        });

        // This check uses shareConfig as it stands when loadSettings returns; while it is still
        // null, the image-only path is taken. A scenePos outside 0 to 6 matches no case below, so
        // nothing is shared.
        if(shareConfig==null){
            shareImageOnly(platform);
            return;
        }
        switch (scenePos){
            // Scenes 0 and 6 both read the quiz-live-card flag, just as they share a scenes code
            // in applyScene.
            case 0:
                if(shareConfig.getQuizLiveCard()==1){
                    shareImageOnly(platform);
                }else{
                    shareWithPlatform(platform);
                }
                break;
            case 1:
                if(shareConfig.getQuizLive()==1){
                    shareImageOnly(platform);
                }else{
                    shareWithPlatform(platform);
                }
                break;
            case 2:
                if(shareConfig.getQuizHomePageCard()==1){
                    shareImageOnly(platform);
                }else{
                    shareWithPlatform(platform);
                }
                break;
            case 3:
                if(shareConfig.getQuizSuccess()==1){
                    shareImageOnly(platform);
                }else{
                    shareWithPlatform(platform);
                }
                break;
            case 4:
                if(shareConfig.getQuizFail()==1){
                    shareImageOnly(platform);
                }else{
                    shareWithPlatform(platform);
                }
                break;
            case 5:
                if(shareConfig.getQuizComeLate()==1){
                    shareImageOnly(platform);
                }else{
                    shareWithPlatform(platform);
                }
                break;
            case 6:
                if(shareConfig.getQuizLiveCard()==1){
                    shareImageOnly(platform);
                }else{
                    shareWithPlatform(platform);
                }
                break;
        }
    }

    /**
     * Maps the platform name to the server's platform code: Weibo 1, WeChat 2, Moments 3, QQ 4,
     * QZone 5, and 2 for any other name. The same amount is sent as both defeat_people_amount and
     * win_money. It is -1 unless showWithAmount has set it.
     */
    private void shareWithPlatform(String platform){
        int type = 2;
        if(TextUtils.equals(platform,SinaWeibo.NAME)){
            type = 1;
        }else if(TextUtils.equals(platform,Wechat.NAME)){
            type = 2;
        }else if(TextUtils.equals(platform,WechatMoments.NAME)){
            type = 3;
        }else if(TextUtils.equals(platform,QQ.NAME)){
            type = 4;
        }else if(TextUtils.equals(platform,QZone.NAME)){
            type = 5;
        }

        new ApiRequest.Builder().url(ApiUrls.QUESTION_SHARE)
                .param("scenes",scenes)
                .param("defeat_people_amount",amount)
                .param("win_money",amount)
                .param("platform",type)
                .build()
                .enqueue(new ApiCallback() {
                    @Override
                    public void onSuccess(Object obj, String str, int status) {
                        // The response supplies title, description and link. A non-zero code is
                        // ignored silently, and a missing logo file or empty body drops the share
                        // after a single log line.
                        ResultData<QuestionShareBean> data = (ResultData) obj;
                        if (data.getCode() == 0) {
                            QuestionShareBean bean = data.getData();
                            String logoPath = getLogoFilePath();
                            if(TextUtils.isEmpty(logoPath)||bean==null){
                                Logger.info(TAG, "shareImageUrl=" + logoPath + " data=" + bean);
                                return;
                            }
                            // Weibo gets a freshly drawn invite image from QuestionShareView
                            // instead of the logo, and the share starts only once that image has
                            // loaded. Other platforms share the cached logo file together with the
                            // link.
                            if(TextUtils.equals(platform,SinaWeibo.NAME)){
                                final QuestionShareView view = new QuestionShareView(mContext);
                                view.createShareImage(inviteCode, new ImageUtils.ImageCallbacks.ImageCallback() {
                                    @Override
                                    public void onImageLoaded(Bitmap bitmap) {
                                        String shareFilePath = view.getShareFilePath();
                                        ShareDataBean bean1 = new ShareDataBean.Builder().setPlatform(platform)
                                                .setTittle(bean.getTitle())
                                                .setText(bean.getDescription())
                                                .setImageUrl(shareFilePath)
                                                .setUrl(bean.getUrl())
                                                .setShare(true)
                                                .setListener(platformListener)
                                                .build();
                                        ShareUtils.share(bean1);
                                    }
                                });
                            }else{
                                ShareDataBean bean1 = new ShareDataBean.Builder().setPlatform(platform)
                                        .setTittle(bean.getTitle())
                                        .setText(bean.getDescription())
                                        .setImageUrl(logoPath)
                                        .setUrl(bean.getUrl())
                                        .setShare(true)
                                        .setListener(platformListener)
                                        .build();
                                ShareUtils.share(bean1);
                            }

                        }
                    }

                    @Override
                    public void onFail(int status, String str) {
                        ToastUtils.show(AppUtils.getString(R.string.get_share_content_error));
                    }
                });
    }

    /**
     * File name under which the bundled share logo is cached, both on external storage and in app
     * files.
     */
    private static final String logoName = "question_logo.png";

    /**
     * Returns the path of a PNG copy of the share logo: on external storage when it is mounted and
     * present, otherwise in the app's private files directory. A file already at that path is
     * returned as is, without checking its content. Otherwise the file is created and the drawable
     * is written into it. Any error deletes the partial file and returns an empty string, which
     * shareWithPlatform treats as no logo.
     */
    private String getLogoFilePath(){
        String logoFileName = "";
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) &&
                    Environment.getExternalStorageDirectory().exists()) {
                logoFileName = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/"+logoName;
            } else {
                logoFileName = mContext.getApplicationContext().getFilesDir()
                        .getAbsolutePath() + "/"+logoName;
            }
            File file = new File(logoFileName);
            if (!file.exists()) {
                file.createNewFile();
            }else{
                return logoFileName;
            }
            // PNG is lossless, so the quality value of 100 passed to compress has no effect on the
            // output.
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.question_share_logo);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Throwable e) {
                e.printStackTrace();
                new File(logoFileName).delete();
                logoFileName = "";
        }
        return logoFileName;
    }

    /**
     * Draws the share image for the current inviteCode, then passes the local file to
     * ShareUtils.shareLocalImage with an empty title, text and link. inviteCode is read when this
     * runs, so before settings arrive it may still be the initial empty string.
     */
    private void shareImageOnly(String platform){
        Logger.debug(TAG, "sharePlatform shareImage platform=" + platform);

        final QuestionShareView view = new QuestionShareView(mContext);
        view.createShareImage(inviteCode, new ImageUtils.ImageCallbacks.ImageCallback() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                String shareFilePath = view.getShareFilePath();
                Logger.debug(TAG, "sharePlatform 22222 platform=" + platform + " shareFilePath=" + shareFilePath);
                ShareDataBean bean = new ShareDataBean.Builder().setPlatform(platform)
                        .setTittle("")
                        .setText("")
                        .setImagePath(shareFilePath)
                        .setUrl("")
                        .build();
                ShareUtils.shareLocalImage(bean, platformListener);
            }
        });
    }

    /**
     * Order matters: views are bound before listeners are attached to them, and the window is
     * sized last.
     */
    private void init() {
        setCanceledOnTouchOutside(true);
        bindViews();
        bindClickListeners();
        configWindow();
    }

    /**
     * Set by showShare. Only scene 2 reads it, where true shows the rule layout instead of the
     * diamond layout.
     */
    private boolean fromHome;

    /**
     * One listener serves every clickable view. ClickGuard drops fast repeated taps before any
     * action, so a double tap does not start two purchases or two shares.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.debug(TAG, "onClick");
            if (ClickGuard.isFastDoubleClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.rule_close_dialog:
                case R.id.diamond_close_dialog:
                case R.id.share_close_dialog:
                    dismiss();
                    break;
                // Both buy_btn and relive_buy_btn lead to a relive card purchase.
                case R.id.buy_btn:
                case R.id.relive_buy_btn:
                    buyCard(CardType.TYPE_RELIVE_CARD);
                    break;
                case R.id.decrease_buy_btn:
                    buyCard(CardType.TYPE_DECREASE_CARD);
                    break;
                // Copies the text shown in the view, not the inviteCode field, so the uid fallback
                // from initRuleList is never copied. An empty label copies nothing.
                case R.id.invite_code:
                case R.id.invite_code_copy:
                    String text = inviteCodeTv.getText().toString();
                    Logger.info(TAG, "inviteCode = " + text);
                    if (!TextUtils.isEmpty(text)) {
                        copyToClipboard(text);
                    }
                    break;
                case R.id.share_wechat:
                    shareToPlatform(Wechat.NAME);
                    break;
                case R.id.share_moments:
                    shareToPlatform(WechatMoments.NAME);
                    break;
                case R.id.share_weibo:
                    shareToPlatform(SinaWeibo.NAME);
                    break;
                case R.id.share_qq:
                    Logger.debug(TAG, "R.id.share_qq");
                    shareToPlatform(QQ.NAME);
                    break;
                case R.id.share_qqzone:
                    shareToPlatform(QZone.NAME);
                    break;
            }
        }
    };

    /**
     * Hides the title, the rule close button and the rule list, and shows the diamond close
     * button. showReliveLayout does the exact inverse on the same four views.
     */
    private void showDiamondLayout(){
        titleTopView.setVisibility(View.GONE);
        ruleCloseView.setVisibility(View.GONE);
        resurrectionRecycler.setVisibility(View.GONE);
        diamondCloseView.setVisibility(View.VISIBLE);
    }

    private void showReliveLayout(){
        titleTopView.setVisibility(View.VISIBLE);
        ruleCloseView.setVisibility(View.VISIBLE);
        resurrectionRecycler.setVisibility(View.VISIBLE);
        diamondCloseView.setVisibility(View.GONE);
    }

    /**
     * View references filled by bindViews, and null until init has run.
     */
    private View titleTopView = null;
    private TextView wasteDiamondDescView;
    private View ruleCloseView = null;
    private RecyclerView resurrectionRecycler = null;
    private View titleMiddleView;
    private View resurrectionTitleView;
    private View cardIconView;
    private View wasteDescView;
    private View diamondIconView;
    private View shareCloseView;
    private View diamondCloseView = null;
    private TextView reliveCardTv = null;
    private TextView reliveDescTv = null;;
    private TextView reliveDiamondNumTv = null;;
    private View decreaseBuyBtn = null;
    private TextView decreaseCardTv = null;
    private TextView decreaseDescTv = null;
    private TextView decreaseDiamondNumTv = null;
    private Button inviteCodeCopyBtn;
    private TextView cardOwnerTv = null;
    private Button buyBtn = null;
    private View reliveBuyView = null;
    private TextView inviteCodeTv = null;
    private TextView inviteDescTv = null;
    private View shareWechatView = null;
    private View shareMomentsView = null;
    private View shareWeiboView = null;
    private View shareQqView = null;
    private View shareQqzoneView = null;

    /**
     * Looks up every view by id, then builds the rule list, which needs resurrectionRecycler to be
     * bound first.
     */
    private void bindViews() {
        titleTopView = ViewUtils.findView(this, R.id.title_top);
        wasteDiamondDescView = (TextView) ViewUtils.findView(this,R.id.waste_diamond_desc);
        ruleCloseView = ViewUtils.findView(this, R.id.rule_close_dialog);
        resurrectionRecycler = (RecyclerView) ViewUtils.findView(this, R.id.resurrection_recycler_view);
        titleMiddleView = ViewUtils.findView(this, R.id.title_middle);
        resurrectionTitleView = ViewUtils.findView(this, R.id.resurrection_title);
        cardIconView = ViewUtils.findView(this, R.id.card_icon);
        wasteDescView = ViewUtils.findView(this, R.id.waste_desc);
        diamondIconView = ViewUtils.findView(this, R.id.diamond_icon);
        shareCloseView = ViewUtils.findView(this, R.id.share_close_dialog);
        diamondCloseView = ViewUtils.findView(this, R.id.diamond_close_dialog);
        reliveCardTv = (TextView) ViewUtils.findView(this, R.id.relive_card_tv);
        reliveDescTv= (TextView) ViewUtils.findView(this, R.id.relive_desc);;
        reliveDiamondNumTv = (TextView) ViewUtils.findView(this, R.id.relive_card_diamond_num_tv);;
        decreaseBuyBtn = ViewUtils.findView(this, R.id.decrease_buy_btn);
        decreaseCardTv= (TextView) ViewUtils.findView(this, R.id.decrease_card_tv);
        decreaseDescTv= (TextView) ViewUtils.findView(this, R.id.decrease_desc);
        decreaseDiamondNumTv= (TextView) ViewUtils.findView(this, R.id.decrease_card_diamond_num_tv);
        inviteCodeCopyBtn = (Button) ViewUtils.findView(this, R.id.invite_code_copy);
        cardOwnerTv = (TextView) ViewUtils.findView(this, R.id.card_owner);
        buyBtn = (Button) ViewUtils.findView(this, R.id.buy_btn);
        reliveBuyView= ViewUtils.findView(this, R.id.relive_buy_btn);
        inviteCodeTv = (TextView) ViewUtils.findView(this, R.id.invite_code);
        inviteDescTv = (TextView) ViewUtils.findView(this, R.id.invite_desc);
        shareWechatView = ViewUtils.findView(this, R.id.share_wechat);
        shareMomentsView = ViewUtils.findView(this, R.id.share_moments);
        shareWeiboView = ViewUtils.findView(this, R.id.share_weibo);
        shareQqView = ViewUtils.findView(this, R.id.share_qq);
        shareQqzoneView = ViewUtils.findView(this, R.id.share_qqzone);
        initRuleList();
    }

    /**
     * Attaches the adapter straight away so the list exists while empty, and fills it when
     * settings load. The relive config supplies the rules, the invite code and the relive price,
     * and the decrease config supplies the exclude price. Each price keeps its default of 10 when
     * its config is missing.
     */
    private void initRuleList(){
        ruleAdapter = new RuleAdapter(R.layout.relive_card_rule_item);
        resurrectionRecycler.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
        resurrectionRecycler.setAdapter(ruleAdapter);

        AppDataManager.getInstance().loadSettings(new AppDataManager.ResultCallback<SettingBean>() {

            @Override
            public void onResult(SettingBean settingBean) {
                if(settingBean!=null){
                    QuestionCardConfig config = settingBean.getmQuestionCardConfig();
                    if(config!=null&&config.getReliveCardConfig()!=null){
                        QuestionCardConfig.ReliveCardConfigBean bean = config.getReliveCardConfig();
                        ruleAdapter.setNewData(bean.getRules());
                        inviteCodeTv.setText(bean.getInvite_code());
                        inviteCode = bean.getInvite_code();
                        // When the config's code is empty, or there is no relive config,
                        // inviteCode falls back to the current user's uid. The label keeps the
                        // config value.
                        if(TextUtils.isEmpty(inviteCode)){
                            MKUser mkUser = LoginManager.getCurrentUser();
                            if(mkUser!=null){
                                inviteCode = ""+mkUser.getUid();
                            }
                        }
                        reliveWorthDiamonds = bean.getWorth_diamonds();
                        reliveDiamondNumTv.setText(String.valueOf(reliveWorthDiamonds));
                    }else{
                        MKUser mkUser = LoginManager.getCurrentUser();
                        if(mkUser!=null){
                            inviteCode = ""+mkUser.getUid();
                        }
                    }

                    if(config!=null&&config.getDecreaseCardConfig()!=null){
                        QuestionCardConfig.DecreaseCardConfigBean bean = config.getDecreaseCardConfig();
                        decreaseWorthDiamonds = bean.getWorth_diamonds();
                        decreaseDiamondNumTv.setText(String.valueOf(decreaseWorthDiamonds));
                    }
                }
            }
        });
    }

    private void bindClickListeners() {
        ruleCloseView.setOnClickListener(clickListener);
        diamondCloseView.setOnClickListener(clickListener);
        shareCloseView.setOnClickListener(clickListener);
        buyBtn.setOnClickListener(clickListener);
        reliveBuyView.setOnClickListener(clickListener);
        decreaseBuyBtn.setOnClickListener(clickListener);
        inviteCodeTv.setOnClickListener(clickListener);
        inviteCodeCopyBtn.setOnClickListener(clickListener);
        shareWechatView.setOnClickListener(clickListener);
        shareMomentsView.setOnClickListener(clickListener);
        shareWeiboView.setOnClickListener(clickListener);
        shareQqView.setOnClickListener(clickListener);
        shareQqzoneView.setOnClickListener(clickListener);
    }

    /**
     * Sets the window width to the full screen width in pixels, pins it to the bottom and applies
     * the slide animation style. Nothing happens if the dialog has no window.
     */
    private void configWindow() {
        Window w = getWindow();
        if (w != null) {
            w.setWindowAnimations(R.style.bottom_question_share_dialog);
            WindowManager.LayoutParams wlp = w.getAttributes();
            WindowManager wm = w.getWindowManager();
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            wlp.width = dm.widthPixels;
            wlp.gravity = Gravity.BOTTOM;
            w.setAttributes(wlp);
        }
    }

    /**
     * scenePos is stored before applyScene and show because later taps read it for analytics, the
     * share mode and the purchase source.
     */
    public void showShare(boolean fromHome,int scenePos) {
        this.fromHome = fromHome;
        this.scenePos = scenePos;
        applyScene(scenePos);
        show();
    }

    /**
     * amount is set first so that a later share request sends it. showShare on its own leaves
     * amount at its previous value, which starts at -1.
     */
    public void showWithAmount(int scenePos,long amount) {
        this.amount=amount;
        showShare(false,scenePos);
    }

    //scenePos是由本界面决定，scenes是接口需要做相应的处理
    private int scenePos = 1;
    /**
     * Server scene code derived from scenePos in applyScene. It also picks the purchase source,
     * which is 1 only when scenes is 1.
     */
    private int scenes = 1;
    private long amount = -1;

    /**
     * Maps the scene index to the server code: 0 and 6 give 3, 1 gives 2, 2 gives 1, 3 gives 5, 4
     * gives 4 and 5 gives 6. Every scene shows the diamond layout except scene 2 opened from home,
     * which shows the rule list. An index outside 0 to 6 leaves scenes and the layout as they
     * were.
     */
    private void applyScene(int scenePos){

        switch (scenePos){
            case 0:
            case 6:
                scenes = 3;
                showDiamondLayout();
                break;
            case 1:
                scenes = 2;
                showDiamondLayout();
                break;
            case 2:
                scenes = 1;

                if(fromHome){
                    showReliveLayout();
                }else{
                    showDiamondLayout();
                }

                break;
            case 3:
                scenes = 5;
                showDiamondLayout();
                break;
            case 4:
                scenes = 4;
                showDiamondLayout();
                break;
            case 5:
                scenes = 6;
                showDiamondLayout();
                break;
        }
    }
    /**
     * Binds each rule string to a row and cycles the bullet drawable by row position, so rows 0, 3
     * and 6 share one style. Position 4 gives 4 % 3 = 1 and the second style. A position of -1
     * lands in default and keeps the row's current image.
     */
    public class RuleAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public RuleAdapter(int layoutResId){
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            bindRule(helper,item);
        }

        protected void bindRule(BaseViewHolder helper, String item) {
            final TextView ruleDescTv = (TextView) helper.getView(R.id.rule_content);
            final ImageView point = (ImageView) helper.getView(R.id.imageView3);
            ruleDescTv.setText(item);
            switch (helper.getLayoutPosition() % 3) {
                case 0:
                    point.setImageResource(R.drawable.point_shape_rule_1);
                    break;
                case 1:
                    point.setImageResource(R.drawable.point_shape_rule_2);
                    break;
                case 2:
                    point.setImageResource(R.drawable.point_shape_rule_3);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sets up a two-button prompt for a low balance. The left button only dismisses it; the right
     * button dismisses it and opens the mall from whichever activity is on top.
     */
    public void showDiamondNotEnough() {
        final ConfirmDialog dlg = new ConfirmDialog(getContext());
        dlg.setup(0, null, "钻石余额不足", "取消", "充值");
        dlg.setCanceledOnTouchOutside(true);
        dlg.setOnDialogClickListener(new ChoiceDialog.DialogClickListener() {
            @Override
            public void onClick(int which) {
                if (which == BUTTON_LEFT) {
                    dlg.dismiss();
                } else if (BUTTON_RIGHT == which) {
                    dlg.dismiss();
                    MallDialogActivity.start(App.getTopActivity(), null, 0);
                }
            }
        });
    }
    /**
     * Card prices in diamonds, 10 until initRuleList replaces them from settings. confirmBuyCard
     * both checks and displays these values.
     */
    private int reliveWorthDiamonds = 10;
    private int decreaseWorthDiamonds = 10;

    private GameH5View.ShareResultCallback shareResultCallback = null;
    /**
     * Code drawn into the share images. It is empty until settings load, then holds the config
     * value or the user's uid.
     */
    private String inviteCode = "";

    /**
     * Only a completed share is reported to analytics, as action 1 for the current scenePos.
     * Errors and cancels are only logged.
     */
    private PlatformActionListener platformListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            Logger.debug(TAG, "sharePlatform onComplete");
            reportShareEvent(scenePos,1);
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            Logger.debug(TAG, "sharePlatform onError code=" + i);
        }

        @Override
        public void onCancel(Platform platform, int i) {
            Logger.debug(TAG, "sharePlatform onCancel code=" + i);
        }
    };

    /**
     * Per-scene share-mode flags, replaced each time loadSettings returns a non-null result.
     */
    private QuestionHomeBean.ShareConfig  shareConfig;
}
