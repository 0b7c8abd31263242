package com.soltarix.mktv.view;

import android.content.Context;

/** The app's alert (see {@link CustomAlertDialog}) with its builder under this name. */
public class CommonDialog {

    private CommonDialog() {
    }

    public static class DialogBuilder extends CustomAlertDialog.Builder {
        public DialogBuilder(Context context) {
            super(context);
        }
    }
}
