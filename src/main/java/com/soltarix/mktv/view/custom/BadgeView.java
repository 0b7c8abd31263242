/*
 * Shows a small centred text badge on a rounded coloured background, either on its own or laid
 * over a target view. Given a target, init wraps it: a TabWidget gets an overlay FrameLayout
 * inside the chosen tab child, and any other view is replaced in its parent by a FrameLayout
 * holding the target and then the badge. show installs a background if none is set, rebuilds
 * FrameLayout params from the position code and margins, and makes the badge visible, so the
 * position and margin setters only take effect through a later show.
 */
package com.soltarix.mktv.view.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

@SuppressWarnings("deprecation")
public class BadgeView extends TextView {

    private Context context;

    private View target;

    private int badgePosition;

    private int horizontalBadgeMargin;

    private int verticalBadgeMargin;

    /**
     * Backs the isShown override, which here reports only this flag rather than the visibility of
     * the view and its ancestors.
     */
    private boolean shown;

    private ShapeDrawable backgroundDrawable;

    private int badgeBackgroundColor;

    private int targetIndex;

    /**
     * Static, so every constructor call replaces the pair shared by all badges.
     */
    private static Animation showAnimation;
    private static Animation hideAnimation;

    private final static int DEFAULT_BACKGROUND_COLOR = Color.parseColor("#FFff5a26");
    private final static int DEFAULT_TEXT_COLOR = Color.parseColor("#FFFFFF");

