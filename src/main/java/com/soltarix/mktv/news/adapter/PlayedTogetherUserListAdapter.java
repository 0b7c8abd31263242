/*
 * Binds rows of users from UsersPlayedTogetherInfo, each with an avatar, a nick and an add-friend
 * button. Taps go to an optional OnUserActionListener: the avatar reports only the uid, and the
 * add-friend button reports the row's layout position too.
 */
package com.soltarix.mktv.news.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.DrawableUtils;
import com.soltarix.mktv.common.util.ImageUtils;
import com.soltarix.mktv.news.model.UsersPlayedTogetherInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class PlayedTogetherUserListAdapter extends BaseQuickAdapter<UsersPlayedTogetherInfo.ListBean, BaseViewHolder> {

    private OnUserActionListener listener;

    public PlayedTogetherUserListAdapter() {
        super(R.layout.together_played_user_item);
    }


    @Override
    protected void convert(BaseViewHolder helper, UsersPlayedTogetherInfo.ListBean item) {
        bindUserView(helper, item);
    }

    protected void bindUserView(final BaseViewHolder holder, final UsersPlayedTogetherInfo.ListBean user) {
        // A null holder or item leaves the row unbound instead of throwing.
        if (holder == null || user == null) {
            return;
        }

        ImageView userHead = holder.getView(R.id.img_user_head);
        TextView userName = holder.getView(R.id.txt_user_name);
        ImageView addFriendBtn = holder.getView(R.id.btn_add_friend);

        userName.setText(user.getNick());
        addFriendBtn.setImageDrawable(DrawableUtils.createPressableDrawable(addFriendBtn.getContext(), R.drawable.friends_add_friend_icon));
        // The same default header drawable is passed for both image slots, so it shows while
        // loading and when the photo cannot be loaded.
        ImageUtils.loadWithPlaceholder(userHead.getContext(), user.getPhoto_url(), R.drawable.default_header, R.drawable.default_header, userHead);

        addFriendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getLayoutPosition is read at tap time, giving the row's position as
                    // currently laid out.
                    listener.onAddFriendClick(holder.getLayoutPosition(), user.getUid());
                }
            }
        });

        userHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHeadClick(user.getUid());
                }
            }
        });
    }

    /**
     * The listener can be set after binding, since each click reads the field when it fires.
     */
    public void setListener(OnUserActionListener listener) {
        this.listener = listener;
    }

    public interface OnUserActionListener {
        void onHeadClick(int uid);

        void onAddFriendClick(int pos, int uid);
    }
}
