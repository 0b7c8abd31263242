/*
 * A three-tab bottom bar (home, play, me) that inflates tv_tab_bar_view into itself and binds its
 * children in onFinishInflate, so its methods need that binding to have run first. A tab click
 * clears every selection, selects the clicked tab, recolors the bar and divider, bounces the icon
 * and reports index 0, 1 or 2 to the listener; setCurrentSelected reaches the same path through
 * performClick. The qusIconAnimating flag, shared by clicks and setQusIconAnimator, swaps the
 * static home icon for an animated one while another tab is selected. A red tip on the me tab
 * plays once enlarged after a delay, then shrinks to a badge beside the me icon.
 */
package com.soltarix.mktv.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.util.AppConfig;
import com.soltarix.mktv.usercentre.util.UriHelper;
import com.soltarix.mktv.view.fresco.WebpAnimOneShotView;
import com.soltarix.mktv.view.fresco.WebpAnimView;

public class TvTabBarView extends LinearLayout implements View.OnClickListener {
    private RelativeLayout homeTab;
    private ImageView homeIcon;
    private TextView homeTitle;
    private WebpAnimView homeAnim;
    /**
     * Last value given to setQusIconAnimator; each tab click re-applies it so the home icon
     * matches the new tab.
     */
    private boolean qusIconAnimating = false;
    private RelativeLayout playTab;
    private ImageView playIcon;
    private TextView playTitle;
    private ImageView meIcon;
    private TextView meTitle;
    private ImageView redPointIcon;
    private WebpAnimOneShotView redTipAnim;
    private View divideLine;
    /**
     * Index of the current tab: 0 home, 1 play, 2 me.
     */
    private int selectedTab = 0;
    private OnTabSelectedListener tabSelectedListener;

