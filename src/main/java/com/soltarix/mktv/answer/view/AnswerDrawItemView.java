/*
 * A row view showing a user's avatar and nickname from an AnswerLotteryModel. Its child views are
 * found once inflation finishes, so it is meant to be inflated from a layout holding iv_usericon
 * and tv_username. bind then loads the avatar address into the image through the shared
 * ImageLoader with the app's avatar display options, and sets the nickname text.
 */
package com.soltarix.mktv.answer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.ImageOptions;
import com.soltarix.mktv.R;
import com.soltarix.mktv.answer.adapter.ItemHolder;
import com.soltarix.mktv.answer.model.AnswerLotteryModel;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AnswerDrawItemView extends LinearLayout implements View.OnClickListener, ItemHolder.BindableItemView<AnswerLotteryModel> {

    private ImageView avatarView;

    private TextView nameView;

    public AnswerDrawItemView(final Context context) {
        super(context);
        init();
    }

    public AnswerDrawItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // bind depends on these lookups; built in code without inflation, both fields stay null.
        findViews();
    }

    private void init() {

    }

    private void findViews() {
        avatarView = (ImageView) findViewById(R.id.iv_usericon);
        nameView = (TextView) findViewById(R.id.tv_username);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void bind(AnswerLotteryModel item, ItemHolder holder, int position) {
        ImageLoader.getInstance().displayImage(item.getAvatar(), avatarView, ImageOptions.getAvatarOptions());

        nameView.setText(item.getNickname());
    }

    @Override
    public void reset() {

    }

}
