/*
 * Shows a full-screen dialog stating how many likes a user has, with the formatted count
 * highlighted in red inside the sentence, plus the user's nickname. onCreate sets up the window
 * and looks up the views. showLikeCount is the way to show it, since it calls show before filling
 * the text views that onCreate looks up.
 */
package com.soltarix.mktv.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.util.NumberFormatUtil;

public class LikeNumDialog extends Dialog {

    private TextView likeNumView;
    private TextView nickNameView;
    private ForegroundColorSpan highlightSpan;
    private TextView confirmButton;

    public LikeNumDialog(Context context) {
        super(context, R.style.fullscreen_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.like_num_dialog);

        // The window type, the fullscreen flag and the match-parent size make the dialog cover the
        // whole screen.
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        initViews();
        bindListeners();
    }

    private void initViews() {
        // This one span instance is reused by every call to showLikeCount, each time on a new
        // SpannableString.
        highlightSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.Red));
        nickNameView = (TextView) ViewUtils.findView(this, R.id.tv_nick_name);
        likeNumView = (TextView) ViewUtils.findView(this, R.id.tv_like_num_text);
        confirmButton = (TextView) ViewUtils.findView(this, R.id.button);
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showLikeCount(int count, String nick) {
        show();
        final String preStr = "共获";
        String s = preStr + NumberFormatUtil.formatTenThousandW(count);
        SpannableString str = new SpannableString(s + "个赞");
        // The span range starts after the two-character prefix and ends where the suffix begins,
        // so only the formatted count is coloured and set to normal style.
        str.setSpan(highlightSpan, preStr.length(), s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new StyleSpan(Typeface.NORMAL), preStr.length(), s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        likeNumView.setText(str);
        nickNameView.setText(nick);
    }
}
