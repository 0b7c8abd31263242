/*
 * Shows a panel, full width in portrait and a full-height strip on the right in landscape, where
 * an anchor names a punishment and picks its duration, then starts the punishment game on the
 * server. The text field and seek bar are prefilled from the PunishController singleton. The
 * controller also receives the chosen tag and raw slider progress on start, so the next dialog
 * reopens with them. The slider maps 0–100 progress onto 0–30 minutes and moves the minute label
 * along with the thumb. Starting posts name, stream id and duration in seconds. Success notifies
 * the PunishStartListener, marks the game id and closes the dialog.
 */
package com.soltarix.mktv.game.punish.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSeekBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.view.InfoTipsDialog;
import com.soltarix.mktv.common.view.LoadingDialog;
import com.soltarix.mktv.game.data.GameDataManager;
import com.soltarix.mktv.game.punish.controller.PunishController;
import com.soltarix.mktv.game.punish.controller.PunishPresenter;
import com.soltarix.mktv.game.punish.model.PunishConfig;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.custom.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class PunishDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Panel size in dp: the height in portrait, the width in landscape.
     */
    private final int dialogSize = 343;
    private Button startButton;

    private ImageView saveIcon;
    private ImageView killIcon;
    private TextView timeText;
    private AppCompatSeekBar timeSeekBar;
    /**
     * Upper end of the duration range: slider progress 100 maps to 30 minutes.
     */
    private int maxMinutes = 30;
    /**
     * Last value computed by updateTime; getDurationSeconds reads it when the start request is
     * built.
     */
    private int durationMinutes = 15;
    private EditText punishmentInput;
    private PunishStartListener listener;
    /**
     * Sent as stream_id with the start request.
     */
    private String videoId;

    public PunishDialog(Context context, String videoId) {
        super(context);
        this.videoId = videoId;
    }

    public void setListener(PunishStartListener l) {
        listener = l;
    }

    /**
     * Converts minutes to seconds for the duration parameter, e.g. 15 → 900.
     */
    public int getDurationSeconds() {
        return durationMinutes * 60;
    }

    /**
     * Returns empty text if called before onCreate has bound the input.
     */
    public String getPunishmentText() {
        return punishmentInput != null ? punishmentInput.getText().toString() : "";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.punish_anchor_start);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int orientation = getContext().getResources().getConfiguration().orientation;
        // Portrait: full width, 343dp tall, shifted down 400dp, with the RC_Pop animation.
        // Landscape: full height, 343dp wide, pinned to the right edge, with RC_Pop_Land.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.height = AppUtils.dpToPx(context, dialogSize);
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.y = AppUtils.dpToPx(getContext(), 400);
            window.setWindowAnimations(com.soltarix.mktv.R.style.RC_Pop);
        } else {
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.width = AppUtils.dpToPx(context, dialogSize);
            lp.gravity = Gravity.RIGHT;
            window.setWindowAnimations(com.soltarix.mktv.R.style.RC_Pop_Land);
        }
        window.setAttributes(lp);
        // Tapping outside cancels the dialog, and that path also runs the dismiss override below,
        // which hides the keyboard.
        setCanceledOnTouchOutside(true);
        initViews();
        setupDismissListener();
    }

    private void setupDismissListener() {
        setOnDismissListener(new DismissLogger());
    }

    private void initViews() {
        punishmentInput = (EditText) findView(R.id.et_punishment_input);
        // The prefill runs before the watcher is attached and before startButton is bound.
        // Attaching the watcher first would make this setText call onTextChanged while startButton
        // is still null.
        punishmentInput.setText(PunishController.getInstance().getTag());
        punishmentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The start button is enabled only while the punishment text is non-empty.
                if (s.length() > 0) {
                    startButton.setEnabled(true);
                } else {
                    startButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        CircleImageView punishHelpBtn = (CircleImageView) findView(R.id.punish_start_btn_help);
        punishHelpBtn.setOnClickListener(this);
        startButton = (Button) findView(R.id.btn_punishment_start);
        startButton.setOnClickListener(this);
        // The watcher did not see the prefill, so the initial enabled state is set here from the
        // prefilled text.
        if (punishmentInput.getText().length() > 0) {
            startButton.setEnabled(true);
        } else {
            startButton.setEnabled(false);
        }
        saveIcon = (ImageView) findView(R.id.iv_punishment_save);
        killIcon = (ImageView) findView(R.id.iv_punishment_kill);
        timeText = (TextView) findView(R.id.tv_punishment_time);
        timeText.setText("0min");
        timeSeekBar = (AppCompatSeekBar) findView(R.id.asb_punishment_time);
        // Progress runs 0–100, and updateTime turns it into minutes and a label offset.
        timeSeekBar.setMax(100);
        timeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs on every change, during a drag and after setProgress, so the label follows
                // the thumb; no minimum is applied until release.
                updateTime(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();

                // On release, progress under 5 is raised to 5, which gives 30 * 5 / 100 = 1
                // minute. updateTime is called directly because setProgress with an unchanged
                // value does not notify the listener.
                if (progress < 5) {
                    progress = 5;
                }
                updateTime(progress);
                seekBar.setProgress(progress);
            }
        });
        // Shows the midpoint (15 min) first. setProgress then restores the saved limit, and
        // onProgressChanged recomputes the label whenever that value differs from the bar's
        // current position.
        updateTime(50);
        timeSeekBar.setProgress(PunishController.getInstance().getLimit());
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before the window goes away, while punishmentInput still has a
        // window token. cancel and touch-outside also end up here.
        hideKeyboard();
        super.dismiss();
    }

    /**
     * Uses the input field's window token, so it requires onCreate to have bound punishmentInput.
     */
    public void hideKeyboard() {
        ((InputMethodManager) App.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(punishmentInput.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_punishment_start:
                startPunish();
                break;
            case R.id.punish_start_btn_help:
                showHelpDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the rules text in an InfoTipsDialog with one confirm button; both result codes 0 and 1
     * just close it.
     */
    private void showHelpDialog() {
        final InfoTipsDialog tipsDialog = new InfoTipsDialog(getContext());
        tipsDialog.showTips(0, "惩罚玩法解答",
                "主播分成方法：\n1. 在设定时间结束时，比拼的礼物打破平衡则视为游戏完成\n2. 游戏完成时，主播可拿到游戏部分所有的礼物分成",
                null, "确认");

        tipsDialog.setTextAlignLeft(true);
        tipsDialog.setCanceledOnTouchOutside(true);
        tipsDialog.setIntListener(new OnIntResultListener() {
            @Override
            public void onResult(int result) {
                if (result == 0) {
                    tipsDialog.dismiss();
                } else if (1 == result) {
                    tipsDialog.dismiss();
                }
            }
        });
    }

    private void startPunish() {
        // Without a network the request is not sent and nothing is saved to the controller.
        if (!AppUtils.isNetworkConnected()) {
            ToastUtils.showMessage("网络不给力哦，无法开启惩罚游戏！");
        } else {
            // Stores the tag and the raw slider progress, not minutes, so the next dialog reopens
            // with the same values through getTag and getLimit.
            PunishController.getInstance().setTag(punishmentInput.getText().toString());
            PunishController.getInstance().setLimit(timeSeekBar.getProgress());
            PunishPresenter punishPresenter = PunishController.getInstance().findPresenter(PunishPresenter.class);
            if (punishPresenter != null) {
                // The presenter may be absent; when present, its anchor top area is hidden before
                // the request.
                punishPresenter.setAnchorTopVisible(false);
            }
            // The loading dialog is dismissed on every callback path: success, null response,
            // non-zero code and failure.
            LoadingDialog.showDialog(context);
            LogUtils.logInfo("haover", "httpStartPunish mVideoId=" + videoId);
            // Duration is sent in seconds from durationMinutes, e.g. progress 50 → 15 min → 900.
            // The name is read from the input field at this moment.
            new ApiClient.RequestBuilder()
                    .setUrl(ApiUrls.gamePunish)
                    .addParam("name", getPunishmentText())
                    .addParam("stream_id", videoId)
                    .addParam("duration", getDurationSeconds())
                    .setKeepData(false)
                    .build().post(new JsonCallback<ResultData<Object>>() {
                @Override
                public void onSuccess(ResultData<Object> response, String requestId, int succeededCount) {
                    LoadingDialog.dismissDialog();
                    if (response != null) {
                        // Only code 0 counts as started. Any other code shows the server message
                        // and leaves the dialog open for another try.
                        if (response.getCode() == 0) {
                            if (listener != null) {
                                listener.onPunishStart();
                            }
                            // Marks the punishment game as the current game in GameDataManager
                            // before the dialog closes.
                            GameDataManager.getInstance().setGameId(PunishConfig.GAME_NAME);
                            LoadingDialog.dismissDialog();
                            // Closes through cancel, which also runs dismiss, hiding the keyboard
                            // and firing DismissLogger.
                            PunishDialog.this.cancel();
                        } else {
                            ToastUtils.showMessage(response.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(int errCode, String errMsg) {
                    ToastUtils.showToast(errMsg);
                    // On a transport failure the controller's game session is reset and the dialog
                    // stays open.
                    PunishController.getInstance().resetGameSession();
                    LoadingDialog.dismissDialog();
                }
            });
        }
    }

    /**
     * Maps progress 0–100 to both the label's x offset (3dp plus up to 218dp, in px) and the
     * minutes. Example: progress 50 gives an offset of 3dp + 109dp and 30 * 50 / 100 = 15 minutes.
     * Integer division rounds down, so progress 7 gives 2 minutes.
     */
    private void updateTime(int progress) {
        int minTranslate = AppUtils.dpToPx(getContext(), 3);
        int translate = minTranslate + AppUtils.dpToPx(getContext(), 218) * progress / 100;
        timeText.setTranslationX(translate);
        durationMinutes = maxMinutes * progress / 100;
        timeText.setText(String.valueOf(durationMinutes) + "min");
    }

    /**
     * Only logs the dismissal; onCreate installs it.
     */
    private final class DismissLogger implements OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            LogUtils.logInfo("haover", "onDismiss");
        }
    }

    /**
     * Called once the server accepts the start request (code 0), before the dialog closes.
     */
    public interface PunishStartListener {
        void onPunishStart();
    }
}
