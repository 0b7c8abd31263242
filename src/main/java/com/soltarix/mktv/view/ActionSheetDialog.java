/*
 * The constructor builds every view in code. A grey vertical root holds an items container and a
 * fixed cancel row, and the window is made full-width at the bottom with a transparent background.
 * setItems rebuilds only the items container, so the cancel row always stays last. showMenu sets
 * the rows and then shows the dialog.
 */
package com.soltarix.mktv.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A menu at the bottom of the screen: one row per item (label, tap listener, optional text colour)
 * and a cancel row. A tap runs the item's listener; the caller closes the menu.
 */
public class ActionSheetDialog extends Dialog {

    private final LinearLayout root;
    private final LinearLayout itemsLayout;

    public ActionSheetDialog(Context context) {
        super(context);
        // Window features must be requested before setContentView is called below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#F2F2F2"));
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(itemsLayout);
        // The cancel row sits 6 dp below the items; tapping it cancels the dialog, which also
        // dismisses it.
        TextView cancel = row("取消", Color.parseColor("#333333"));
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50));
        cancelParams.topMargin = dp(6);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        root.addView(cancel, cancelParams);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }

    /** The rows: labels[i] runs listeners[i]; colors[i] (when given) colours its text. */
    public void setItems(String[] labels, View.OnClickListener[] listeners, int[] colors) {
        // Clears the earlier rows so that repeated calls replace the rows instead of adding to
        // them.
        itemsLayout.removeAllViews();
        if (labels == null) {
            return;
        }
        for (int i = 0; i < labels.length; i++) {
            // Missing or short colors fall back to dark grey; a short listeners array leaves the
            // later rows without a tap action.
            int color = colors != null && i < colors.length ? colors[i] : Color.parseColor("#333333");
            TextView item = row(labels[i], color);
            if (listeners != null && i < listeners.length) {
                item.setOnClickListener(listeners[i]);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50));
            // A 1-pixel gap above each row after the first lets the grey root show through as a
            // divider.
            params.topMargin = i == 0 ? 0 : 1;
            itemsLayout.addView(item, params);
        }
    }

    /** Sets the rows and shows the menu. */
    public void showMenu(String[] labels, View.OnClickListener[] listeners, int[] colors) {
        setItems(labels, listeners, colors);
        show();
    }

    private TextView row(String label, int color) {
        TextView view = new TextView(getContext());
        view.setText(label);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.WHITE);
        return view;
    }

    private int dp(float value) {
        // Converts dp to pixels and truncates: 50 dp at density 2.625 is 131.25, so 131.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }
}
