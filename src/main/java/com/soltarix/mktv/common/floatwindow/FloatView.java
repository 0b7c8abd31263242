/*
 * Base for a view floated in its own window. Subclasses must provide sizing, content, placement,
 * show and hide; the position methods default to doing nothing and reporting 0.
 */
package com.soltarix.mktv.common.floatwindow;

import android.view.View;

abstract class FloatView {

    abstract void setSize(int width, int height);

    abstract void setView(View view);

    abstract void setPosition(int gravity, int offsetX, int offsetY);

    abstract void show();

    abstract void hide();

    /**
     * ToastFloatView keeps these defaults, so its getX and getY always return 0.
     */
    void setX(int offsetX) {

    }

    void setY(int offsetY) {

    }

    int getX() {
        return 0;
    }

    int getY() {
        return 0;
    }

    void moveTo(int targetX, int targetY) {

    }


}
