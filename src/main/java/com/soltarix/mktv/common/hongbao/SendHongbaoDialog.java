/*
 * Shows the incoming hongbao dialog with the sender's photo and nick, and closes it on its own
 * after the config's disappear time. The constructor sets the window animation and calls initView.
 * initView wires the close and send buttons, scales the send button's bottom margin to the window
 * size and schedules dismissRunnable. Every close path calls HongbaoManager.dismissSendDialog and
 * posts index 130 on the default EventBus; the manual ones first pass dismissRunnable to
 * App.removiewHandler. The send button instead asks the presenter, 300 ms later, to open the
 * hongbao with the bean's id, and show always posts index 131.
 */
package com.soltarix.mktv.common.hongbao;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.hongbao.contract.HongbaoContract;
import com.soltarix.mktv.common.hongbao.model.HongbaoConfigBean;
import com.soltarix.mktv.common.hongbao.model.HongbaoSendBean;
import com.soltarix.mktv.common.hongbao.presenter.HongbaoPresenter;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.fresco.AsyncImageView;

import org.greenrobot.eventbus.EventBus;

public class SendHongbaoDialog extends BaseDialog {
    private String tag = getClass().getSimpleName() + ", jsmith";
    private HongbaoContract.View callback = null;
    private HongbaoPresenter presenter = null;

    public SendHongbaoDialog(Context context, HongbaoPresenter presenter, HongbaoSendBean sendBean, HongbaoConfigBean configBean) {
        super(context, R.style.Translucent_NoTitle);
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.hongbao_dialog_anim);
        }
        this.presenter = presenter;
        initView(sendBean, configBean);
    }

    /**
     * sendBean is final so the delayed open callback can read its id. Both beans are dereferenced
     * here, so neither may be null.
     */
    private void initView(final HongbaoSendBean sendBean, HongbaoConfigBean configBean) {
        setCanceledOnTouchOutside(true);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LogUtils.logDebug(tag, "onCancel");
                App.removiewHandler(dismissRunnable);
                HongbaoManager.getInstance().dismissSendDialog();
                postCloseEvent();
            }
        });
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_send_hongbao, null);
        view.findViewById(R.id.hongbao_dialog_send_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.removiewHandler(dismissRunnable);
                EventTracker.trackEvent("red_packets_close");
                HongbaoManager.getInstance().dismissSendDialog();
                postCloseEvent();
            }
        });
        view.findViewById(R.id.hongbao_dialog_send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The open request is deferred 300 ms through App.postDelay, and this path posts
                // no close event.
                App.removiewHandler(dismissRunnable);
                HongbaoManager.getInstance().dismissSendDialog();
                EventTracker.trackEvent("red_packets_open");
                App.postDelay(new Runnable() {
                    @Override
                    public void run() {
                        presenter.openHongbao(sendBean.getId());
                    }
                }, 300L);
            }
        });

        String photo_url = sendBean.getPhoto_url();
        String nick = sendBean.getNick();
        // An empty or null URL or nick leaves the layout's own icon or name.
        if (!TextUtils.isEmpty(photo_url)) {
            AsyncImageView iconAsync = (AsyncImageView) ViewUtils.findView(view, R.id.hongbao_dialog_user_icon);
            iconAsync.setImageUrl(photo_url);
        }

        if (!TextUtils.isEmpty(nick)) {
            TextView titleText = (TextView) ViewUtils.findView(view, R.id.hongbao_dialog_user_name);
            titleText.setText(nick);
        }

        int screenWidth = AppUtils.getScreenWidth(getContext());

        int width = (int) (screenWidth * 0.8);

        int designHeight = 1920;
        // The window is 80% of the screen width with a 3:4 shape, so a 1080 px wide screen gives
        // 864 by 1152 px.
        int height = width * 4 / 3;

        // Only logged; it plays no part in the sizing.
        double statusBarHeight = AppUtils.getStatusBarHeight(getContext());

        Button sendBtn = (Button) view.findViewById(R.id.hongbao_dialog_send_btn);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) sendBtn.getLayoutParams();
        // The layout's bottom margin is read as a fraction of the 1920 design height and reapplied
        // at the real height, so a 240 px margin becomes 240 / 1920 * 1152 = 144 px.
        double bottomMarginScale = marginLayoutParams.bottomMargin / (double) designHeight;
        int marginBottom = (int) (bottomMarginScale * height);

        LogUtils.logDebug(tag, "statusBarHeight = " + statusBarHeight + ", marginLayoutParams.bottomMargin = "
                + marginLayoutParams.bottomMargin + ", marginBottom = " + marginBottom + ", screenHeight = "
                + AppUtils.getScreenHeight(getContext()));

        marginLayoutParams.bottomMargin = marginBottom;

        addContentView(view, new ViewGroup.LayoutParams(width, height));

        // The delay is in milliseconds, and the long literal keeps the product in long arithmetic,
        // so a disappear time of 5 gives 5000 ms. The same Runnable instance is what the manual
        // close paths pass to App.removiewHandler.
        App.postDelay(dismissRunnable, configBean.getDisappear_time() * 1000L);
    }

    /**
     * Runs when the timeout ends. Unlike the manual paths, it posts the close event before
     * dismissing.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            postCloseEvent();
            HongbaoManager.getInstance().dismissSendDialog();
        }
    };

    @Override
    public void show() {
        // Unlike OpenHongbaoDialog, index 131 is posted on every show, with no switch check.
        postShowEvent();
        super.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed without calling super, so the default cancel path, which would repeat
        // these steps, does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            App.removiewHandler(dismissRunnable);
            postCloseEvent();
            HongbaoManager.getInstance().dismissSendDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void postCloseEvent() {
        EventBus.getDefault().post(new IndexedValues.IndexedValue<String>(130, ""));
    }

    private void postShowEvent() {
        EventBus.getDefault().post(new IndexedValues.IndexedValue<String>(131, ""));
    }
}
