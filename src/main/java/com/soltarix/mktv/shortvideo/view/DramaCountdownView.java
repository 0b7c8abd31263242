/*
 * Shows a countdown line: a whole number of seconds followed by a suffix. setCountDown picks which
 * suffix is used, and updateCountDown writes the text and makes the view visible on its first
 * call.
 */
package com.soltarix.mktv.shortvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;

public class DramaCountdownView extends RelativeLayout {

    View rootView;
    TextView countdownText;
    /**
     * Suffix appended after the number. It starts as the scene-switch text, and only setCountDown
     * changes it.
     */
    String countDownSuffix = "s 后切换场景";

    public DramaCountdownView(Context context) {
        this(context, null);
    }

    public DramaCountdownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DramaCountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.drama_countdown_view, this);
        countdownText = (TextView) rootView.findViewById(R.id.tv_drama_countdown);
    }

    /**
     * Only stores the suffix. The text on screen changes on the next updateCountDown call.
     */
    public void setCountDown(boolean isEnd){
        if(isEnd){
            Log.e("setCountDown","结束互动");
            countDownSuffix = "s 后结束互动";
        }else {
            countDownSuffix = "s 后切换场景";
        }
    }

    public void updateCountDown(int duration) {
        Log.e("updateCountDown","duration "+duration + " "+countDownSuffix);
        // Inflating with this as root returns this view, so the check reads the countdown view's
        // own visibility.
        if(rootView.getVisibility() != VISIBLE){
            rootView.setVisibility(VISIBLE);
        }
        // For duration 5 with the default suffix this shows "5s 后切换场景".
        countdownText.setText(String.format("%d%s", duration, countDownSuffix));
    }
}
