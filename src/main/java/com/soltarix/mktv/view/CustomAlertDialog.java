/*
 * Builder wraps the support library's AlertDialog.Builder. Each setter forwards its argument and
 * returns this, so calls can be chained. The private constructor leaves Builder as the only entry
 * point.
 */
package com.soltarix.mktv.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/** The app's alert: a title, a message and up to two buttons, built with its Builder. */
public class CustomAlertDialog {

    private CustomAlertDialog() {
    }

    public static class Builder {
        private final AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        /**
         * Returns the dialog without showing it; the caller must call show.
         */
        public Dialog create() {
            return builder.create();
        }
    }
}
