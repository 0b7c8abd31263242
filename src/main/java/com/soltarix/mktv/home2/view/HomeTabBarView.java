/*
 * A bottom bar of four tabs (home, event, IM, melee), each made of an icon and a title inside a
 * clickable RelativeLayout. The layout is inflated in the constructor, and the child views are
 * looked up in onFinishInflate. Any tab method called before that runs would hit null fields. A
 * click clears the selected state on every tab, selects the tapped one, and stores its index from
 * 0 to 3. It then plays a short scale pulse on that tab's icon and reports the index to the
 * listener. setCurrentSelected goes through performClick, so selecting a tab from code runs the
 * same path, including the callback.
 */
package com.soltarix.mktv.home2.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;

/**
 * 首页和赛事共用tab视图
 */

public class HomeTabBarView extends LinearLayout implements View.OnClickListener {
    private ImageView homeIcon;
    private TextView homeTitle;
    private RelativeLayout homeTab;

    private ImageView eventIcon;
    private TextView eventTitle;
    private RelativeLayout eventTab;

    private ImageView imIcon;
    private TextView imTitle;
    private RelativeLayout imTab;

    private ImageView meleeIcon;
    private TextView meleeTitle;
    private RelativeLayout meleeTab;
    //tab索引值
    private int selectedIndex = 0;
    private OnTabSelectedListener tabSelectedListener;
    private ImageView imRedPoint;

    public HomeTabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip their own drawing by default; this turns drawing back on for this bar.
        setWillNotDraw(false);
        initView();
    }

    /**
     * 初始化tabbar视图
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.home_tab_bar_view, this);
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the children exist, so the findViewById lookups in bindViews succeed.
        bindViews();
    }

    /**
     * 绑定视图
     */
    private void bindViews() {
        homeIcon = (ImageView) findViewById(R.id.tab_home);
        homeTitle = (TextView) findViewById(R.id.tab_home_title);
        homeTab = (RelativeLayout) findViewById(R.id.relativelayout_home_tab);
        homeTab.setOnClickListener(this);

        eventIcon = (ImageView) findViewById(R.id.tab_event);
        eventTitle = (TextView) findViewById(R.id.tab_event_title);
        eventTab = (RelativeLayout) findViewById(R.id.relativelayout_event_tab);
        eventTab.setOnClickListener(this);

        imIcon = (ImageView) findViewById(R.id.tab_im);
        imTitle = (TextView) findViewById(R.id.tab_im_title);
        imTab = (RelativeLayout) findViewById(R.id.relativelayout_im_tab);
        imTab.setOnClickListener(this);

        meleeIcon = (ImageView) findViewById(R.id.tab_melee);
        meleeTitle = (TextView) findViewById(R.id.tab_melee_title);
        meleeTab = (RelativeLayout) findViewById(R.id.relativelayout_melee_tab);
        meleeTab.setOnClickListener(this);
        imRedPoint = (ImageView) findViewById(R.id.tab_im_point);

        // Default selection only marks the home icon and title; it plays no animation and does not
        // notify a listener, which is not yet set at this point.
        selectDefaultTab();
    }

    /**
     * 默认选中首页
     */
    private void selectDefaultTab() {
        homeIcon.setSelected(true);
        homeTitle.setSelected(true);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.tabSelectedListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Clearing every tab first leaves exactly one tab selected; a click from a view with an
        // unmatched id clears all tabs and still reports the previous index.
        resetTabs();
        switch (view.getId()) {
            case R.id.relativelayout_home_tab:
                selectedIndex = 0;
                // The home case is the only one that also forces its icon visible.
                homeIcon.setVisibility(View.VISIBLE);
                homeIcon.setSelected(true);
                homeTitle.setSelected(true);
                animateTab(homeIcon);
                break;
            case R.id.relativelayout_event_tab:
                selectedIndex = 1;
                eventIcon.setSelected(true);
                eventTitle.setSelected(true);
                animateTab(eventIcon);
                break;
            case R.id.relativelayout_im_tab:
                selectedIndex = 2;
                imIcon.setSelected(true);
                imTitle.setSelected(true);
                animateTab(imIcon);
                break;
            case R.id.relativelayout_melee_tab:
                selectedIndex = 3;
                meleeIcon.setSelected(true);
                meleeTitle.setSelected(true);
                animateTab(meleeIcon);
                break;
        }
        // The listener is called on every click, including a repeat click on the tab that is
        // already selected.
        if (this.tabSelectedListener != null) {
            this.tabSelectedListener.onTabSelected(this.selectedIndex);
        }
    }

    /**
     * 恢复默认样式
     */
    private void resetTabs() {
        homeIcon.setSelected(false);
        homeTitle.setSelected(false);
        // Every tab background is set back to white on each click.
        homeTab.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        eventIcon.setSelected(false);
        eventTitle.setSelected(false);
        eventTab.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        imIcon.setSelected(false);
        imTitle.setSelected(false);
        imTab.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        meleeIcon.setSelected(false);
        meleeTitle.setSelected(false);
        meleeTab.setBackgroundColor(getContext().getResources().getColor(R.color.white));
    }


    /**
     * 设置当前选择
     *
     * @param index 索引
     */
    public void setCurrentSelected(int index) {
        // Indexes outside 0 to 3 are ignored, with no state change and no callback.
        switch (index) {
            case 0:
                homeTab.performClick();
                break;
            case 1:
                eventTab.performClick();
                break;
            case 2:
                imTab.performClick();
                break;
            case 3:
                meleeTab.performClick();
                break;
        }
    }


    /**
     * 设置IM红点显示/隐藏
     *
     * @param visibility 显示/隐藏
     */
    public void setRedPointVisibly(int visibility) {
        // Takes a View visibility constant such as VISIBLE or GONE and applies it to the IM badge
        // only.
        imRedPoint.setVisibility(visibility);
    }


    public interface OnTabSelectedListener {

        void onTabSelected(int index);
    }


    /**
     * 点击动画
     */
    public void animateTab(final View view) {
        // The scale goes 1 → 1.2 → 1 over 250 ms and is applied to both axes on each frame, so the
        // view ends at its normal size.
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 1.2f, 1f);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        });
        animator.start();
    }

}
