/*
 * Floats a view as a system window through WindowManager; show chooses the window type and the
 * permission path. The layout params are built once and changed by the setters, and x and y are
 * also kept in fields so getX and getY need no window query. Callers set size, view and position
 * before show; hide, moveTo, setX and setY assume the view was actually added.
 */
package com.soltarix.mktv.common.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

class OverlayFloatView extends FloatView {

    private final Context context;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams layoutParams;
    private View view;
    private int x;
    private int y;

    OverlayFloatView(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch-modal, so key events and touches outside the window reach
        // whatever lies beneath it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.windowAnimations = 0;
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

    // Picks the window type by SDK level and ROM, falling back to the permission activity.
    @Override
    public void show() {
        // From API 25, and on MIUI from M, the view is added only after FloatActivity confirms the
        // overlay permission.
        if (Build.VERSION.SDK_INT >= 25) {
            showInOverlayActivity();
        } else if (RomUtils.isMiuiRom()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                showInOverlayActivity();
            } else {
                // Older MIUI asks through RomUtils before adding a TYPE_PHONE window; on failure
                // nothing is shown.
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                RomUtils.requestOverlay(context, new FloatCallback() {
                    @Override
                    public void onSuccess() {
                        windowManager.addView(view, layoutParams);
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
        } else {
            try {
                // On other ROMs below API 25, a TYPE_TOAST window is tried first without asking
                // for any permission.
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                windowManager.addView(view, layoutParams);
            } catch (Exception e) {
                // A view left with a parent by the failed add is removed first, since adding an
                // already attached view fails again.
                if (view.getParent() != null) {
                    windowManager.removeView(view);
                }
                ToastUtils.show("TYPE_TOAST 失败");
                showInOverlayActivity();
            }
        }
    }

    private void showInOverlayActivity() {
        // TYPE_PHONE needs the overlay permission, so the view is added only from the success
        // callback.
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        FloatActivity.show(context, new FloatCallback() {
            @Override
            public void onSuccess() {
                windowManager.addView(view, layoutParams);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    public void hide() {
        // removeView and updateViewLayout need the view to be currently added; called before a
        // successful show they throw.
        windowManager.removeView(view);
    }

    @Override
    public void moveTo(int xOffset, int yOffset) {
        this.x = xOffset;
        layoutParams.x = xOffset;
        this.y = yOffset;
        layoutParams.y = yOffset;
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
