/*
 * Inflates a layout with one panel for a room that has not started and one for a live room, and
 * forwards taps from the join button, the waiting panel and the more-tips text to a single
 * listener. The setters only write text into the inner TextViews, and the gold pool is written
 * into both panels at once. Which panel is shown is not changed by this class.
 */
package com.soltarix.mktv.home2.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.usercentre.config.ResourceUris;
import com.soltarix.mktv.util.NumberFormatUtil;
import com.soltarix.mktv.view.fresco.WebpAnimView;

/**
 * 答题直播间状态管理View，答题界面使用
 */
public class QuestionHomeLiveStatusView extends FrameLayout implements View.OnClickListener {

    private LinearLayout prepareLayout;//直播未开始布局
    private ConstraintLayout onliveLayout;//正在直播布局
    private LinearLayout joinQuestionLayout;//进入直播按钮
    private WebpAnimView joinQuestionAnimView;//进入直播webpAnim
    private TextView moreTipsView;//更多福利按钮

    private TextView prepareGoldView;//直播间未开始金币池
    private TextView onliveGoldView;//直播间金币池
    private TextView prepareTimeTitleView;//直播间未开始直播时间title
    private TextView prepareTimeValueView;//直播间未开始直播日期
    private TextView onliveTimeTitleView;//直播间直播时间title
    private TextView onliveTimeValueView;//直播间直播时间value
    private OnHomeLiveStatusClickListener clickListener;

    public QuestionHomeLiveStatusView(@NonNull Context context) {
        this(context, null);
    }

    public QuestionHomeLiveStatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuestionHomeLiveStatusView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the inflated layout as children of this FrameLayout,
        // so every findView call below searches inside it.
        LayoutInflater.from(context).inflate(R.layout.question_home_live_status_layout, this);
        prepareLayout = (LinearLayout) ViewUtils.findView(this, R.id.prepare_ly);
        onliveLayout = (ConstraintLayout) ViewUtils.findView(this, R.id.onlive_ly);
        joinQuestionLayout = (LinearLayout) ViewUtils.findView(this, R.id.join_question_live_ly);
        joinQuestionAnimView = (WebpAnimView) ViewUtils.findView(this, R.id.join_question_live_wv);
        moreTipsView = (TextView) ViewUtils.findView(this, R.id.more_tips_tv);

        prepareGoldView = (TextView) ViewUtils.findView(this, R.id.prepare_gold_value);
        onliveGoldView = (TextView) ViewUtils.findView(this, R.id.onlive_gold_value);
        prepareTimeTitleView = (TextView) ViewUtils.findView(this, R.id.prepare_time_title);
        prepareTimeValueView = (TextView) ViewUtils.findView(this, R.id.prepare_time_value);
        onliveTimeTitleView = (TextView) ViewUtils.findView(this, R.id.onlive_time_title);
        onliveTimeValueView = (TextView) ViewUtils.findView(this, R.id.onlive_time_value);

        // All three tappable views share this class as their listener, and onClick tells them
        // apart by view id.
        joinQuestionLayout.setOnClickListener(this);
        prepareLayout.setOnClickListener(this);
        moreTipsView.setOnClickListener(this);
        // The animated image comes from a bundled drawable, turned into a URI so the webp view can
        // load it.
        joinQuestionAnimView.setWebpAnimUri(ResourceUris.getDrawableUri(R.drawable.onlive));
    }

    @Override
    public void onClick(View view) {
        // Taps made before a listener is set are dropped.
        if (clickListener != null) {
            switch (view.getId()) {
                case R.id.join_question_live_ly:
                    clickListener.onJoinClick(view);
                    break;
                // The waiting panel and the more-tips text fall through to the same callback, so
                // both reach onPrepareClick.
                case R.id.prepare_ly:
                case R.id.more_tips_tv:
                    clickListener.onPrepareClick(view);
                    break;
            }
        }
    }

    public void setGoldPool(long goldPool) {
        // Dividing by 100.0 rather than 100 keeps the fraction, so 12345 reaches the formatter as
        // 123.45 instead of 123.
        prepareGoldView.setText(NumberFormatUtil.formatYuanCount(goldPool / 100.0, true));
        onliveGoldView.setText(NumberFormatUtil.formatYuanCount(goldPool / 100.0, true));
    }

    public void setPrepareTimeTitle(String title) {
        prepareTimeTitleView.setText(title);
    }

    public void setPrepareTimeValue(String value) {
        prepareTimeValueView.setText(value);
    }

    public void setOnliveTimeTitle(String title) {
        onliveTimeTitleView.setText(title);
    }

    public void setOnliveTimeValue(String value) {
        onliveTimeValueView.setText(value);
    }

    /**
     * Replaces any earlier listener, and passing null turns forwarding off.
     */
    public void setmOnHomeLiveStatusClickListener(OnHomeLiveStatusClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * onJoinClick gets the join button and onPrepareClick gets whichever of the other two views
     * was tapped.
     */
    public interface OnHomeLiveStatusClickListener {
        void onJoinClick(View view);
        void onPrepareClick(View view);
    }
}
