/*
 * Header row for a comment list that shows a comment count and a close button. The constructors
 * chain to the three-argument form, which inflates the layout into this view, looks up both
 * children and only then attaches the click handler. A tap on close is passed to the
 * OnCloseListener if one is set.
 */
package com.soltarix.mktv.home2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.ViewUtils;

public class CommentHeadView extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private TextView commentCountView;
    private ImageView closeButton;
    private OnCloseListener listener;

    public CommentHeadView(Context context) {
        this(context, null);
    }

    public CommentHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
        // This must follow initView, since closeButton is null until the layout is inflated.
        bindListeners();
    }


    public void setCommentHeadViewLisener(OnCloseListener listener) {
        this.listener = listener;
    }

    private void bindListeners() {
        closeButton.setOnClickListener(this);
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.widget_comment_headview, this);
        commentCountView = (TextView) ViewUtils.findView(this, R.id.comment_count);
        closeButton = (ImageView) ViewUtils.findView(this, R.id.comment_close);
    }

    public void setCommentCount(int count) {
        // The number is converted to text, so a count of 0 shows as "0".
        commentCountView.setText(String.valueOf(count));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_close:
                // Taps that arrive before a listener is registered are ignored.
                if (listener != null) {
                    listener.onClose();
                }
                break;
        }
    }

    public interface OnCloseListener {
        void onClose();
    }
}
