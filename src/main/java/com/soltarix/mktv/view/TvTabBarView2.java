/*
 * Bottom navigation bar with four tabs (play, topic, tv, me) and a start button; taps are reported
 * to an OnTabSelectedListener as indexes 0–4. The constructor inflates the layout into this view,
 * but the child fields are only bound in onFinishInflate, which also selects the play tab and
 * makes the bar transparent. A tab tap clears every icon and title selection. selectTab then marks
 * the tapped tab, bounces its icon and makes the bar transparent for play and opaque for the
 * others, and finally the listener receives the index. setCurrentSelected goes through the same
 * path by simulating a tap.
 */
package com.soltarix.mktv.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.utils.AppUtils;
import com.soltarix.mktv.view.fresco.WebpAnimOneShotView;

public class TvTabBarView2 extends LinearLayout implements View.OnClickListener {

    private LinearLayout tabBarView = null;
    private ImageView tvIcon;
    private ImageView topicIcon;
    private ImageView playIcon;
    private ImageView meIcon;
    private TextView playTitle;
    private TextView topicTitle;
    private TextView tvTitle;
    private TextView meTitle;
    private RelativeLayout tvTab;
    private RelativeLayout topicTab;
    private RelativeLayout playTab;
    private RelativeLayout meTab;
    private RelativeLayout startTab;
    private ImageView gradePoint;
    private WebpAnimOneShotView redTipsAnim;

    private OnTabSelectedListener tabSelectedListener;

    public TvTabBarView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clears LinearLayout's default will-not-draw flag, so onDraw is called for this view
        // group.
        setWillNotDraw(false);

