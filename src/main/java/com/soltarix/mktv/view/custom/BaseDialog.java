/*
 * Abstract base for the app's dialogs. It keeps the creating Context and two optional result
 * callbacks, one for text and one for an index. Subclasses fire these callbacks, and callers
 * register them through the setters. The one-argument constructor applies the R.style.dialog
 * theme, and dismiss does nothing while the dialog is not showing.
 */
package com.soltarix.mktv.view.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.soltarix.mktv.R;

/**
 * @Description: dialog
 */
public abstract class BaseDialog extends Dialog {

    protected Context context;
    protected OnTextListener textListener;
    protected OnIntResultListener intListener;

    public interface OnTextListener {
        void onResult(String result);
    }



    /** The button listener of {@link ChoiceDialog} under this name. */
    public interface DialogClickListener extends ChoiceDialog.DialogClickListener {
    }

    public interface OnIntResultListener {
        void onResult(int index);
    }

    public BaseDialog(Context context) {
        this(context, R.style.dialog);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;

    }
    public <T> T findView(int id) {
        // The cast is unchecked, so a wrong T shows up as a ClassCastException where the caller
        // assigns the result, not here.
        return (T) findViewById(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setTextListener(OnTextListener listener) {
        this.textListener = listener;
    }

    public void setIntListener(OnIntResultListener listener) {
        this.intListener = listener;
    }

    @Override
    public void dismiss() {
        if(isShowing()) {
            super.dismiss();
        }
    }


}
