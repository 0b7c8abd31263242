/*
 * A top bar container whose content is swapped by mode. setMode removes the current content view
 * and may inflate the default bar layout into the inner content view; a caller can also add its
 * own view through setCustomView. The default bar supplies left and right image buttons, a title
 * and an action title, which bindViews takes from that inflated layout. The button, title and
 * divider setters therefore only work after mode 1 or 3 has been applied. Every child is laid out
 * to fill the bar, and setPaddingTop shifts the content down through the root view's padding.
 */
package com.soltarix.mktv.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.util.ViewUtil;

public class TopBarView extends LinearLayout implements View.OnClickListener {
    private final String TAG = TopBarView.class.getSimpleName();
    private ViewGroup rootView;
    private ViewGroup contentView;
    private ImageButton leftButton;
    private ImageButton rightButton;
    private TextView titleView;
    private TextView actionTitleView;
    private View dividerView;
    private View customView;

    private OnTopBarItemClickListener listener;

    public TopBarView(Context context) {
        super(context);
        initView();
    }

    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setOnTopBarItemClickListener(OnTopBarItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnTopBarItemClickListener {
        void onItemClick(View view);
    }

    /**
     * Mode 1 inflates a blank default bar, mode 3 also adds a back button that finishes the
     * activity, and mode 5 only makes the bar visible with no content. Any other value removes the
     * old content and leaves visibility as it was.
     */
    public void setMode(int mode) {
        // Only the view currently held in customView is removed, so each mode change starts from
        // that view's absence.
        if (null != customView) {
            contentView.removeView(customView);
        }
        switch (mode) {
            case 1:
                // default bar
                inflateDefaultBar();
                setVisibility(VISIBLE);
                break;
            case 3:
                // default bar with back button
                inflateDefaultBar();
                setupBackNav();
                setVisibility(VISIBLE);
                break;
            case 5:
                setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    public void clearBackground() {
        contentView.setBackgroundColor(0);
    }

    private void setupBackNav() {
        // The title's left margin is cleared for the back layout. The back button needs the view's
        // context to be a BaseCompatActivity, which it finishes on tap.
        RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        titleLayoutParams.leftMargin = 0;

        this.setLeftButtonIcon(R.drawable.back_icon_state, new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseCompatActivity) getContext()).finish();
            }
        });
    }

    public void setCustomView(View view) {
        // The added view becomes customView, so a later setMode removes it.
        customView = view;
        contentView.addView(customView);
    }

    private void inflateDefaultBar() {
        // Inflated with no parent and added afterwards; bindViews and resetContent then read from
        // this view.
        customView = inflate(getContext(), R.layout.top_bar_default_layout, null);
        dividerView = ViewUtil.findView(customView, R.id.top_bar_divide);
        contentView.addView(customView);
        bindViews();
        // 设置为默认的UI样式
        resetContent();
    }

    public void hideDivider() {
        dividerView.setVisibility(GONE);
    }

    public void resetContent() {
        // Leaves an empty title and hides both buttons and the action title; the divider's
        // visibility is unchanged.
        setTitle(null);
        setRightButtonIcon(0, null);
        setLeftButtonIcon(0, null);
        actionTitleView.setVisibility(GONE);
    }

    public void setActionTitleStyle(float textSize, int color) {
        actionTitleView.setTextSize(textSize);
        actionTitleView.setTextColor(color);
    }

    public void setLeftButtonIcon(int resId, OnClickListener listener) {
        if (resId != 0) {
            leftButton.setVisibility(VISIBLE);
            leftButton.setImageResource(resId);
            leftButton.setOnClickListener(listener);
        } else {
            leftButton.setVisibility(GONE);
        }
    }

    public void setBackButton(OnClickListener listener) {
        // Unlike setLeftButtonIcon, this keeps the current icon and only shows the button with a
        // new listener.
        leftButton.setVisibility(VISIBLE);
        leftButton.setOnClickListener(listener);
    }

    public void setRightButtonIcon(int resId, OnClickListener listener) {
        if (resId != 0) {
            rightButton.setVisibility(VISIBLE);
            rightButton.setImageResource(resId);
            rightButton.setOnClickListener(listener);
        } else {
            rightButton.setVisibility(GONE);
        }
    }

    public TextView getTitleView() {
        return titleView;
    }

    public ImageView getRightBtn() {
        return rightButton;
    }

    public void setActionButtonVisibility(boolean isVisible) {
        if (isVisible) {
            rightButton.setVisibility(VISIBLE);
        } else {
            rightButton.setVisibility(GONE);
        }
    }

    public void setActionButtonEnabled(boolean isEnabled) {
        // Disabling clears the right button's image and enabling does not restore it, so
        // setRightButtonIcon is needed to show an icon again.
        if (!isEnabled) {
            rightButton.setImageDrawable(null);
        }
        rightButton.setEnabled(isEnabled);
        rightButton.setClickable(isEnabled);
    }

    public void setTitle(String title) {
        titleView.setText(title);
        // Setting a title also drops any click listener on the title view.
        titleView.setOnClickListener(null);
    }

    public void setActionTitle(String title, OnClickListener listener) {
        if (!TextUtils.isEmpty(title)) {
            actionTitleView.setVisibility(VISIBLE);
        } else {
            actionTitleView.setVisibility(GONE);
        }
        actionTitleView.setText(title);
        actionTitleView.setOnClickListener(listener);
    }

    public void setActionTitleVisible(boolean isVisible) {
        actionTitleView.setVisibility(isVisible ? VISIBLE : GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every child gets the bar's full width and height at the origin, instead of
        // LinearLayout's stacking.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, 0, r - l, b - t);
        }
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.top_bar_view, this);
        rootView = (ViewGroup) findViewById(R.id.topbar_root_view);
        contentView = (ViewGroup) findViewById(R.id.topbar_view);
    }

    public void setPaddingTop(int paddingTop) {
        rootView.setPadding(0, paddingTop, 0, 0);
    }

    protected void bindViews() {
        leftButton = (ImageButton) customView.findViewById(R.id.left_btn);
        rightButton = (ImageButton) customView.findViewById(R.id.right_btn);
        titleView = (TextView) customView.findViewById(R.id.title);
        actionTitleView = (TextView) customView.findViewById(R.id.action_title);
    }

    @Override
    public void onClick(View view) {
        // Forwards clicks to the item listener, only for views that have this bar as their click
        // listener.
        if (null != listener) {
            listener.onItemClick(view);
        }
    }

    public View getCustomView() {
        return customView;
    }

    // ---- more settings ----

    /** Lays the bar out again after its content changed. */
    public void updateLayout() {
        requestLayout();
        invalidate();
    }
}
