/*
 * Plays one video whose path comes from the launching intent, and gives two button handlers: one
 * opens a bottom comment popup, the other shows a publish view over the window. onCreate reads
 * coverPath, videoPath and timeSecond from the intent and starts playback on the TXVideoPlayView.
 * onDestroy stops that playback.
 */
package com.soltarix.mktv.shortvideo.qcloud;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.util.TouchManager;
import com.soltarix.mktv.tools.AppUtils;
import com.soltarix.mktv.home2.view.PublishView;

public class TXPlayActivity extends BaseCompatActivity {
    private TXVideoPlayView playView;
    private RelativeLayout rootLayout;
    private PublishView publishView;
    private int timeSecond;
    private String coverPath;
    private String videoPath;
    private final TouchManager.BooleanListener listener = new TouchManager.BooleanListener() {
        @Override
        public void onToggle(boolean autoSendDanmaku) {

        }
    };
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_txplay_test);
        coverPath = getIntent().getStringExtra("coverPath");
        videoPath = getIntent().getStringExtra("videoPath");
        // timeSecond falls back to 29 when the intent carries no "timeSecond" extra.
        timeSecond = getIntent().getIntExtra("timeSecond",29);
        Log.e("qcloudtest","mCoverPath="+coverPath+" mVideoPath="+videoPath+" mTimeSecond"+timeSecond);
        playView = (TXVideoPlayView) findViewById(R.id.txvideoplay_view);
        // videoPath is passed exactly as read from the intent, which is null if the extra was not
        // set.
        playView.startPlayback(videoPath,true);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_main);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with startPlayback in onCreate. playView is already assigned here because
        // onCreate sets it first.
        playView.stopAll(true);
    }

    /**
     * Takes a View so it can serve as a layout onClick handler.
     */
    public void btn2(View view) {
        startPublish();
    }

    public void next(View view) {
        showCommentDialog();
    }

    private void showCommentDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.comment_dialog, null);
        // The final true makes the popup focusable, so it takes input focus and its fields can
        // raise the soft keyboard.
        PopupWindow dialog = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT, true);
        // ADJUST_PAN shifts the popup so the focused field stays visible above the keyboard.
        dialog.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Older Android versions need a non-null background before outside touches and the back
        // key will dismiss a PopupWindow.
        dialog.setBackgroundDrawable(new BitmapDrawable());
        dialog.setOutsideTouchable(true);
        // Replaces the MATCH_PARENT height set in the constructor with 500dp converted to pixels.
        dialog.setHeight(AppUtils.dpToPx(getContext(), 500.0F));
        dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        View parent = getWindow().getDecorView();
        // BOTTOM gravity with zero offsets pins the popup to the bottom edge of the decor view.
        dialog.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private void startPublish() {
        // Each call builds a new PublishView anchored on the decor view and replaces any earlier
        // reference held in publishView.
        publishView = new PublishView(this,getWindow().getDecorView());
        publishView.show("");
    }
}
