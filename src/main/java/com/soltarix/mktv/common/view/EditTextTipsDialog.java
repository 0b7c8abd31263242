/*
 * A text-input dialog with an optional message and up to two buttons whose labels are set each
 * time it is shown. showWithTexts first shows the dialog, which makes onCreate look up the views.
 * It then fills or hides the message and buttons and attaches the click handlers. Button taps
 * report 0 or 1 through the inherited intListener, cancelling reports an empty string through the
 * inherited textListener, and getInputText reads the field on demand.
 */
package com.soltarix.mktv.common.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.view.custom.BaseDialog;

public class EditTextTipsDialog extends BaseDialog {
    private LinearLayout tipsLayout;
    private TextView infoText;
    private EditText inputField;
    private Button cancelButton, confirmButton;
    private View bottomLine;

    public EditTextTipsDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edittext_tips);

        tipsLayout = (LinearLayout) findViewById(R.id.dialog_tips_ll);
        infoText = (TextView) findViewById(R.id.dialog_info_text1);
        inputField = (EditText) ViewUtils.findView(this, R.id.et_content);

        cancelButton = (Button) findViewById(R.id.dicegame_first_btn_cancel);
        confirmButton = (Button) findViewById(R.id.dicegame_first_btn_start);
        bottomLine = findViewById(R.id.basice_bottom_line);
    }

    public String getInputText() {
        return inputField.getText().toString();
    }

    public void showWithTexts(String info, String cancelText, String confirmText) {
        try {
            // show must run first, because the view fields are only set by onCreate, which the
            // first show triggers. If showing throws, the method returns before touching those
            // fields.
            show();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (!TextUtils.isEmpty(info)) {
            infoText.setVisibility(View.VISIBLE);
            infoText.setText(info);
        } else {
            infoText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(cancelText);
        } else {
            // 隐藏
            cancelButton.setVisibility(View.GONE);
            // With no cancel label the confirm button takes the full width: the divider is hidden,
            // the confirm button gets the whole-bottom background, and its left margin is cleared.
            bottomLine.setVisibility(View.GONE);
            confirmButton.setBackground(context.getResources().getDrawable(R.drawable.basic_btn_return_all));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) confirmButton.getLayoutParams();
            params.leftMargin = 0;
            confirmButton.setLayoutParams(params);
        }

        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(confirmText);
        } else {
            // 隐藏
            confirmButton.setVisibility(View.GONE);
            // Without a confirm label the cancel button gets the whole-bottom background; if both
            // labels are empty, both buttons end up hidden.
            bottomLine.setVisibility(View.GONE);
            cancelButton.setBackground(context.getResources().getDrawable(R.drawable.basic_btn_return_all));
        }
        // Listeners are attached again on every call, replacing the previous ones.
        bindListeners();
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
                // Confirm reports 1 but does not dismiss, so the dialog stays open until the
                // caller closes it, for example after reading getInputText.
                if (intListener != null) {
                    intListener.onResult(1);
                }
            }
        });
    }

    @Override
    public void cancel() {
        // The text listener receives "" here rather than the field's content, so text typed into a
        // cancelled dialog is not passed on.
        if (textListener != null) {
            textListener.onResult("");
        }
        super.cancel();
    }
}
