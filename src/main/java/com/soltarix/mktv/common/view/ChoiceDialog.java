/*
 * Adds nothing of its own: both constructors pass the context, and the theme resource when given,
 * unchanged to the parent dialog.
 */
package com.soltarix.mktv.common.view;

import android.content.Context;

/** The two-button {@link com.soltarix.mktv.view.custom.ChoiceDialog} under this package. */
public class ChoiceDialog extends com.soltarix.mktv.view.custom.ChoiceDialog {

    public ChoiceDialog(Context context) {
        super(context);
    }

    public ChoiceDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
