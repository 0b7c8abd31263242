/*
 * Positions a popup next to an anchor view. The content view is measured first so its width and
 * height are known; then an x/y offset is built from the anchor's size, the popup's size and the
 * vertical and horiz codes. The popup is then shown either as a drop-down relative to the anchor
 * or at an absolute spot in the anchor's window.
 */
package com.soltarix.mktv.common.view;

import android.support.annotation.NonNull;
import android.support.v4.widget.PopupWindowCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * AnchoredPopupWindow
 */
public class AnchoredPopupWindow extends PopupWindow {


    /**
     * Maps a width or height setting to a measure mode: MATCH_PARENT and any fixed pixel size give
     * EXACTLY, while WRAP_CONTENT gives UNSPECIFIED so the content can take its natural size.
     */
    private static int measureMode(int measureSpec) {
        switch (measureSpec) {
            case ViewGroup.LayoutParams.MATCH_PARENT:
                return View.MeasureSpec.EXACTLY;
            case ViewGroup.LayoutParams.WRAP_CONTENT:
                return View.MeasureSpec.UNSPECIFIED;
            default:
                return View.MeasureSpec.EXACTLY;
        }
    }

    /**
     * Builds the spec passed to measure() from the popup's width or height, using the mode chosen
     * above.
     */
    private static int makeSpec(int measureSpec) {
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec), measureMode(measureSpec));
    }

    /**
     * 显示在anchor的边上
     *
     * @param anchor   参照的view
     * @param vertical 垂直方向：0 居中，1 在上方，2 在下方，3 顶部对齐，4 底部对齐
     * @param horiz    水平方向：0 居中，1 在左侧，2 在右侧，3 左边对齐，4 右边对齐
     * @param asDropDown 是作为子控件还是作为新浮动窗体显示
     */
    public void showAtAnchor(@NonNull View anchor, int vertical,
                             int horiz,boolean asDropDown) {
        showAtAnchorWithOffset(anchor, vertical, horiz, 0, 0,asDropDown);
    }

    public void showAtAnchorWithOffset(@NonNull View anchor, int vertical,
                                       int horiz, int offset_x, int offset_y,
                                       boolean asDropDown) {
        // Drop-downs keep clipping on; free-floating popups turn it off so an offset can push them
        // past the screen edge.
        setClippingEnabled(asDropDown);
        View contentView = getContentView();
        contentView.measure(makeSpec(getWidth()), makeSpec(getHeight()));
        int popX = contentView.getMeasuredWidth();
        int popY = contentView.getMeasuredHeight();
        int[] location = new int[2];
        // In both modes the baseline is the anchor's bottom-left corner. For a drop-down,
        // showAsDropDown starts there; otherwise the anchor's window position plus its height is
        // added here.
        if (!asDropDown) {
            anchor.getLocationInWindow(location);
            offset_x += location[0];
            offset_y += anchor.getHeight() + location[1];
        }
        // Codes 2 (below) and any unknown code keep the baseline. Example: anchor at y=200, height
        // 40, popup height 30, code 1: 240 - (30 + 40) = 170, so the popup's bottom meets the
        // anchor's top.
        switch (vertical) {
            case 0:
                offset_y -= popY / 2 + anchor.getHeight() / 2;
                break;
            case 1:
                offset_y -= popY + anchor.getHeight();
                break;
            case 3:
                offset_y -= anchor.getHeight();
                break;
            case 4:
                offset_y -= popY;
                break;
            default:
        }

        // Codes 3 (left-aligned) and any unknown code keep x at the anchor's left edge. Example:
        // anchor x=100, width 80, popup width 60, code 0: 100 + 40 - 30 = 110, so both centres sit
        // at 140.
        switch (horiz) {
            case 0:
                offset_x += anchor.getWidth() / 2 - popX / 2;
                break;
            case 1:
                offset_x -= popX;
                break;
            case 2:
                offset_x += anchor.getWidth();
                break;
            case 4:
                offset_x -= popX - anchor.getWidth();
                break;
            default:
        }
        // NO_GRAVITY keeps the offsets relative to the origin chosen above.
        if (asDropDown) {
            PopupWindowCompat.showAsDropDown(this, anchor, offset_x, offset_y, Gravity.NO_GRAVITY);
        } else {
            showAtLocation(anchor, Gravity.NO_GRAVITY, offset_x, offset_y);
        }
    }

}
