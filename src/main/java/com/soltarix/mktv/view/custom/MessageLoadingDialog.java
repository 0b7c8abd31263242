package com.soltarix.mktv.view.custom;

import android.content.Context;

/** The turning loading dialog with a message ({@link LoadingDialog}) under this name. */
public class MessageLoadingDialog extends LoadingDialog {

    public MessageLoadingDialog(Context context, String message) {
        super(context, message);
    }
}
