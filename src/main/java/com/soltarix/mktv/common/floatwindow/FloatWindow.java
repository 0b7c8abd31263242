package com.soltarix.mktv.common.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A small window floating over the screens (the mini live window): a content view at a size and
 * a place given as shares of the screen (x of the width, y of the height). Inside an activity it
 * is a window of that activity, else an overlay, which needs the overlay permission. With a move
 * type other than 0 the user can drag it.
 */
public class FloatWindow {

    /** Screen sizes that positions are shares of. */
    public static final int SCREEN_WIDTH = 0;
    public static final int SCREEN_HEIGHT = 1;
    /** Move types: fixed, or dragged by the user. */
    public static final int MOVE_FIXED = 0;

    public static class Builder {
        private final Context context;
        private View contentView;
        private int width;
        private int height;
        private int xType = SCREEN_WIDTH;
        private float xRatio;
        private int yType = SCREEN_HEIGHT;
        private float yRatio;
        private int moveType = MOVE_FIXED;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        /** The left edge, as a share of the screen's width (0) or height (1). */
        public Builder setPosition(int screenType, float ratio) {
            this.xType = screenType;
            this.xRatio = ratio;
            return this;
        }

        /** The top edge, as a share of the screen's width (0) or height (1). */
        public Builder setOffset(int screenType, float ratio) {
            this.yType = screenType;
            this.yRatio = ratio;
            return this;
        }

        /** How the window moves: 0 fixed, any other value draggable. */
        public Builder setGravity(int moveType) {
            this.moveType = moveType;
            return this;
        }

        /** Makes the window, makes it the current one and shows it. */
        public FloatWindow show() {
            FloatWindow window = new FloatWindow(this);
            FloatWindowManager.setFloatWindow(window);
            window.show();
            return window;
        }
    }

    private final Context context;
    private final View view;
    private final FloatView floatView;
    private final Builder config;
    private boolean showing;

    private FloatWindow(Builder builder) {
        this.context = builder.context;
        this.view = builder.contentView;
        this.config = builder;
        this.floatView = context instanceof Activity ? new WindowFloatView(context) : new OverlayFloatView(context);
        floatView.setView(view);
        if (builder.width > 0 && builder.height > 0) {
            floatView.setSize(builder.width, builder.height);
        }
        floatView.setPosition(Gravity.TOP | Gravity.START, offset(builder.xType, builder.xRatio), offset(builder.yType, builder.yRatio));
        if (builder.moveType != MOVE_FIXED && view != null) {
            view.setOnTouchListener(new DragListener());
        }
    }

    private int offset(int screenType, float ratio) {
        int size = screenType == SCREEN_HEIGHT
                ? context.getResources().getDisplayMetrics().heightPixels
                : context.getResources().getDisplayMetrics().widthPixels;
        return Math.round(size * ratio);
    }

    public View getView() {
        return view;
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        if (showing || view == null) {
            return;
        }
        floatView.show();
        showing = true;
    }

    public void hide() {
        if (!showing) {
            return;
        }
        try {
            floatView.hide();
        } catch (IllegalArgumentException e) {
            // the window was already taken away with its activity
        }
        showing = false;
    }

    /** Lays the window out again at its place, e.g. after the screen turned. */
    public void refresh() {
        if (showing) {
            try {
                floatView.moveTo(offset(config.xType, config.xRatio), offset(config.yType, config.yRatio));
            } catch (IllegalArgumentException e) {
                showing = false;
            }
        }
    }

    private class DragListener implements View.OnTouchListener {
        private float downX;
        private float downY;
        private int startX;
        private int startY;
        private boolean dragging;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int slop = ViewConfiguration.get(context).getScaledTouchSlop();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = floatView.getX();
                    startY = floatView.getY();
                    dragging = false;
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    if (!dragging && (Math.abs(dx) > slop || Math.abs(dy) > slop)) {
                        dragging = true;
                    }
                    if (dragging && showing) {
                        floatView.moveTo(startX + Math.round(dx), startY + Math.round(dy));
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    boolean consumed = dragging;
                    dragging = false;
                    return consumed;
                default:
                    return false;
            }
        }
    }
}
