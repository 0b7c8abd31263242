package com.soltarix.mktv.view.custom;

import android.content.Context;

/** The two-button {@link ChoiceDialog} under this name, with its listener under the names used here. */
public class CustomDialog extends ChoiceDialog {

    public interface DialogClickListener extends ChoiceDialog.DialogClickListener {
    }

    public interface ChoiceListener extends ChoiceDialog.DialogClickListener {
    }

    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