        inflateLayout();
    }

    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.tv_tab_bar_view2, this);
    }

    /**
     * Marks only the icon and title of the given tab (0 play to 3 me) as selected. It does not
     * clear the other tabs, change the background or notify the listener, and any other value does
     * nothing.
     */
    private void setDefault(int defaultTabType) {
        switch (defaultTabType) {
            case 0:
                playIcon.setSelected(true);
                playTitle.setSelected(true);
                break;
            case 1:
                topicIcon.setSelected(true);
                topicTitle.setSelected(true);
                break;
            case 2:
                tvIcon.setSelected(true);
                tvTitle.setSelected(true);
                break;
            case 3:
                meIcon.setSelected(true);
                meTitle.setSelected(true);
                break;
        }

    }

    /**
     * Exposes the start button container; taps on it are still routed through onClick.
     */
    public RelativeLayout getmStartLayout() {
        return startTab;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        tabBarView = (LinearLayout) findViewById(R.id.tab_bar_view);
        playIcon = (ImageView) findViewById(R.id.tab_play);
        playTitle = (TextView) findViewById(R.id.tab_play_title);
        playTab = (RelativeLayout) findViewById(R.id.relativelayout_play_tab);
        playTab.setOnClickListener(this);
        topicIcon = (ImageView) findViewById(R.id.tab_topic);
        topicTitle = (TextView) findViewById(R.id.tab_topic_title);
        topicTab = (RelativeLayout) findViewById(R.id.relativelayout_topic_tab);
        topicTab.setOnClickListener(this);
        startTab = (RelativeLayout) findViewById(R.id.relativelayout_start_tab);
        startTab.setOnClickListener(this);
        tvIcon = (ImageView) findViewById(R.id.tab_tv);
        tvTitle = (TextView) findViewById(R.id.tab_tv_title);
        tvTab = (RelativeLayout) findViewById(R.id.relativelayout_tv_tab);
        tvTab.setOnClickListener(this);
        meIcon = (ImageView) findViewById(R.id.tab_me);
        meTitle = (TextView) findViewById(R.id.tab_me_title);
        meTab = (RelativeLayout) findViewById(R.id.relativelayout_me_tab);
        meTab.setOnClickListener(this);
        gradePoint = (ImageView) findViewById(R.id.update_grade_point);
        redTipsAnim = (WebpAnimOneShotView) findViewById(R.id.anim_red_img);
        redTipsAnim.setStopLastFrame(true);
        // Initial look: play highlighted on a transparent bar, as a play tap would leave it, but
        // with no bounce and no listener call.
        setDefault(0);
        setBkg(true);
    }


    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        tabSelectedListener = listener;
    }

    @Override
    public void onClick(View view) {
        // The start button acts as an action rather than a tab: it reports 4 and leaves the
        // current selection and background as they are.
        if (R.id.relativelayout_start_tab == view.getId()) {
            if (tabSelectedListener != null) {
                tabSelectedListener.onTabSelected(4);
            }
        } else {
            // Every icon and title is cleared first, so after selectTab only the tapped tab's icon
            // and title appear selected.
            playIcon.setSelected(false);
            playTitle.setSelected(false);
            topicIcon.setSelected(false);
            topicTitle.setSelected(false);
            tvIcon.setSelected(false);
            tvTitle.setSelected(false);
            meIcon.setSelected(false);
            meTitle.setSelected(false);
            view.setSelected(true);
            int checkStatus = selectTab(view);
            if (tabSelectedListener != null) {
                tabSelectedListener.onTabSelected(checkStatus);
            }
        }
    }

    /**
     * Highlights the tapped tab, bounces its icon, picks the bar background and returns the tab
     * index; an unknown id returns -1. The start case maps to 4 for completeness, although onClick
     * handles start before getting here.
     */
    private int selectTab(View view) {
        int checkStatus = -1;
        switch (view.getId()) {
            case R.id.relativelayout_play_tab:
                playIcon.setSelected(true);
                playTitle.setSelected(true);
                bounceView(playIcon);
                checkStatus = 0;
                setBkg(true);
                break;
            case R.id.relativelayout_topic_tab:
                topicIcon.setSelected(true);
                topicTitle.setSelected(true);
                bounceView(topicIcon);
                checkStatus = 1;
                setBkg(false);
                break;
            case R.id.relativelayout_tv_tab:
                tvIcon.setSelected(true);
                tvTitle.setSelected(true);
                bounceView(tvIcon);
                checkStatus = 2;
                setBkg(false);
                break;
            case R.id.relativelayout_me_tab:
                // Opening the me tab also logs an analytics event and hides the red tips
                // animation.
                Analytics.onEvent("personal_enter");
                meIcon.setSelected(true);
                meTitle.setSelected(true);
                bounceView(meIcon);
                checkStatus = 3;
                setBkg(false);
                hideRedTips();
                break;
            case R.id.relativelayout_start_tab:
                checkStatus = 4;
                break;
        }
        return checkStatus;
    }

    /**
     * Transparent means no background drawable (resource 0 clears it) plus the dimmed icon set;
     * opaque means the tab bar drawable plus the selector icons. Runs on every tab change, so the
     * icon drawables are replaced each time.
     */
    private void setBkg(boolean isTransparent) {
        if (isTransparent) {
            tabBarView.setBackgroundResource(0);
        } else {
            tabBarView.setBackgroundResource(R.drawable.bottom_tabbar_normal);
        }
        setBkgAlpha(isTransparent);
    }

    private void setBkgAlpha(boolean isTransparent) {
        if (isTransparent) {
            playIcon.setImageResource(R.drawable.tabbar_live_transparent_bkg);
            topicIcon.setImageResource(R.drawable.tabbar_topic_transparent_bkg);
            tvIcon.setImageResource(R.drawable.tabbar_tv_transparent_bkg);
            meIcon.setImageResource(R.drawable.tabbar_me_transparent_bkg);
            // Titles drop to 60% opacity over a transparent bar and return to full opacity
            // otherwise.
            playTitle.setAlpha(0.6f);
            topicTitle.setAlpha(0.6f);
            tvTitle.setAlpha(0.6f);
            meTitle.setAlpha(0.6f);
        } else {
            playIcon.setImageResource(R.drawable.home_tabbar_play_selector);
            topicIcon.setImageResource(R.drawable.home_tabbar_topic_selector);
            tvIcon.setImageResource(R.drawable.home_tabbar_tv_selector);
            meIcon.setImageResource(R.drawable.home_tabbar_me_selector);
            playTitle.setAlpha(1.0f);
            topicTitle.setAlpha(1.0f);
            tvTitle.setAlpha(1.0f);
            meTitle.setAlpha(1.0f);
        }
    }

    /**
     * Selects a tab by simulating a tap, so onClick runs in full: selection, background, bounce,
     * the me-tab analytics and the listener call. For example, setCurrentSelected(3) clicks meTab,
     * hides the red tips and reports 3. Values outside 0–4 do nothing.
     */
    public void setCurrentSelected(int tabType) {
        switch (tabType) {
            case 0:
                if (playTab != null) {
                    playTab.performClick();
                }
                break;
            case 1:
                if (topicTab != null) {
                    topicTab.performClick();
                }
                break;
            case 2:
                if (tvTab != null) {
                    tvTab.performClick();
                }
                break;
            case 3:
                if (meTab != null) {
                    meTab.performClick();
                }
                break;
            case 4:
                if (startTab != null) {
                    startTab.performClick();
                }
                break;
        }
    }

    /**
     * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE) for the grade dot.
     */
    public void setRedPointVisibly(int visibly) {
        gradePoint.setVisibility(visibly);
    }

    public void setPlayTabVisibility(int visibility) {
        playTab.setVisibility(visibility);
    }

    // tab index: 0 play, 1 topic, 2 tv, 3 me, 4 start
    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }


    public void hideRedTips() {
        redTipsAnim.setVisibility(GONE);
    }

    /**
     * Scales any view from 100% up to 120% and back over 250 ms, applying the animated value to
     * both axes on every frame.
     */
    public void bounceView(final View view) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 1.2f, 1.0f);
        valueAnimator.setDuration(250);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        });
        valueAnimator.start();
    }


    /**
     * When the one-shot animation ends, the tip shrinks to a 17 dp square (via dip2px) and loses
     * horizontal centring. Its right edge is aligned with the me icon's and pushed 6 dp past it by
     * a negative margin, and it switches to the static red tips image.
     */
    private final WebpAnimOneShotView.AnimListener redTipsAnimCallback = new WebpAnimOneShotView.AnimListener() {
        @Override
        public void onAnimEnd() {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) redTipsAnim.getLayoutParams();
            layoutParams.width = AppUtils.dip2px(App.getContext(), 17.0f);
            layoutParams.height = AppUtils.dip2px(App.getContext(), 17.0f);
            layoutParams.rightMargin = -AppUtils.dip2px(App.getContext(), 6.0f);
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.tab_me);
            layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            redTipsAnim.setLayoutParams(layoutParams);
            redTipsAnim.setImageResource(R.drawable.red_tips);
        }
    };

}
