package com.soltarix.mktv.view;

import android.content.Context;
import android.view.View;

/** The bottom menu of {@link ActionSheetDialog} under this name. */
public class BottomButtonDialog extends ActionSheetDialog {

    public BottomButtonDialog(Context context) {
        super(context);
    }

    public void showWithButtons(String[] labels, View.OnClickListener[] listeners, int[] colors) {
        showMenu(labels, listeners, colors);
    }
}
