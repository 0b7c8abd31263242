/*
 * Renders rows of a comment-notification list. Each CommentModel is matched by its comment id to a
 * CommentMsg in the SparseArray passed at construction, and that message's type decides the row. A
 * like row shows the liker and my comment; a reply row shows the replier, the reply text and the
 * comment it answers. Child-view taps come back through this same object, as the adapter's
 * item-child listener: avatar and name open a profile page, while content and container pass the
 * item to an optional CommentClickListener.
 */
package com.soltarix.mktv.play.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.common.util.DateUtils;
import com.soltarix.mktv.common.util.ImageUtils;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.play.model.CommentModel;
import com.soltarix.mktv.play.model.CommentMsg;
import com.soltarix.mktv.usercentre.MyActivity;
import com.soltarix.mktv.usercentre.OthersActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.MessageFormat;
import java.util.List;

public class CommentMsgAdapter extends BaseQuickAdapter<CommentModel, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {
    private final String tag = CommentMsgAdapter.class.getSimpleName();

    /**
     * Keyed by comment id. The caller's SparseArray is kept as given, so entries the caller adds
     * later are seen on the next bind and by openUserProfile.
     */
    private SparseArray<CommentMsg> commentMsgs;
    private CommentClickListener clickListener;

    /**
     * The adapter registers itself as its own child-click listener; only views passed to
     * addOnClickListener in bindComment reach onItemChildClick.
     */
    public CommentMsgAdapter(@Nullable List<CommentModel> datas, SparseArray<CommentMsg> msgs) {
        super(R.layout.item_comment_message_list, datas);
        commentMsgs = msgs;
        setOnItemChildClickListener(this);
    }

    public void setClickListener(CommentClickListener listener) {
        clickListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentModel item) {
        bindComment(helper, item);
    }


    protected void bindComment(final BaseViewHolder helper, final CommentModel item) {
        final View headerView = helper.getView(R.id.top_divider);
        final ImageView avatar = (ImageView) helper.getView(R.id.image_view);
        final TextView name = (TextView) helper.getView(R.id.name);
        final TextView time = (TextView) helper.getView(R.id.time);
        final TextView content = (TextView) helper.getView(R.id.content);
        final TextView comment = (TextView) helper.getView(R.id.quote_content);
        final View tailView = helper.getView(R.id.bottom_divider);

        // These ids must match the cases in onItemChildClick; a view not registered here never
        // triggers it.
        helper.addOnClickListener(R.id.image_view);
        helper.addOnClickListener(R.id.name);
        helper.addOnClickListener(R.id.content);
        helper.addOnClickListener(R.id.parent_container);

        // 获取当前的消息
        final CommentMsg msg = commentMsgs.get(item.getCommentId());
        // A comment id with no entry in the map skips both branches, and only the header divider
        // below is updated.
        if (msg != null) {
            if (msg.getMsgType() == CommentMsg.TYPE_LIKE) {
                // 如果是被点赞只显示点赞人信息
                if (msg.getUserBean() != null) {
                    // Sex 1 picks the male default portrait, and any other value, including 0,
                    // picks the female one; the chosen drawable serves as both placeholder and
                    // error image.
                    int genderDefaultIcon = R.drawable.ic_default_portrait_man;
                    if (msg.getUserBean().getSex() != 1) {
                        // 不等于男的统一为女的
                        genderDefaultIcon = R.drawable.ic_default_portrait_woman;
                    }
                    ImageUtils.load(avatar.getContext(), msg.getUserBean().getPhotoUrl(), genderDefaultIcon, genderDefaultIcon, avatar);
                    name.setText(msg.getUserBean().getNick());
                }
                // The receive time is already in milliseconds, stamped when CommentMsgCache stored
                // the message.
                time.setText(DateUtils.formatTime(msg.getReceiveTime()));
                content.setText("赞了我的评论");
                // Each branch sets the content colour itself, because a recycled holder may still
                // carry the other branch's colour.
                content.setTextColor(ContextCompat.getColor(content.getContext(), R.color.color_grey_999999));
                comment.setText(MessageFormat.format("我的评论: {0}", item.getContent()));
            } else if (msg.getMsgType() == CommentMsg.TYPE_REPLY) {
                if (item.getUser() != null) {
                    int genderDefaultIcon = R.drawable.ic_default_portrait_man;
                    if (item.getUser().getSex() != 1) {
                        // 不等于男的统一为女的
                        genderDefaultIcon = R.drawable.ic_default_portrait_woman;
                    }
                    Log.d(tag, "我要去加载头像---------" + item.getUser().getPhotoUrl());
                    ImageUtils.load(avatar.getContext(), item.getUser().getPhotoUrl(), genderDefaultIcon, genderDefaultIcon, avatar);
                    name.setText(item.getUser().getNick());
                }
                // createTime is in seconds and is scaled to milliseconds with a long literal, so
                // the product is computed as a long; for example, 1500 becomes 1,500,000.
                time.setText(DateUtils.formatTime(item.getCreateTime() * 1000L));
                content.setTextColor(ContextCompat.getColor(content.getContext(), R.color.black));
                // A highlight colour of 0 is fully transparent, so taps handled by
                // LinkMovementMethod show no selection flash.
                content.setHighlightColor(0);
                content.setMovementMethod(LinkMovementMethod.getInstance());

                SpannableString s = new SpannableString("回复我:  " + item.getContent());
                // The grey span covers only the prefix, from 0 to its length, so the reply text
                // keeps the black set above.
                s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(comment.getContext(), R.color.color_grey_999999)), 0, "回复我:  ".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                content.setText(s);
                if (item.getParentComment() != null) {
                    comment.setText(MessageFormat.format("我的评论: {0}", item.getParentComment().getContent()));
                }
            }
        }
        // 头部分割线
        if (helper.getLayoutPosition() == 0) {
            // The divider shows only at layout position 0 and is hidden explicitly elsewhere;
            // otherwise a recycled holder from row 0 would keep it visible.
            headerView.setVisibility(View.VISIBLE);
        } else {
            headerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // 点击对应的View
        try {
            // Any exception from the casts or handlers is caught and printed instead of
            // propagating out of the click.
            switch (view.getId()) {
                case R.id.image_view:
                case R.id.name:
                    // getItem returns null for an out-of-range position, and openUserProfile
                    // ignores null items.
                    openUserProfile((CommentModel) adapter.getItem(position));
                    break;
                case R.id.content:
                case R.id.parent_container:
                    if (clickListener != null) {
                        clickListener.onCommentClick((CommentModel) adapter.getItem(position));
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openUserProfile(CommentModel item){
        if (item != null) {
            MKUser currentUser = LoginManager.getCurrentUser();
            // The user shown on the row: a like row shows the liker from its message.
            CommentMsg msg = commentMsgs.get(item.getCommentId());
            // A like row with a liker uses the liker's uid, matching the avatar bound in
            // bindComment; every other row uses the comment author's uid.
            int uid = msg != null && msg.getMsgType() == CommentMsg.TYPE_LIKE && msg.getUserBean() != null
                    ? msg.getUserBean().getUid() : item.getUser().getUid();
            // If the uid is the logged-in user's own, the user centre opens; when no one is logged
            // in, OthersActivity is always used.
            if (currentUser != null && currentUser.getUid() == uid) {
                // 打开用户中心
                MyActivity.start(mContext);
            } else {
                OthersActivity.start(mContext, uid);
            }
        }
    }

    public interface CommentClickListener{
        void onCommentClick(CommentModel model);
    }
}