    public BadgeView(Context context) {
        // Constructors without a target pass null down to init, so such a badge calls show at
        // once.
        this(context, (AttributeSet) null, android.R.attr.textViewStyle);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, null, 0);
    }

    /**
     * tabIndex is used only when target is a TabWidget.
     */
    public BadgeView(Context context, AttributeSet attrs, int defStyle, View target, int tabIndex) {
        super(context, attrs, defStyle);
        init(context, target, tabIndex);
    }

    private void init(Context context, View target, int tabIndex) {
        this.context = context;
        this.target = target;
        this.targetIndex = tabIndex;

        // 红点，默认位于右上角
        badgePosition = 2;
        // dpToPx truncates: at density 1.5, 2 dp gives 3 px and the 1 dp bottom padding gives 1
        // px.
        horizontalBadgeMargin = dpToPx(2);
        verticalBadgeMargin = dpToPx(2);
        badgeBackgroundColor = DEFAULT_BACKGROUND_COLOR;
        setPadding(0, 0, 0, dpToPx(1));
        setTextColor(DEFAULT_TEXT_COLOR);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

        showAnimation = new AlphaAnimation(0, 1);
        showAnimation.setInterpolator(new DecelerateInterpolator());
        showAnimation.setDuration(200);

        hideAnimation = new AlphaAnimation(1, 0);
        hideAnimation.setInterpolator(new AccelerateInterpolator());
        hideAnimation.setDuration(200);

        shown = false;

        // An attached badge is left GONE by attachToTarget and becomes visible only when show is
        // called.
        if (this.target != null) {
            attachToTarget(this.target);
        } else {
            show();
        }

    }

    private void attachToTarget(View target) {
        // The target's layout params and parent are read before anything moves, so the wrapper can
        // take over its slot.
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        ViewParent parent = target.getParent();
        FrameLayout container = new FrameLayout(context);

        if (target instanceof TabWidget) {
            // set target to the relevant tab child container
            target = ((TabWidget) target).getChildTabViewAt(targetIndex);
            this.target = target;

            ((ViewGroup) target).addView(container, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            this.setVisibility(View.GONE);
            container.addView(this);
        } else {
            // TODO verify that parent is indeed a ViewGroup
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(target);

            // The index is taken before removal and the original params are reused, so the wrapper
            // lands exactly where the target was; the target must be removed first because a view
            // can have only one parent.
            group.removeView(target);
            group.addView(container, index, lp);

            container.addView(target);

            this.setVisibility(View.GONE);
            // Added after the target, the badge is drawn above it in the FrameLayout.
            container.addView(this);

            group.invalidate();
        }

    }

    public void show() {
        show(false, null);
    }

    /**
     * Make the badge visible in the UI.
     *
     * @param animate Flag to configure if we apply animation during transition.
     * @param anim    Animation to apply to the view when made visible.
     */
    private void show(boolean animate, Animation anim) {
        // A background set by a caller is kept; otherwise the default drawable is built once,
        // cached and reused.
        if (getBackground() == null) {
            if (backgroundDrawable == null) {
                backgroundDrawable = getDefaultBackground();
            }
            setBackgroundDrawable(backgroundDrawable);
        }
        applyLayoutParams();
        if (animate) {
            this.startAnimation(anim);
        }
        this.setVisibility(View.VISIBLE);
        shown = true;
    }

    private ShapeDrawable getDefaultBackground() {
        // All eight radii are equal, giving each corner the same x and y radius; at density 2 each
        // is 16 px.
        int r = dpToPx(8);
        float[] outerRadii = new float[]{r, r, r, r, r, r, r, r};

        RoundRectShape roundRect = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable drawable = new ShapeDrawable(roundRect);
        drawable.getPaint().setColor(badgeBackgroundColor);

        return drawable;
    }

    private void applyLayoutParams() {

        // Fresh FrameLayout params each time, matching the wrapper built in attachToTarget; an
        // unknown position code keeps the default gravity and zero margins.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        // badgePosition: 1 左上, 2 右上, 3 左下, 4 右下, 5 居中
        switch (badgePosition) {
            case 1:
                lp.gravity = Gravity.TOP | Gravity.LEFT;
                lp.setMargins(horizontalBadgeMargin, verticalBadgeMargin, 0, 0);
                break;
            case 2:
                lp.gravity = Gravity.TOP | Gravity.RIGHT;
                lp.setMargins(0, verticalBadgeMargin, horizontalBadgeMargin, 0);
                break;
            case 3:
                lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                lp.setMargins(horizontalBadgeMargin, 0, 0, verticalBadgeMargin);
                break;
            case 4:
                lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                lp.setMargins(0, 0, horizontalBadgeMargin, verticalBadgeMargin);
                break;
            case 5:
                lp.gravity = Gravity.CENTER;
                lp.setMargins(0, 0, 0, 0);
                break;
            default:
                break;
        }

        setLayoutParams(lp);
    }

    public View getTarget() {
        return target;
    }

    @Override
    public boolean isShown() {
        return shown;
    }

    public int getBadgePosition() {
        return badgePosition;
    }

    /**
     * Takes effect on the next show, since layout params are only rebuilt there.
     */
    public void setBadgePosition(int layoutPosition) {
        this.badgePosition = layoutPosition;
    }

    public int getHorizontalBadgeMargin() {
        return horizontalBadgeMargin;
    }

    public int getVerticalBadgeMargin() {
        return verticalBadgeMargin;
    }

    /**
     * Sets both margins to one value; like the position, this is applied on the next show.
     */
    public void setBadgeMargin(int badgeMargin) {
        this.horizontalBadgeMargin = badgeMargin;
        this.verticalBadgeMargin = badgeMargin;
    }

    public int getBadgeBackgroundColor() {
        return badgeBackgroundColor;
    }

    public void setBadgeBackgroundColor(int badgeBackgroundColor) {
        this.badgeBackgroundColor = badgeBackgroundColor;
        // Rebuilds the cached drawable with the new colour, and swaps it in if the old one is in use.
        ShapeDrawable previous = backgroundDrawable;
        backgroundDrawable = getDefaultBackground();
        // When nothing was cached yet, or a caller's own background is in place, the new drawable
        // is only cached for show to use later.
        if (previous != null && getBackground() == previous) {
            setBackgroundDrawable(backgroundDrawable);
        }
    }

    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                .getDisplayMetrics());
    }

}
