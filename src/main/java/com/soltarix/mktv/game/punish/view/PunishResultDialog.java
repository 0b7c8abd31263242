/*
 * Full-width dialog that shows the result of a punish round as one image and closes itself on a
 * timer restarted by each show. The constructor registers a PunishResultPresenter with
 * PunishController; PunishPlayView looks that presenter up when its countdown ends, and setResult
 * picks the image. On create and on every show, the window is sized from the top activity's
 * display, and the dialog subscribes to EventBus so an IndexedValue event with index 49 resizes it
 * again.
 */
package com.soltarix.mktv.game.punish.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.game.punish.controller.PunishController;
import com.soltarix.mktv.game.punish.controller.PunishResultPresenter;
import com.soltarix.mktv.view.custom.BaseDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PunishResultDialog extends BaseDialog {

    private PunishResultPresenter stateListener;
    private CountDownTimer countDownTimer;//5秒后自动消失

    private Context context;
    private ImageView resultImage;
    /**
     * The starting value -1 falls into the switch default, so no image is set until setResult
     * passes 0, 1 or 2.
     */
    private int result = -1;

    /**
     * resultImage is looked up here, not in onCreate, so setResult can be called before the dialog
     * is first shown.
     */
    public PunishResultDialog(Context context) {
        super(context, R.style.liveErrorDialog);
        this.context = context;

        registerStateListener();

        setContentView(R.layout.punish_result);
        resultImage = (ImageView) findViewById(R.id.punish_result_img);
    }

    public void setResult(int result) {

        this.result = result;
        updateResultImage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adjustWindowSize();
        updateResultImage();
        setOnDismissListener(new ResultDismissListener());
        // Both onCreate and show register, and the isRegistered guard stops the second call from
        // registering twice, which EventBus rejects.
        registerEventBus();
    }

    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void show() {
        // super.show runs onCreate on the first show, so the window and listeners exist before the
        // timer and the resize.
        super.show();
        registerEventBus();
        startDismissTimer();
        adjustWindowSize();
    }

    private void registerStateListener() {

        stateListener = new PunishResultPresenter(this);
        PunishController.getInstance().addPresenter(stateListener);
    }

    private void startDismissTimer() {

        // Cancelling any earlier timer means repeated shows do not stack; each show restarts the
        // full five seconds.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(5000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // cancel dismisses the dialog, so ResultDismissListener runs and tears down the
                // timers and the subscription.
                PunishResultDialog.this.cancel();
            }
        };
        countDownTimer.start();

    }

    private final class ResultDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            // Dismissal stops both countdowns and drops the EventBus subscription added in
            // show.
            countDownTimer.cancel();
            //需要取消掉stateListener
            stateListener.cancelCountDown();
            unregisterEventBus();
        }
    }

    //根据result设置对应的图案
    private void updateResultImage() {

        // 0, 1 and 2 select the lose, succeed and draw images; any other value leaves the current
        // image unchanged.
        switch (result) {
            case 0:
                resultImage.setImageResource(R.drawable.punish_result_lose);
                break;
            case 1:
                resultImage.setImageResource(R.drawable.punish_result_succeed);
                break;
            case 2:
                resultImage.setImageResource(R.drawable.punish_result_draw);
                break;
            default:

        }
    }

    /**
     * Height is the screen height minus the top of the visible frame: with 1920 px and a frame top
     * of 72 px, the window gets 1848 px. Width is the full screen width. With no top activity, the
     * window is left as it is.
     */
    private void adjustWindowSize() {

        Window window = getWindow();


        WindowManager.LayoutParams params = window.getAttributes();

        DisplayMetrics dm = new DisplayMetrics();

        App app = (App) context.getApplicationContext();

        Activity activity = App.getTopActivity();
        if (activity != null) {

            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

            Rect frame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

            params.height = dm.heightPixels - frame.top;
            params.width = dm.widthPixels;

            window.setAttributes(params);
        }
    }

    @Subscribe
    public void onEventMainThread(IndexedValues.IndexedValue<String> state) {

        // Any other index is ignored, so only index 49 triggers a resize.
        if (49 == state.getIndex()) {
            adjustWindowSize();
        }

    }

}
