/*
 * Binds comment notification rows, each showing the commenter's avatar, nick, action label, date
 * and text, plus the commented video's cover. Taps on the text or the video cover are forwarded to
 * an OnCommentActionListener with the row's adapter position. Taps on the avatar or nick open that
 * user's profile directly. Read and unread rows get different background colours.
 */
package com.soltarix.mktv.news.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.common.util.DateUtils;
import com.soltarix.mktv.news.model.NewsCommentBean;
import com.soltarix.mktv.usercentre.UserCenterActivity;
import com.soltarix.mktv.view.fresco.AsyncImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class NewsAdapter extends BaseQuickAdapter<NewsCommentBean, BaseViewHolder> {

    private OnCommentActionListener listener;


    public NewsAdapter(Context context, List<NewsCommentBean> datas) {
        super(R.layout.news_comment_item_layout, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsCommentBean item) {
        bindCommentView(helper, item);
    }

    protected void bindCommentView(BaseViewHolder holder, final NewsCommentBean comment) {
        AsyncImageView userIcon = holder.getView(R.id.user_icon);
        TextView nickName = holder.getView(R.id.nick_name);
        TextView commentType = holder.getView(R.id.comment_type);
        TextView commentTime = holder.getView(R.id.comment_time);
        TextView commentContent = holder.getView(R.id.comment_content);
        AsyncImageView videoBg = holder.getView(R.id.video_bg);
        View root = holder.getView(R.id.root_view);

        userIcon.setImageUrl(comment.getCover());
        nickName.setText(comment.getNick());
        // Comment type 2 labels the row as a reply; every other value labels it as a comment.
        if (comment.getComment_type() == 2) {
            commentType.setText("回复了你");
        } else {
            commentType.setText("评论了你");
        }
        // create_time is treated as seconds; multiplying by the long 1000L gives milliseconds
        // without int overflow, e.g. 1500000000 becomes 1500000000000.
        commentTime.setText(DateUtils.formatTime(comment.getCreate_time() * 1000L, "yyyy-MM-dd", 30));
        commentContent.setText(comment.getContent());
        videoBg.setImageUrl(comment.getShort_video_cover());

        if (comment.getReadStatus()) {
            root.setBackgroundColor(root.getContext().getResources().getColor(R.color.W1));
        } else {
            root.setBackgroundColor(root.getContext().getResources().getColor(R.color.Y0));
        }

        commentContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition is read at tap time, so the position reflects inserts or
                    // removals made after binding.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });

        userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("message_homepagepage");
                // Avatar taps also log a tracking event, while nick taps open the same profile
                // without it; the trailing 3 is passed to createIntent as-is.
                userIcon.getContext().startActivity(UserCenterActivity.createIntent(userIcon.getContext(), comment.getUid(), 3));
            }
        });

        nickName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nickName.getContext().startActivity(UserCenterActivity.createIntent(nickName.getContext(), comment.getUid(), 3));
            }
        });

        videoBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onVideoClick(holder.getAdapterPosition());
            }
        });

    }

    public void setListener(OnCommentActionListener listener) {
        this.listener = listener;
    }

    /**
     * Positions come from getAdapterPosition, which is RecyclerView.NO_POSITION if the row was
     * removed before the tap.
     */
    public interface OnCommentActionListener {
        void onItemClick(int pos);

        void onVideoClick(int pos);
    }
}
