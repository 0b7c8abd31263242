/*
 * Shows the pound dialog built from a HongbaoPoundBean. The constructor inflates the layout,
 * writes the bean's open time in a shorter format and sizes the window from the screen width. The
 * close button, the back key and a cancel each call HongbaoManager.dismissPoundDialog and post
 * index 130 on the default EventBus. The two guess buttons dismiss the dialog, then load settings
 * and open either the guess home URL or the guess history URL in TreasureHtml5Activity. Those two
 * paths post no index 130 event.
 */
package com.soltarix.mktv.common.hongbao;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.api.model.SettingBean;
import com.soltarix.mktv.data.AppDataManager;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.hongbao.contract.HongbaoContract;
import com.soltarix.mktv.common.hongbao.model.HongbaoPoundBean;
import com.soltarix.mktv.common.hongbao.presenter.HongbaoPresenter;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.TreasureHtml5Activity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class PoundHongbaoDialog extends BaseDialog {
    private String tag = getClass().getSimpleName();
    private HongbaoContract.View callback = null;
    private HongbaoPresenter presenter = null;

    /**
     * Read only by bindOpenTime; when it is null, the time text keeps its layout value.
     */
    private HongbaoPoundBean poundBean = null;

    private TextView titleText = null;
    private Button finishButton = null;

    private TextView timeText = null;
    private Button mainPageButton = null;
    private Button historyButton = null;

    public PoundHongbaoDialog(Context context, HongbaoPresenter presenter, HongbaoPoundBean poundBean) {
        super(context, R.style.Translucent_NoTitle);
        this.presenter = presenter;
        this.poundBean = poundBean;
        initView();
    }

    private void initView() {
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.hongbao_dialog_anim);
        }
        // Runs the same dismiss-and-post-130 steps as the close button, without the tracking
        // event.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LogUtils.logDebug(tag, "onCancel");
                HongbaoManager.getInstance().dismissPoundDialog();
                postCloseEvent();
            }
        });
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_pound_hongbao, null);

        titleText = (TextView) ViewUtils.findView(view, R.id.hongbao_dialog_title);
        finishButton = (Button) ViewUtils.findView(view, R.id.hongbao_dialog_finish);
        timeText = (TextView) ViewUtils.findView(view, R.id.hongbao_pound_time);
        mainPageButton = (Button) ViewUtils.findView(view, R.id.guess_main_page);
        historyButton = (Button) ViewUtils.findView(view, R.id.guess_history);

        finishButton.setOnClickListener(clickListener);
        mainPageButton.setOnClickListener(clickListener);
        historyButton.setOnClickListener(clickListener);

        // Called before sizing; it needs only timeText to have been looked up.
        bindOpenTime();

        int designHeight = 1920;

        int screenWidth = AppUtils.getScreenWidth(getContext());
        // Same 80% width and 3:4 shape as the other hongbao dialogs, so a 720 px wide screen gives
        // 576 by 768 px.
        int width = (int) (screenWidth * 0.8);
        int height = width * 4 / 3;

        int designTopMargin = 35;
        // The 35 dp design margin, converted to pixels, is scaled by height / 1920 and applied to
        // the title's top margin. If dpToPx gives 105, then 105 / 1920 * 768 = 42 px.
        int marginTop = (int) (AppUtils.dpToPx(getContext(), designTopMargin) / (double) designHeight * height);

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) titleText.getLayoutParams();
        marginLayoutParams.topMargin = marginTop;

        addContentView(view, new ViewGroup.LayoutParams(width, height));
    }

    private void bindOpenTime() {
        if (null != poundBean) {
            String time = poundBean.getOpen_time();
            // This is the fallback shown if parsing fails. It is the raw string, or the text null
            // when the time is null, because concatenation with an empty string turns null into
            // that text while parse throws on null.
            String timeStr = "" + time;
            // Input must match yyyy-MM-dd HH:mm:ss from its start. The output uses dots in the
            // date and drops the seconds, so a time of 20:30:45 is shown as 20:30 after the dotted
            // date.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            try {
                Date date = sdf.parse(time);
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());
                timeStr = sdf2.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            timeText.setText(timeStr);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.hongbao_dialog_finish:
                    EventTracker.trackEvent("red_packets_lottery_close");
                    HongbaoManager.getInstance().dismissPoundDialog();
                    postCloseEvent();
                    break;
                case R.id.guess_main_page:
                    EventTracker.trackEvent("red_packets_lottery_home");
                    HongbaoManager.getInstance().dismissPoundDialog();
                    // Opens the guess home URL only when the settings and their guess bean are
                    // both non-null. The dialog's context is used after dismissPoundDialog has
                    // already run.
                    AppDataManager.getInstance().loadSettings(new AppDataManager.ResultCallback<SettingBean>() {
                        @Override
                        public void onResult(SettingBean settingBean) {
                            if (settingBean != null) {
                                SettingBean.GuessBean guessBean = settingBean.getGuess();
                                if (guessBean != null) {
                                    PoundHongbaoDialog.this.getContext().startActivity(TreasureHtml5Activity.createUrlIntent(PoundHongbaoDialog.this.getContext(), "", guessBean.getGuessHomeUrl()));
                                }
                            }
                        }
                    });
                    break;
                case R.id.guess_history:
                    EventTracker.trackEvent("red_packets_lottery_record");
                    HongbaoManager.getInstance().dismissPoundDialog();
                    // Same flow as the home button, but it opens the guess history URL.
                    AppDataManager.getInstance().loadSettings(new AppDataManager.ResultCallback<SettingBean>() {
                        @Override
                        public void onResult(SettingBean settingBean) {
                            if (settingBean != null) {
                                SettingBean.GuessBean guessBean = settingBean.getGuess();
                                if (guessBean != null) {
                                    PoundHongbaoDialog.this.getContext().startActivity(TreasureHtml5Activity.createUrlIntent(PoundHongbaoDialog.this.getContext(), "", guessBean.getGuessHistoryUrl()));
                                }
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed without calling super, so the default cancel path does not also run.
        // The close steps therefore happen once, here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            HongbaoManager.getInstance().dismissPoundDialog();
            postCloseEvent();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void postCloseEvent() {
        // Index 130 with an empty value, the same pair the open and send dialogs post when they
        // close.
        EventBus.getDefault().post(new IndexedValues.IndexedValue<String>(130, ""));
    }
}