    public TvTabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        initView();
    }

    private void initView() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.tv_tab_bar_view, this);
        this.setOrientation(VERTICAL);
        this.setMinimumHeight(AppConfig.dpToPx(App.getContext(), 50.0f));
        this.setBackgroundColor(Color.parseColor("#2F2D7F"));
    }

    /**
     * Home starts selected; with the flag still false, setQusIconAnimator hides the animation and
     * shows the static home icon.
     */
    private void updateTabState() {
        homeIcon.setSelected(true);
        homeTitle.setSelected(true);

        //初始化首页
        setQusIconAnimator(qusIconAnimating);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    private void bindViews() {
        homeIcon = (ImageView) findViewById(R.id.tab_home);
        homeTitle = (TextView) findViewById(R.id.tab_home_title);
        homeAnim = (WebpAnimView) findViewById(R.id.tab_home_anima_icon);

        homeTab = (RelativeLayout) findViewById(R.id.relativelayout_home_tab);
        homeTab.setOnClickListener(this);

        playIcon = (ImageView) findViewById(R.id.tab_play);
        playTitle = (TextView) findViewById(R.id.tab_play_title);
        playTab = (RelativeLayout) findViewById(R.id.relativelayout_play_tab);
        playTab.setOnClickListener(this);

        meIcon = (ImageView) findViewById(R.id.tab_me);
        meTitle = (TextView) findViewById(R.id.tab_me_title);
        ((RelativeLayout) findViewById(R.id.relativelayout_me_tab)).setOnClickListener(this);

        redPointIcon = (ImageView) findViewById(R.id.update_grade_point);

        divideLine = findViewById(R.id.divide_line);
        divideLine.setBackgroundColor(Color.parseColor("#333333"));

        redTipAnim = (WebpAnimOneShotView) findViewById(R.id.anim_red_img);
        redTipAnim.setStopLastFrame(true);

        updateTabState();
    }

    /**
     * Indices here are 1 for home and 2 for play, not the 0-based tab numbers; any other value
     * does nothing.
     */
    public void hideTab(int index) {
        if (1 == index) {
            homeTab.setVisibility(GONE);
        } else if (2 == index) {
            playTab.setVisibility(GONE);
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        tabSelectedListener = listener;
    }

    @Override
    public void onClick(View v) {
        homeIcon.setSelected(false);
        homeTitle.setSelected(false);
        meIcon.setSelected(false);
        meTitle.setSelected(false);
        playIcon.setSelected(false);
        playTitle.setSelected(false);

        v.setSelected(true);
        // A view whose id matches no case leaves this at 0, so the listener then receives the home
        // index.
        selectedTab = 0;
        switch (v.getId()) {
            case R.id.relativelayout_home_tab:
                selectedTab = 0;
                // selectedTab is already 0 here, so this never starts the home animation; the
                // lines below also stop any running one.
                setQusIconAnimator(qusIconAnimating);
                homeIcon.setVisibility(VISIBLE);
                homeIcon.setSelected(true);
                homeTitle.setSelected(true);
                setBackgroundColor(Color.parseColor("#2F2D7F"));
                divideLine.setBackgroundColor(Color.parseColor("#333333"));
                bounceTab(homeIcon);
                //重置首页动起图标
                homeAnim.setVisibility(View.GONE);
                homeAnim.setWebpAnimUri(null);
                break;
            case R.id.relativelayout_play_tab:
                selectedTab = 1;
                playIcon.setSelected(true);
                playTitle.setSelected(true);
                setBackgroundColor(getResources().getColor(R.color.W1));
                divideLine.setBackgroundColor(Color.parseColor("#dedede"));
                bounceTab(playIcon);
                // Runs after selectedTab is set to 1, so a true flag can switch the home icon to
                // its animation now that home is no longer selected.
                setQusIconAnimator(qusIconAnimating);
                break;
            case R.id.relativelayout_me_tab:
                selectedTab = 2;
                meIcon.setSelected(true);
                meTitle.setSelected(true);
                setBackgroundColor(getResources().getColor(R.color.W1));
                divideLine.setBackgroundColor(Color.parseColor("#dedede"));
                bounceTab(meIcon);
                hideRedTip();
                setQusIconAnimator(qusIconAnimating);
                break;
            default:
                break;
        }
        if (tabSelectedListener != null) {
            tabSelectedListener.onTabSelected(selectedTab);
        }
    }

    public void setQusIconAnimator(boolean result) {
        qusIconAnimating = result;
        if (qusIconAnimating) {
            // The visibility check keeps a running animation from being restarted by repeated
            // calls or tab clicks.
            if (selectedTab != 0 && homeAnim.getVisibility() != View.VISIBLE) {
                homeAnim.setVisibility(View.VISIBLE);
                homeAnim.setWebpAnimUri(UriHelper.getResourceUri(R.drawable.tab_home_ani));
                homeIcon.setVisibility(GONE);
            }
        } else {
            homeAnim.setVisibility(View.GONE);
            homeAnim.setWebpAnimUri(null);
            homeIcon.setVisibility(VISIBLE);
        }
    }

    public void setCurrentSelected(int type) {
        switch (type) {
            case 0:
                // Each case clicks only if that tab's icon is enabled; performClick runs onClick,
                // so the listener is notified as for a user tap.
                if (homeIcon.isEnabled()) {
                    RelativeLayout homeTab = (RelativeLayout) findViewById(R.id.relativelayout_home_tab);
                    homeTab.performClick();
                }
                break;
            case 1:
                if (playIcon.isEnabled()) {
                    RelativeLayout topicTab = (RelativeLayout) findViewById(R.id.relativelayout_play_tab);
                    topicTab.performClick();
                }
                break;
            case 2:
                if (meIcon.isEnabled()) {
                    RelativeLayout meTab = (RelativeLayout) findViewById(R.id.relativelayout_me_tab);
                    meTab.performClick();
                }
                break;
        }
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setRedPointVisibly(int resultVisibly) {
        redPointIcon.setVisibility(resultVisibly);
    }

    public void setPlayTabVisibility(int type) {
        playTab.setVisibility(type);
    }

    public void startRedTipAnimation() {
        // Kept hidden while the animation source is set; the delayed step below resizes, shows and
        // replays it.
        redTipAnim.setVisibility(View.GONE);
        redTipAnim.setWebpAnimUriOnce(UriHelper.getResourceUri(R.drawable.animation_red));
        // After 2500 ms the tip is enlarged to 34 by 32 dp and centered over the me tab, and the
        // end listener is attached before the animation plays once.
        App.postDelay(new Runnable() {
            @Override
            public void run() {
                App.postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The cast requires the tip's parent to be a RelativeLayout.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) redTipAnim.getLayoutParams();
                        params.width = AppConfig.dpToPx(App.getContext(), 34f);
                        params.height = AppConfig.dpToPx(App.getContext(), 32f);
                        params.removeRule(RelativeLayout.ALIGN_RIGHT);
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        params.rightMargin = 0;
                        redTipAnim.setLayoutParams(params);
                        redTipAnim.setVisibility(VISIBLE);
                        redTipAnim.setWebpAnimListener(redTipListener);
                        redTipAnim.setWebpAnimUriOnce(UriHelper.getResourceUri(R.drawable.animation_red));
                    }
                });
            }
        }, 2500);
    }

    /**
     * When the one-shot animation ends, the tip shrinks to a 17 dp square aligned to the right
     * edge of the me icon, with a negative 6 dp right margin so it sits past that edge, and shows
     * the static red_tips image.
     */
    private final WebpAnimOneShotView.OnAnimEndListener redTipListener = new WebpAnimOneShotView.OnAnimEndListener() {
        @Override
        public void onAnimEnd() {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) redTipAnim.getLayoutParams();
            params.width = AppConfig.dpToPx(App.getContext(), 17f);
            params.height = AppConfig.dpToPx(App.getContext(), 17f);
            params.rightMargin = -AppConfig.dpToPx(App.getContext(), 6f);
            params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.tab_me);
            // Centering is removed so it does not conflict with the right alignment added above.
            params.removeRule(RelativeLayout.CENTER_HORIZONTAL);

            redTipAnim.setLayoutParams(params);
            redTipAnim.setImageResource(R.drawable.red_tips);
        }
    };

    public void hideRedTip() {
        redTipAnim.setVisibility(View.GONE);
    }

    public void bounceTab(final View view) {
        // The scale runs 1.0 to 1.2 and back over 250 ms; with the default interpolator the value
        // is 1.2 at 125 ms, when the icon is 20 percent larger on both axes.
        ValueAnimator va = ValueAnimator.ofFloat(1.0f, 1.2f, 1.0f);
        va.setDuration(250);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                view.setScaleX(value);
                view.setScaleY(value);
            }
        });
        va.start();
    }

    /**
     * Receives 0 for home, 1 for play or 2 for me after each click handled by onClick.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(int tab);
    }
}
