/*
 * Shows a dialog with an optional top image, a title, content and one bottom button, plus a close
 * icon. All content is fixed in the constructor and written into the views in onCreate, after the
 * views are bound and listeners attached. Both clicks only notify the DialogListener; neither
 * closes the dialog here.
 */
package com.soltarix.mktv.common.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.view.custom.BaseDialog;

/**
 * TopCloseDialog
 */
public class TopCloseDialog extends BaseDialog implements View.OnClickListener {

    private ImageView closeButton;
    private TextView bottomButton;
    private ImageView topImage;
    private TextView titleText;
    private TextView contentText;
    private DialogListener listener;

    /**
     * 0 or less means no top image.
     */
    private int imageRes;
    private CharSequence title;
    private CharSequence content;
    private String buttonText;

    /**
     * Values are only stored; the views are filled when onCreate runs on the first show.
     */
    public TopCloseDialog(Context context, int imageRes, CharSequence title, CharSequence content, String buttonText) {
        super(context);
        this.imageRes = imageRes;
        this.title = title;
        this.content = content;
        this.buttonText = buttonText;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_top_close);
        bindViews();
        bindListeners();
        fillViews();
    }


    private void bindViews() {
        bottomButton = (TextView) findView(R.id.bottom_btn);
        titleText = (TextView) findView(R.id.tv_title);
        contentText = (TextView) findView(R.id.tv_content);
        closeButton = (ImageView) findView(R.id.dialog_close);
        topImage = (ImageView) findView(R.id.dialog_top_img);
    }

    private void bindListeners() {
        bottomButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    private void fillViews() {
        bottomButton.setText(buttonText);
        contentText.setText(content);
        titleText.setText(title);
        if (imageRes > 0) {
            topImage.setVisibility(View.VISIBLE);
            topImage.setImageResource(imageRes);
        } else {
            topImage.setVisibility(View.GONE);
        }
    }


    /**
     * The listener is read at click time, so setListener can be called after show. With no
     * listener, clicks do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.dialog_close:
            if (listener != null) {
                listener.onClose();
            }
            break;
        case R.id.bottom_btn:
            if (listener != null) {
                listener.onConfirm();
            }
            break;
        }
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    public interface DialogListener {
        void onClose();

        void onConfirm();
    }
}
