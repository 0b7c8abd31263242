/*
 * Shows a prompt with an optional image, title and content and up to two buttons. Views are bound
 * in onCreate, which runs on the first show, so showTips calls show() before touching them. Cancel
 * reports 0 through intListener and closes the dialog. Confirm reports 1 and leaves closing to the
 * listener. The cancelable flag decides whether cancel() closes the dialog and reports "" through
 * textListener.
 */
package com.soltarix.mktv.common.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * @deprecated 已弃用
 */
@Deprecated
public class InfoTipsDialog extends BaseDialog {

    private RelativeLayout imageLayout;
    private LinearLayout tipsLayout;
    private RoundedImageView image;
    private TextView titleText;
    private TextView contentText;
    private Button cancelButton;
    private Button confirmButton;
    private View bottomLine;
    /**
     * Read by cancel(). showTips never resets it, so a value set by showWithCancelable also holds
     * for later showTips calls.
     */
    private boolean cancelable = true;


    public InfoTipsDialog(Context context) {
        super(context);

    }

    /**
     * The flag is stored before showing, so it already applies while the dialog is open.
     */
    public void showWithCancelable(int imageRes, String title, String content, String cancelButtonText, String confirmButtonText, boolean cancelable) {
        this.cancelable = cancelable;
        showTips(imageRes, title, content, cancelButtonText, confirmButtonText);
    }

    public void showTips(int imageRes, String title, String content, String cancelButtonText, String
            confirmButtonText) {
        // Any exception here, such as show() failing, is printed and the rest of the setup is
        // skipped.
        try {
            this.show();
            // Any value of 0 or less hides the image area and gives the tips area a fully rounded
            // background.
            if (imageRes > 0) {
                imageLayout.setVisibility(View.VISIBLE);
                if (tipsLayout != null) {
                    tipsLayout.setBackground(context.getResources().getDrawable(R.drawable.dicegame_bottom_circle_bg));
                }
                image.setImageResource(imageRes);
            } else {
                if (tipsLayout != null) {
                    tipsLayout.setBackground(context.getResources().getDrawable(R.drawable.dicegame_all_circle_bg));
                }
                imageLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(title)) {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(title);
            } else {
                titleText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(content)) {
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(content);
                // Content is centred again on every show, so setTextAlignLeft has to be called
                // after showTips to keep left alignment.
                contentText.setGravity(Gravity.CENTER);
            } else {
                contentText.setVisibility(View.GONE);
            }
            // A hidden cancel button lets confirm fill the row with a rounded background and no
            // left margin.
            if (!TextUtils.isEmpty(cancelButtonText)) {
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setText(cancelButtonText);
            } else {
                cancelButton.setVisibility(View.GONE);
                bottomLine.setVisibility(View.GONE);
                confirmButton.setBackground(context.getResources().getDrawable(R.drawable.basic_btn_return_all));
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) confirmButton.getLayoutParams();
                layoutParams.leftMargin = 0;
                confirmButton.setLayoutParams(layoutParams);
            }
            if (!TextUtils.isEmpty(confirmButtonText)) {
                confirmButton.setVisibility(View.VISIBLE);
                confirmButton.setText(confirmButtonText);
            } else {
                confirmButton.setVisibility(View.GONE);
                bottomLine.setVisibility(View.GONE);
                cancelButton.setBackground(context.getResources().getDrawable(R.drawable.basic_btn_return_all));
            }
            bindListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has no effect before the first show, because contentText is still null then.
     */
    public void setTextAlignLeft(boolean alignLeft) {
        if (contentText != null) {
            if (alignLeft) contentText.setGravity(Gravity.LEFT);
            else contentText.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Rebound on every showTips, replacing any earlier listeners.
     */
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

        setContentView(R.layout.dialog_info_tips);

        imageLayout = (RelativeLayout) findViewById(R.id.dialog_info_img_rl);
        tipsLayout = (LinearLayout) findViewById(R.id.dialog_tips_ll);
        image = (RoundedImageView) findViewById(R.id.dialog_info_img);
        titleText = (TextView) findViewById(R.id.dialog_info_text1);
        contentText = (TextView) findViewById(R.id.dialog_info_text2);
        cancelButton = (Button) findViewById(R.id.dicegame_first_btn_cancel);
        confirmButton = (Button) findViewById(R.id.dicegame_first_btn_start);
        bottomLine = findViewById(R.id.basice_bottom_line);
    }

    /**
     * Back and touch-outside go through cancel(). When cancelable is false the call is ignored and
     * the dialog stays open. Otherwise "" is sent to textListener before closing.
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
}
