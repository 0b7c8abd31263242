/*
 * A keypad whose inflated layout has each leaf view, found by a recursive walk, reporting clicks
 * to this object. Leaves that are TextViews, buttons included, send their text as key input, and
 * ImageViews send a delete.
 */
package com.soltarix.mktv.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;

public class CustomerKeyboard extends LinearLayout implements View.OnClickListener {

    private OnKeyboardClickListener listener;


    public CustomerKeyboard(Context context) {
        this(context, null);
    }

    public CustomerKeyboard(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomerKeyboard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.ui_customer_keyboard, this);
        setChildViewOnclick(this);
    }


    /**
     * Only leaves get the listener; nested groups are walked depth-first, so keys at any depth are
     * wired.
     */
    private void setChildViewOnclick(ViewGroup viewGroup) {
        for (int i = 0, count = viewGroup.getChildCount(); i < count; i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt instanceof ViewGroup) {
                setChildViewOnclick((ViewGroup) childAt);
            } else {
                childAt.setOnClickListener(this);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Empty labels are ignored; leaves of other view types do nothing.
        if (v instanceof TextView) { // 文字
            String string = ((TextView) v).getText().toString();
            if (!TextUtils.isEmpty(string)) {
                if(listener != null){
                    listener.onKeyInput(string);
                }
            }
        } else if (v instanceof ImageView) {
            // With no listener set, clicks are dropped.
            if(listener != null){
                listener.onDelete();
            }
        }
    }


    public void setOnCustomerKeyboardClickListener(OnKeyboardClickListener listener) {
        this.listener = listener;
    }


    public interface OnKeyboardClickListener {
        void onDelete();
        void onKeyInput(String text);
    }
}
