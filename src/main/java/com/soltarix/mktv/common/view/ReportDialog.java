/*
 * Shows a dialog with a title, an editable reason field and two buttons. Views are bound and
 * listeners attached once in onCreate. Cancel reports 0 through intListener and closes the dialog;
 * confirm reports 1 and leaves it open, so the caller can read getReason and close it. setListener
 * adapts a ChoiceDialog listener onto intListener.
 */
package com.soltarix.mktv.common.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.view.custom.BaseDialog;

/**
 * ReportDialog
 */
public class ReportDialog extends BaseDialog {

    private LinearLayout tipsLayout;
    private TextView titleText;
    private TextView confirmButton;
    private TextView cancelButton;
    private EditText inputText;
    private boolean cancelable = true;


    public ReportDialog(Context context) {
        super(context);

    }

    /**
     * Null until the dialog has been created by its first show.
     */
    public TextView getInputView() {
        return inputText;
    }

    /**
     * Reads the field directly, so the dialog must already be created.
     */
    public String getInputText(){
        return String.valueOf(inputText.getText());
    }

    public void setTextAlignLeft(boolean alignLeft) {
        if (inputText != null) {
            if (alignLeft) inputText.setGravity(Gravity.LEFT);
            else inputText.setGravity(Gravity.CENTER);
        }
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (intListener != null) {
                    intListener.onResult(0);
                }
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (intListener != null) {
                    intListener.onResult(1);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_report);

        tipsLayout = (LinearLayout) findViewById(R.id.dialog_tips_ll);
        titleText = (TextView) findViewById(R.id.dialog_info_text1);
        inputText = (EditText) findViewById(R.id.dialog_info_text2);
        cancelButton = (TextView) findViewById(R.id.dicegame_first_btn_cancel);
        confirmButton = (TextView) findViewById(R.id.dicegame_first_btn_start);
        // The reason field starts left-aligned; setTextAlignLeft(false) centres it.
        setTextAlignLeft(true);
        bindListeners();
    }

    /**
     * Nothing in this class changes cancelable, so back or touch-outside always sends "" to
     * textListener and then closes.
     */
    @Override
    public void cancel() {
        if (cancelable) {
            if (textListener != null) {
                textListener.onResult("");
            }
            super.cancel();
        }

    }

    /** The reason the user typed. */
    public String getReason() {
        return getInputText();
    }

    /** Told which button was tapped: 0 cancel, 1 report. */
    public void setListener(final com.soltarix.mktv.view.custom.ChoiceDialog.DialogClickListener listener) {
        // A null listener clears intListener; otherwise the button index (0 cancel, 1 confirm) is
        // passed through unchanged.
        setIntListener(listener == null ? null : new OnIntResultListener() {
            @Override
            public void onResult(int index) {
                listener.onClick(index);
            }
        });
    }
}
