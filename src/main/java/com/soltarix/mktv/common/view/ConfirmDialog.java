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

    /** Fills the dialog and shows it: its callers set it up, add their listeners and never call show. */
    @Override
    public void setup(int pictureRes, CharSequence title, CharSequence message, CharSequence leftText, CharSequence rightText) {
        super.setup(pictureRes, title, message, leftText, rightText);
        show();
    }
}
