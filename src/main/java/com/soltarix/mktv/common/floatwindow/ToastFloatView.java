/*
 * Floats a view through a Toast's internal TN object, reached by reflection, instead of calling
 * Toast.show. setView stores the view on the toast and then hooks: it reads mTN, looks up its show
 * and hide methods, overwrites its window params with the stored flags and size, and sets
 * mNextView. setPosition goes through Toast.setGravity, and show and hide invoke the hooked
 * methods.
 */
package com.soltarix.mktv.common.floatwindow;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

class ToastFloatView extends FloatView {

    private Toast toast;
    private Method showMethod;
    private Method hideMethod;
    private Object toastTn;
    private int width;
    private int height;

    ToastFloatView(Context context) {
        toast = new Toast(context);
    }

    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void setView(View view) {
        toast.setView(view);
        // The hook copies width and height into the toast's window params at this point, so
        // setSize must come before setView.
        hookToastWindow();
    }

    @Override
    public void setPosition(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
    }

    @Override
    public void show() {
        // If hooking failed, showMethod is null; the resulting exception is only printed, and
        // nothing is shown.
        try {
            showMethod.invoke(toastTn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hide() {
        try {
            hideMethod.invoke(toastTn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hookToastWindow() {
        try {
            // Private framework fields are read by name. A missing field or method stops the hook
            // at that step, and the error is only printed.
            Field tnField = toast.getClass().getDeclaredField("mTN");
            tnField.setAccessible(true);
            toastTn = tnField.get(toast);
            showMethod = toastTn.getClass().getMethod("show");
            hideMethod = toastTn.getClass().getMethod("hide");


            Field tnParamsField = toastTn.getClass().getDeclaredField("mParams");
            tnParamsField.setAccessible(true);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) tnParamsField.get(toastTn);
            // The same flags as the other float views, with the size taken from setSize; the
            // toast's own settings are overwritten.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            params.width = width;
            params.height = height;
            params.windowAnimations = 0;

            Field nextViewField = toastTn.getClass().getDeclaredField("mNextView");
            nextViewField.setAccessible(true);
            // mNextView is set to the toast's view so the internal show has a view to attach.
            nextViewField.set(toastTn, toast.getView());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
