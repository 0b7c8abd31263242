/*
 * Shows the dialog seen after a hongbao is opened. The constructor inflates the layout, binds the
 * sender's photo and nick plus a prize text chosen by openBean's type, and sizes the window from
 * the screen width. Type 1 shows the second bottom bar, whose buttons depend on the config's guess
 * entrance switch; type 2 shows the first bar. Close paths call HongbaoManager.dismissOpenDialog
 * and then post index 130 on the default EventBus, while show posts index 131 only when the red
 * package switch is 0. The fast-open and tec buttons dismiss first and then hand off to the
 * presenter or to a settings load.
 */
package com.soltarix.mktv.common.hongbao;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.api.model.SettingBean;
import com.soltarix.mktv.data.AppDataManager;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.hongbao.contract.HongbaoContract;
import com.soltarix.mktv.common.hongbao.model.HongbaoConfigBean;
import com.soltarix.mktv.common.hongbao.model.HongbaoOpenBean;
import com.soltarix.mktv.common.hongbao.presenter.HongbaoPresenter;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.RoundRelativeLayout;
import com.soltarix.mktv.view.TreasureHtml5Activity;
import com.soltarix.mktv.view.fresco.AsyncImageView;

import org.greenrobot.eventbus.EventBus;

public class OpenHongbaoDialog extends BaseDialog {
    private String tag = getClass().getSimpleName() + ", jsmith";
    private HongbaoContract.View callback = null;
    private HongbaoPresenter presenter = null;
    private Resources resources = null;

    private Button openFinishButton = null;

    private RoundRelativeLayout userIconParent = null;
    private AsyncImageView userIcon = null;
    private TextView userName = null;
    private TextView openText = null;

    private LinearLayout bottomLayout = null;
    private Button finishButton = null;
    private TextView diamondText = null;

    private LinearLayout bottomLayout2 = null;

    private LinearLayout dashengMoneyLayout = null;
    private Button fastOpenButton = null;
    private Button techButton = null;

    private Button finishButton2 = null;
    private TextView dashengMoneyText = null;

    /**
     * Both beans are set by the constructor and read by bindData, the click listener and show.
     * configBean is dereferenced in show, and in bindData for type 1, so it must not be null in
     * those cases.
     */
    private HongbaoOpenBean openBean = null;
    private HongbaoConfigBean configBean = null;

    public OpenHongbaoDialog(Context context, HongbaoPresenter presenter, HongbaoOpenBean openBean, HongbaoConfigBean configBean) {
        super(context, R.style.Translucent_NoTitle);
        this.presenter = presenter;
        this.openBean = openBean;
        this.configBean = configBean;
        // Cached so bindData can load its format strings; it is set before initView because the
        // constructor calls initView last.
        resources = context.getResources();
        initView();
    }

