/*
 * Shows a centered, full-width reward dialog. showExchange chooses a title banner, an item image
 * and HTML-styled amount text according to a numeric type, starts an endless spin on the
 * background image, and then shows the dialog. The layout is inflated and bound in the
 * constructor, so showExchange can set the views straight after construction. The confirm button
 * dismisses the dialog. When it stops, a type of 5 makes it post an indexed event with index 172
 * and a null value.
 */
package com.soltarix.mktv.recharge;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.util.DrawableUtils;
import com.soltarix.mktv.common.util.FontSizeStrikeTagHandler;
import com.soltarix.mktv.common.util.HtmlUtils;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.view.custom.BaseDialog;

import org.greenrobot.eventbus.EventBus;

public class ExchangeSuccessDialog extends BaseDialog implements View.OnClickListener {
    private ImageView titleImage;
    private ImageView bgImage;
    private ImageView commodityImage;
    private TextView integralText;
    private Button commitButton;
    /**
     * Saved in the constructor; showExchange does nothing when this is null.
     */
    private Context context;
    /**
     * The type of the last showExchange call. onStop reads it to decide whether to post the event.
     */
    private int type;

    public ExchangeSuccessDialog(@NonNull Context context) {
        this(context, R.style.cashDialog);
    }

    public ExchangeSuccessDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // The views are built here rather than in onCreate, so that showExchange can fill them
        // before the first show.
        initLayout();
    }

    private void initLayout() {
        setContentView(R.layout.dialog_exchange_success);
        adjustWindow();
        bindViews();
    }

    private void bindViews() {
        titleImage = ViewUtils.findView(this, R.id.exchange_success_title_iv);
        bgImage = ViewUtils.findView(this, R.id.exchange_success_bg_iv);
        commodityImage = ViewUtils.findView(this, R.id.exchange_success_commodity_iv);
        integralText = ViewUtils.findView(this, R.id.exchange_success_integral_tv);
        commitButton = ViewUtils.findView(this, R.id.exchange_success_commit_btn);
        // Wraps the button image in a drawable that reacts to presses; the click then runs through
        // onClick below.
        commitButton.setBackground(DrawableUtils.createPressableDrawable(getContext(), R.drawable.commit_button_icon));
        commitButton.setOnClickListener(this);
    }

    /**
     * Uses the full display width and centers the window, with the spring-back window animation.
     */
    public void adjustWindow() {
        Window window = getWindow();
        assert window != null;
        window.setWindowAnimations(R.style.SpringBackAnimation);
        WindowManager.LayoutParams params = window.getAttributes();
        WindowManager manager = window.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        params.width = metrics.widthPixels;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exchange_success_commit_btn:
                dismiss();
                break;
        }
    }

    /**
     * Does nothing when context is null. Types other than 0, 1, 3, 4 and 5 leave the images and
     * text as they were but still show the dialog and start the rotation.
     */
    public void showExchange(int type, int integral) {
        if (context != null) {
            this.type = type;
            // Types 0 and 3 render the amount as "x N", and type 1 renders "+ N" with a suffix.
            // Types 4 and 5 place the amount in bold at size 24 between white size-14 text. For
            // example, type 0 with integral 50 gives a bold "x 50" in #FFD023 at size 26. Each
            // string goes through HtmlUtils.fromHtml with a FontSizeStrikeTagHandler.
            switch (type) {
                case 4:
                    titleImage.setImageResource(R.drawable.title_banner_task_finish_success_);
                    commodityImage.setImageResource(R.drawable.exchange_success_coin);

                    String taskCoinHtml = "<font color='#FFFFFF' size='14'>任务完成，送您 </font>" +
                            "<b><font color='#FFD023' size='24'>" + integral + "</font></b>" +
                            "<font color='#FFFFFF' size='14'> 金币</font>";
                    integralText.setText(HtmlUtils.fromHtml(taskCoinHtml, new FontSizeStrikeTagHandler()));
                    break;
                case 1:
                    titleImage.setImageResource(R.drawable.title_banner_recharge_success);
                    commodityImage.setImageResource(R.drawable.exchange_success_diamond);

                    String diamondHtml = "<b><font color='#FFD023' size='26'>+ " + integral + "钻</font></b>";
                    integralText.setText(HtmlUtils.fromHtml(diamondHtml, new FontSizeStrikeTagHandler()));
                    break;
                case 0:
                    titleImage.setImageResource(R.drawable.title_banner_exchange_success);
                    commodityImage.setImageResource(R.drawable.exchange_success_coin);

                    String exchangeCoinHtml = "<b><font color='#FFD023' size='26'>x " + integral + "</font></b>";
                    integralText.setText(HtmlUtils.fromHtml(exchangeCoinHtml, new FontSizeStrikeTagHandler()));
                    break;
                case 3:
                    titleImage.setImageResource(R.drawable.title_banner_task_sign_success);
                    commodityImage.setImageResource(R.drawable.exchange_success_coin);

                    String signInCoinHtml = "<b><font color='#FFD023' size='26'>x " + integral + "</font></b>";
                    integralText.setText(HtmlUtils.fromHtml(signInCoinHtml, new FontSizeStrikeTagHandler()));
                    break;
                case 5:
                    titleImage.setImageResource(R.drawable.title_banner_novice_gift);
                    commodityImage.setImageResource(R.drawable.exchange_success_coin);
                    String nowCoin = "<font color='#FFFFFF' size='14'>完成首次对战，送您 </font>" +
                            "<b><font color='#FFD023' size='24'>" + integral + "</font></b>" +
                            "<font color='#FFFFFF' size='14'> 金币</font>";
                    integralText.setText(HtmlUtils.fromHtml(nowCoin, new FontSizeStrikeTagHandler()));
                    break;
            }
            // The rotation is attached before the dialog is shown, so the background is already
            // set to spin when it is first drawn.
            rotateView(bgImage);
            super.show();
        }
    }

    @Override
    protected void onStop() {
        // Dialog calls onStop when it is dismissed, so this runs after the confirm button or any
        // other dismissal.
        super.onStop();
        // Only type 5 posts the event; every other type closes without posting.
        if (type == 5) {
            EventBus.getDefault().post(new IndexedValues.IndexedValue<>(172, null));
        }
    }

    /**
     * Turns the view once every 8000 ms about its own centre. The linear interpolator keeps the
     * speed steady, and the spin repeats forever. fillAfter keeps the final transform, and the
     * start is offset by 10 ms.
     */
    private void rotateView(View view) {
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(8000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setStartOffset(10);
        view.setAnimation(rotateAnimation);
    }
}
