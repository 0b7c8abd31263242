package com.soltarix.mktv.common.view;

import android.content.Context;

/** A confirmation: the two-button {@link com.soltarix.mktv.view.custom.ChoiceDialog} (0 cancel, 1 confirm). */
public class ConfirmDialog extends com.soltarix.mktv.view.custom.ChoiceDialog {

    public ConfirmDialog(Context context) {
        super(context);
    }

    public ConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
