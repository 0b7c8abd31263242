/*
 * Progress dialog that shows a spinning image and one line of text. The text comes from the
 * constructor, or from messages[0] when that array is set. As a Runnable, run can be posted to
 * step through the messages. show, dismiss and cancel catch and print exceptions from the window,
 * and dismiss and cancel also stop the spin.
 */
package com.soltarix.mktv.view.custom;

import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltarix.mktv.R;

public class LoadingDialog extends BaseDialog implements Runnable {

    private TextView messageView;
    private OnDismissListener dismissListener;
    private String message;
    private String[] messages;
    private int messageIndex;
    private ImageView loadingImage;

    public interface OnDismissListener {
        public void onDismiss();
    }

    public LoadingDialog(Context context, String message) {
        super(context,R.style.progressDialog);
        this.message = message;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView has to run before the findView calls, or messageView and loadingImage
        // stay null.
        setContentView(R.layout.progress_dialog);
        messageView = findView(R.id.message);

        loadingImage = findView(R.id.img_loading);

        if (messages != null && messages.length > 0) {
            messageView.setText(messages[0]);
        } else {
            messageView.setText(message);
        }

        // Turns the image about its own centre, 0 to 360 degrees every 1200 ms at a constant rate,
        // and repeats without end.
        RotateAnimation rotateAnimation =new RotateAnimation(0,360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1200);
        rotateAnimation.setRepeatMode(Animation.INFINITE);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());

        loadingImage.startAnimation(rotateAnimation);

        super.onCreate(savedInstanceState);
    }

    /**
     * Valid only after onCreate, because messageView is assigned there.
     */
    public void setMessage(String message) {
        messageView.setText(message);
    }

    // 切换到下一条提示文字
    @Override
    public void run() {
        // Each call advances one step and stops once messageIndex reaches 2, so at most
        // messages[1] and messages[2] follow the first text.
        if (messages != null && messages.length > 0 && messageIndex < 2) {
            messageIndex++;
            message = messages[messageIndex];
            setMessage(message);
        }
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
            if(loadingImage != null) {
                loadingImage.clearAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs even if super.dismiss threw, but only when messages was set and a listener
        // exists.
        if (messages != null && messages.length > 0 && dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public void cancel() {
        try {
            super.cancel();
            if(loadingImage != null) {
                loadingImage.clearAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
