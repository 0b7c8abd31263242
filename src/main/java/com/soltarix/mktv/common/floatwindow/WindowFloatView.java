/*
 * Adds the view directly to WindowManager as an ordinary application window, with no permission
 * flow. The layout params start at 200 by 150 dp and are changed by the setters, and x and y are
 * kept in fields for getX and getY. show must succeed before hide, moveTo, setX or setY, which act
 * on the added view.
 */
package com.soltarix.mktv.common.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

import com.soltarix.mktv.util.AppUtils;

class WindowFloatView extends FloatView {

    private final Context context;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams layoutParams;
    private View view;
    private int x;
    private int y;

    WindowFloatView(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The type keeps the LayoutParams default, an application window, so no overlay permission
        // is requested.
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.windowAnimations = 0;
        // The default size, in pixels from AppUtils.dpToPx, stays until setSize replaces it.
        layoutParams.width = AppUtils.dpToPx(this.context, 200.0F);
        layoutParams.height = AppUtils.dpToPx(this.context, 150.0F);
    }

    @Override
    public void setSize(int width, int height) {
        layoutParams.width = width;
        layoutParams.height = height;
    }

    @Override
    public void setView(View view) {
        this.view = view;
    }

    @Override
    public void setPosition(int gravity, int xOffset, int yOffset) {
        layoutParams.gravity = gravity;
        this.x = xOffset;
        layoutParams.x = xOffset;
        this.y = yOffset;
        layoutParams.y = yOffset;
    }

    @Override
    public void show() {
        // A failed add is caught and reported in two toasts, first the exception message and then
        // a fixed text; the view then stays hidden.
        try {
            windowManager.addView(view, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(e.getMessage());
            ToastUtils.show("添加悬浮窗crash");
        }
    }

    @Override
    public void hide() {
        windowManager.removeView(view);
    }

    @Override
    public void moveTo(int xOffset, int yOffset) {
        this.x = xOffset;
        layoutParams.x = xOffset;
        this.y = yOffset;
        layoutParams.y = yOffset;
        // The fields and the live window are updated together; updateViewLayout throws if the view
        // is not currently added.
        windowManager.updateViewLayout(view, layoutParams);
    }

    @Override
    void setX(int x) {
        this.x = x;
        layoutParams.x = x;
        windowManager.updateViewLayout(view, layoutParams);
    }

    @Override
    void setY(int y) {
        this.y = y;
        layoutParams.y = y;
        windowManager.updateViewLayout(view, layoutParams);
    }

    @Override
    int getX() {
        return x;
    }

    @Override
    int getY() {
        return y;
    }


}
