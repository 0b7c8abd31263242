/*
 * Guides a new user into a first game. The dialog shows a random tip, and when the guide animation
 * ends it asks the server to match the user into guideInfo's first game. A good reply opens
 * MatchActivity after a one-second pause. A failed request either closes the dialog or, while
 * offline, replays the animation to try again.
 */
package com.soltarix.mktv.home2.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.game.MatchActivity;
import com.soltarix.mktv.home2.model.GameGuideInfo;
import com.soltarix.mktv.home2.model.JoinGameInfo;
import com.soltarix.mktv.usercentre.config.ResourceUris;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.soltarix.mktv.view.fresco.WebpAnimOneShotView;

import java.util.List;

/**
 * 新用户游戏指引对话框
 *
 */

public class GameGuideDialog extends BaseDialog {
    TextView tipsView;
    WebpAnimOneShotView animView;
    /**
     * Null until showGuide runs; onAnimEnd checks it before any request, and the request and
     * enterMatch read the first game id from it.
     */
    GameGuideInfo guideInfo;

    /**
     * Never reset in this class, so the limit counts across the dialog's whole lifetime.
     */
    int retryCount = 0;//join game 重新尝试次数计数器

    public GameGuideDialog(Context context) {
        super(context);
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Stores the info before showing, because the tip and the animation listener both read it; the
     * tip is filled 400 ms after the dialog appears.
     */
    public void showGuide(GameGuideInfo guideInfo) {
        this.guideInfo = guideInfo;
        App.postDelay(new Runnable() {
            @Override
            public void run() {
                showRandomTip();
            }
        }, 400);

        super.show();
    }

    private void initViews() {
        setContentView(R.layout.dialog_game_guide_layout);

        tipsView = ViewUtils.findView(this, R.id.game_guide_tips);
        animView = ViewUtils.findView(this, R.id.game_guide_random_ani);
        animView.setWebpAnimListener(new WebpAnimOneShotView.WebpAnimListener() {
            @Override
            public void onAnimEnd() {
                if (GameGuideDialog.this.guideInfo != null) {
                    requestJoinGame();
                }
            }
        });
        animView.setStopLastFrame(true);
        setCanceledOnTouchOutside(true);

        // The same call in onFailure replays the animation, whose end fires onAnimEnd and so a new
        // join request.
        animView.setWebpAnimUriOnce(ResourceUris.getResourceUri(R.drawable.game_guide));
        // Runs last, leaving the dialog non-cancelable; it closes only through the dismiss() calls
        // below.
        setCancelable(false);
    }

    private void showRandomTip() {
        if (guideInfo != null) {
            List<String> tips = guideInfo.getFirstGameShowText();
            if (tips != null && tips.size() > 0) {
                int totalSize = tips.size();
                // Math.random() is in [0, 1), so with 3 tips and 0.7 the index is (int) 2.1 = 2,
                // never 3.
                int index = (int) (totalSize * Math.random());
                tipsView.setText(tips.get(index));
            }
        }
    }

    private void requestJoinGame() {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.gameboxMatchingDmAddr)
                .addParam("game_id", guideInfo.getFirstGameId())
                .build()
                .getWithQuery(new JsonCallback<ResultData<JoinGameInfo>>() {
                    @Override
                    public void onSuccess(final ResultData<JoinGameInfo> result, String msg, int code) {
                        // Needs a non-null result with data and code 0; anything else toasts the
                        // server message, if present, and closes the dialog.
                        if (result != null && result.getData() != null && result.getData() != null && result.getCode() == 0) {
                            App.postDelay(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked after the one-second delay so a dismissed dialog
                                    // does not launch the match screen.
                                    if (GameGuideDialog.this.isShowing()) {
                                        enterMatch(result.getData());
                                    }
                                }
                            }, 1000);
                        } else {
                            if (result != null && !TextUtils.isEmpty(result.getMessage())) {
                                ToastUtils.showMessage(result.getMessage());
                            }
                            dismiss();
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (!AppUtils.isNetworkConnected()) {
                            ToastUtils.showMessage(message);
                            //网络错误时,最多重试2次,仍然出错则关闭对话框
                            if (retryCount < 2) {
                                // Trace: the first failure moves 0 to 1 and replays, the second 1
                                // to 2 and replays, the third sees 2 and dismisses, so at most
                                // three requests go out.
                                retryCount++;
                                animView.setWebpAnimUriOnce(ResourceUris.getResourceUri(R.drawable.game_guide));
                            } else {
                                dismiss();
                            }
                        } else {
                            if (!TextUtils.isEmpty(message)) {
                                ToastUtils.showMessage(message);
                            }
                            dismiss();
                        }
                    }
                });
    }

    private void enterMatch(JoinGameInfo joinGameInfo) {
        // If the ids differ or either object is null, no activity starts and the dialog stays
        // open.
        if (joinGameInfo != null && guideInfo != null && joinGameInfo.getGameId() == guideInfo.getFirstGameId()) {
            joinGameInfo.setSource(2);//匹配成功来自新手游戏指引
            // Requires the dialog to have been built with an Activity context; any other Context
            // throws ClassCastException here.
            MatchActivity.startWithoutTransition((Activity) context, joinGameInfo);
            dismiss();
        }
    }

}