    private void initView() {
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.hongbao_dialog_anim);
        }
        // Touching outside cancels the dialog. That goes through the cancel listener below, so it
        // ends in the same dismiss-and-post-130 steps as the close buttons.
        setCanceledOnTouchOutside(true);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LogUtils.logDebug(tag, "onCancel");
                HongbaoManager.getInstance().dismissOpenDialog();
                postCloseEvent();
            }
        });
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_open_hongbao, null);

        openFinishButton = (Button) ViewUtils.findView(view, R.id.hongbao_dialog_open_finish);

        userIconParent = (RoundRelativeLayout) ViewUtils.findView(view, R.id.hongbao_dialog_user_icon_parent);
        userIcon = (AsyncImageView) ViewUtils.findView(view, R.id.hongbao_dialog_user_icon);
        userName = (TextView) ViewUtils.findView(view, R.id.hongbao_dialog_user_name);
        openText = (TextView) ViewUtils.findView(view, R.id.hongbao_dialog_open_tv);

        bottomLayout = (LinearLayout) ViewUtils.findView(view, R.id.hongbao_open_bottom_ll);
        finishButton = (Button) ViewUtils.findView(view, R.id.hongbao_dialog_finish_btn);
        diamondText = (TextView) ViewUtils.findView(view, R.id.hongbao_dialog_diamond_tv);

        bottomLayout2 = (LinearLayout) ViewUtils.findView(view, R.id.hongbao_open_bottom_ll2);
        dashengMoneyLayout = (LinearLayout) ViewUtils.findView(view, R.id.hongbao_dialog_dasheng_money_ll);
        fastOpenButton = (Button) ViewUtils.findView(view, R.id.hongbao_dialog_fast_open);
        techButton = (Button) ViewUtils.findView(view, R.id.hongbao_dialog_tec_btn);

        finishButton2 = (Button) ViewUtils.findView(view, R.id.hongbao_dialog_finish_btn2);
        dashengMoneyText = (TextView) ViewUtils.findView(view, R.id.hongbao_dialog_dasheng_money_tv);

        openFinishButton.setOnClickListener(clickListener);
        finishButton.setOnClickListener(clickListener);
        fastOpenButton.setOnClickListener(clickListener);
        techButton.setOnClickListener(clickListener);
        finishButton2.setOnClickListener(clickListener);

        // Runs only after every view field has been looked up, since it changes visibility and
        // text on those views.
        bindData();

        int designHeight = 1920;

        int screenWidth = AppUtils.getScreenWidth(getContext());
        // The window is 80% of the screen width with a 3:4 width-to-height shape, so a 1080 px
        // wide screen gives 864 by 1152 px.
        int width = (int) (screenWidth * 0.8);
        int height = width * 4 / 3;

        int designUserIconTopMargin = 92;
        // The 92 dp design margin is converted to pixels and scaled by the real height over the
        // 1920 design height. If dpToPx gives 276, then 276 / 1920 * 1152 = 165.6, which is
        // truncated to 165.
        int marginTop = (int) (AppUtils.dpToPx(getContext(), designUserIconTopMargin) / (double) designHeight * height);

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) userIconParent.getLayoutParams();
        // The params object is changed in place before addContentView, so the first layout pass
        // already uses the scaled margin.
        marginLayoutParams.topMargin = marginTop;

        addContentView(view, new ViewGroup.LayoutParams(width, height));
    }

    private void bindData() {
        if (null != openBean) {
            // Each of type 1 and type 2 picks one of the two bottom bars. Any other type leaves
            // both bars and the texts as inflated from the layout.
            if (1 == openBean.getType()) {
                bottomLayout.setVisibility(View.GONE);
                bottomLayout2.setVisibility(View.VISIBLE);
                // The item count fills a placeholder in the string resource, and Html.fromHtml
                // lets that resource carry markup.
                openText.setText(Html.fromHtml(String.format(resources.getString(R.string.hongbao_open_desc_dasheng_money), openBean.getItem_count())));
                dashengMoneyText.setText(Html.fromHtml(resources.getString(R.string.hongbao_open_dialog_msg_dasheng_money)));
                // A switch value of 1 shows the row holding the fast-open and tec buttons and
                // hides finishButton2. Any other value shows finishButton2 alone.
                if (1 == configBean.getGuess_entrance_switch()) {
                    dashengMoneyLayout.setVisibility(View.VISIBLE);
                    finishButton2.setVisibility(View.GONE);
                } else {
                    dashengMoneyLayout.setVisibility(View.GONE);
                    finishButton2.setVisibility(View.VISIBLE);
                }
            } else if (2 == openBean.getType()) {
                bottomLayout.setVisibility(View.VISIBLE);
                bottomLayout2.setVisibility(View.GONE);
                openText.setText(Html.fromHtml(String.format(resources.getString(R.string.hongbao_open_desc_diamond), openBean.getItem_count())));
                diamondText.setText(Html.fromHtml(resources.getString(R.string.hongbao_open_dialog_msg_diamond)));
            }

            String photoUrl = openBean.getPhoto_url();
            String nick = openBean.getNick();
            // An empty or null photo URL or nick leaves the icon or name that the layout already
            // holds.
            if (!TextUtils.isEmpty(photoUrl)) {
                userIcon.setImageUrl(photoUrl);
            }

            if (!TextUtils.isEmpty(nick)) {
                userName.setText(nick);
            }
        }

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The tracked event name differs per type. For a type other than 1 or 2 nothing is
                // tracked, but the dialog still closes and posts 130.
                case R.id.hongbao_dialog_open_finish:
                    if (1 == openBean.getType()) {
                        EventTracker.trackEvent("red_packets_coin_close");
                    } else if (2 == openBean.getType()) {
                        EventTracker.trackEvent("red_packets_diamond");
                    }
                    HongbaoManager.getInstance().dismissOpenDialog();
                    postCloseEvent();
                    break;
                case R.id.hongbao_dialog_finish_btn:
                    EventTracker.trackEvent("red_packets_know");
                    HongbaoManager.getInstance().dismissOpenDialog();
                    postCloseEvent();
                    break;
                case R.id.hongbao_dialog_fast_open:
                    // This path posts no close event. The presenter call with the same item count
                    // is deferred by 300 ms through App.postDelay.
                    EventTracker.trackEvent("red_packets_coin_fast");
                    HongbaoManager.getInstance().dismissOpenDialog();
                    App.postDelay(new Runnable() {
                        @Override
                        public void run() {
                            presenter.loadPound(openBean.getItem_count());
                        }
                    }, 300L);
                    break;
                case R.id.hongbao_dialog_tec_btn:
                    EventTracker.trackEvent("red_packets_technology");
                    HongbaoManager.getInstance().dismissOpenDialog();
                    // Settings arrive through a callback. The guess home URL is opened only when
                    // both the settings and their guess bean are non-null, and the dialog's
                    // context is used after the dialog has been dismissed.
                    AppDataManager.getInstance().loadSettings(new AppDataManager.ResultCallback<SettingBean>() {
                        @Override
                        public void onResult(SettingBean settingBean) {
                            if (settingBean != null) {
                                SettingBean.GuessBean guessBean = settingBean.getGuess();
                                if (guessBean != null) {
                                    OpenHongbaoDialog.this.getContext().startActivity(TreasureHtml5Activity.createUrlIntent(OpenHongbaoDialog.this.getContext(), "", guessBean.getGuessHomeUrl()));
                                }
                            }
                        }
                    });
                    // no break: continues into the close handling below
                case R.id.hongbao_dialog_finish_btn2:
                    // Reached from finishButton2 and, by fall-through, from the tec button. On the
                    // tec path this means red_packets_know is also tracked, dismissOpenDialog is
                    // called a second time, and the close event is posted.
                    EventTracker.trackEvent("red_packets_know");
                    HongbaoManager.getInstance().dismissOpenDialog();
                    postCloseEvent();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed without calling super, so the dialog's default back handling, which
        // would cancel it, does not run. The close steps are therefore done once, here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            HongbaoManager.getInstance().dismissOpenDialog();
            postCloseEvent();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void show() {
        // Only a switch value of 0 posts index 131; the dialog is shown whatever the value is.
        if (configBean.getRed_package_switch() == 0) {
            postShowEvent();
        }
        super.show();
    }

    private void postShowEvent() {
        // Index 131 with an empty value; SendHongbaoDialog posts the same pair from its show.
        EventBus.getDefault().post(new IndexedValues.IndexedValue<String>(131, ""));
    }

    private void postCloseEvent() {
        LogUtils.logDebug(tag, "notifyDialogClose");
        // Index 130 with an empty value, the same pair posted when the pound and send dialogs
        // close.
        EventBus.getDefault().post(new IndexedValues.IndexedValue<String>(130, ""));
    }
}
