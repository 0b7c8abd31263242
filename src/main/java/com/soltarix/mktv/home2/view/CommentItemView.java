/*
 * One row of a comment list that shows a comment bean's author, text, avatar, like state and
 * quoted parent comment, and handles taps on them. bind fills the views from a CommentShortBean
 * and keeps it as the current comment; the row may later be bound to another bean. Tapping the
 * author opens that user's page. Tapping the like icon asks CommentPresenter to praise the comment
 * and, on success, plays an animation that bumps the shown count. Taps and long presses on the
 * text go to a MenuShowListener for replying or showing a menu.
 */
package com.soltarix.mktv.home2.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.home2.presenter.CommentContract;
import com.soltarix.mktv.home2.presenter.CommentPresenter;
import com.soltarix.mktv.home2.model.CommentResult;
import com.soltarix.mktv.home2.model.CommentShortBean;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.usercentre.UserCenterActivity;
import com.soltarix.mktv.view.fresco.AsyncImageView;

public class CommentItemView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener, CommentContract.CommentView {

    private Context context;

    private TextView nickView;
    private TextView topContentView;
    private TextView parentContentView;
    private ImageView godIcon;
    private TextView likeCountView;
    private ImageView likeIcon;
    private LinearLayout mainLayout;
    private AsyncImageView headerImage;

    private CommentShortBean comment;
    private EditText inputEdit;
    /**
     * Like count as shown for the currently bound comment; the like animation increments it
     * locally rather than re-reading the bean.
     */
    private int praiseCount;
    /**
     * Bean whose praise request is in flight, kept so that a result arriving after the row is
     * rebound can be matched to the right comment.
     */
    private CommentShortBean praisingComment;
    private CommentPresenter likeAction;
    private MenuShowListener menuListener;

    public void setOnPopWindowMenuShow(MenuShowListener lis) {
        this.menuListener = lis;
    }

    // ==============================================================
    // constructors
    // ==============================================================
    public CommentItemView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CommentItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public CommentItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    // ==============================================================
    // init
    // ==============================================================
    private void initView() {
        inflate(getContext(), R.layout.comment_item, this);
        bindViews();
    }

    private void bindViews() {
        nickView = (TextView) ViewUtils.findView(this, R.id.comment_nick);
        likeCountView = (TextView) ViewUtils.findView(this, R.id.comment_like_count);
        topContentView = (TextView) ViewUtils.findView(this, R.id.comment_str_top);
        godIcon = (ImageView) ViewUtils.findView(this, R.id.comment_god);
        parentContentView = (TextView) ViewUtils.findView(this, R.id.comment_str_parent);
        likeIcon = (ImageView) ViewUtils.findView(this, R.id.comment_click_like);
        mainLayout = (LinearLayout) ViewUtils.findView(this, R.id.comment_item_main);
        headerImage = (AsyncImageView) ViewUtils.findView(this, R.id.comment_header);

        nickView.setOnClickListener(this);
        topContentView.setOnLongClickListener(this);
        parentContentView.setOnLongClickListener(this);
        likeIcon.setOnClickListener(this);
        mainLayout.setOnClickListener(this);
        topContentView.setOnClickListener(this);
        parentContentView.setOnClickListener(this);
        headerImage.setOnClickListener(this);

        // The presenter reports its results back through this view's CommentContract.CommentView
        // callbacks.
        likeAction = new CommentPresenter(this);
    }

    public void bind(CommentShortBean comment, EditText edit) {
        this.comment = comment;
        this.inputEdit = edit;
        // With a null comment, the views keep what the previous bind showed, while the fields are
        // still overwritten.
        if (comment != null) {
            String nick = comment.getNick();
            String content = comment.getContent();
            String cover = comment.getCover();
            praiseCount = comment.getPraiseNum();
            int isTop = comment.getIsTop();

            nickView.setText(TextUtils.isEmpty(nick) ? "" : nick);
            // A count of zero or less shows a text label in grey instead of a number; any positive
            // count shows the number in orange.
            likeCountView.setText(praiseCount <= 0 ? "赞" : String.valueOf(praiseCount));
            likeCountView.setTextColor(praiseCount <= 0 ? Color.parseColor("#999999") : Color.parseColor("#FFA545"));
            topContentView.setText(TextUtils.isEmpty(content) ? "" : content);
            godIcon.setVisibility(isTop > 0 ? VISIBLE : GONE);
            likeIcon.setSelected((comment.getIsPraise() != 0));

            if (TextUtils.isEmpty(cover)) {
                headerImage.setImageResource(R.drawable.default_header);
            } else {
                headerImage.setImageUriStr(comment.getCover());
            }

            // A deleted parent takes precedence over its nick and text and shows a fixed notice
            // instead.
            if (comment.getParentDeleted() > 0) {
                parentContentView.setText("该评论已删除");
                parentContentView.setVisibility(VISIBLE);
            } else {
                setParentText(parentContentView, comment.getParentNick(), comment.getParentContent());
            }

        }

    }


    private void setParentText(TextView parentContentView, String prentNick, String parentContent) {
        if (!TextUtils.isEmpty(prentNick) && !TextUtils.isEmpty(parentContent)) {
            parentContentView.setVisibility(VISIBLE);
            SpannableString spanNick = new SpannableString(prentNick + ": " + parentContent);
            // The coloured span runs from 0 to the nick length plus one, covering the nick and the
            // colon but not the space or the content. For nick "Amy" and content "hi", the text is
            // "Amy: hi" and "Amy:" is coloured.
            spanNick.setSpan(new ForegroundColorSpan(App.getContext().getResources().getColor(R.color.comment_font_y)), 0, prentNick.length() + 1
                    , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            parentContentView.setText(spanNick);
        } else {
            // If either the nick or the parent content is empty, the quoted line is cleared and
            // hidden.
            parentContentView.setText("");
            parentContentView.setVisibility(GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_header:
            case R.id.comment_nick:
                EventTracker.trackEvent("mv_comment_homepagepage");
                // This relies on bind having set a non-null comment.
                getContext().startActivity(UserCenterActivity.createIntent(getContext(), comment.getUid(), 5));
                break;
            case R.id.comment_click_like:
                EventTracker.trackEvent("mv_comment_like");
                // Only an unpraised comment sends a request, so taps after a success do nothing.
                // Taps while a request is pending are not blocked.
                if (comment.getIsPraise() == 0) {
                    praisingComment = comment;
                    likeAction.praiseComment(comment.getShortVideoId(), comment.getUid(), comment.getCreateTime(), comment.getCreateTimeUsec());
                }
                break;
            case R.id.comment_str_top:
            case R.id.comment_str_parent:
                // A comment that can be replied to becomes the reply target; otherwise the reply
                // target is cleared with null and the menu is shown instead.
                if (canReply()) {
                    EventTracker.trackEvent("mv_comment_click_reply");
                    if (menuListener != null) {
                        menuListener.onReply(comment);
                    }
                } else {
                    if (menuListener != null) {
                        menuListener.onReply(null);
                        menuListener.onMenuShow(this, comment);
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Returns false only when a logged-in user's uid equals the comment's uid, so users get the
     * menu instead of a reply on their own comments. With no comment or no logged-in user, it
     * returns true.
     */
    private boolean canReply() {
        if (comment != null) {
            MKUser user = LoginManager.getCurrentUser();
            if (user != null) {
                int myUid = user.getUid();
                long anchorId = comment.getAnchorId();
                if (myUid == anchorId) {
                    return !(myUid == comment.getUid());
                } else {
                    return !(myUid == comment.getUid());
                }
            }
        }

        return true;
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.comment_str_top:
            case R.id.comment_str_parent:
                if (menuListener != null) {
                    menuListener.onMenuShow(this, comment);
                }
                break;
            default:
                break;
        }
        // Returning true consumes the long press, so Android does not also deliver the click that
        // would otherwise follow it.
        return true;
    }

    @Override
    public void onPraiseSuccess() {
        // The pending bean is read and cleared before use, so a later callback cannot reuse it.
        CommentShortBean liked = praisingComment;
        praisingComment = null;
        // If the row has been rebound to another comment since the request, only the old bean is
        // marked praised and no animation runs on the new row. When no request was recorded, the
        // animation plays for the current comment.
        if (liked != null && liked != comment) {
            liked.setIsPraise(1);
            return;
        }
        playLikeAnimation();
    }

    @Override
    public void onCommentSuccess(CommentResult result) {

    }

    @Override
    public void onCommentError(String msg) {

    }


    /**
     * 点赞动画
     */
    public void playLikeAnimation() {
        // Captures the bean bound when the animation begins, so a rebind during the 250 ms run can
        // be detected at the end.
        final CommentShortBean liked = comment;
        ObjectAnimator transRotation = ObjectAnimator.ofFloat(likeIcon, View.ROTATION, 0, -30);
        ObjectAnimator transScaleX = ObjectAnimator.ofFloat(likeIcon, View.SCALE_X, 1, 1.6f);
        ObjectAnimator transScaleY = ObjectAnimator.ofFloat(likeIcon, View.SCALE_Y, 1, 1.6f);
        AnimatorSet animSetYX = new AnimatorSet();
        animSetYX.playTogether(transRotation, transScaleX, transScaleY);
        animSetYX.setDuration(250);
        animSetYX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                likeIcon.setSelected(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The count and colour change only if the row still shows the same comment. The
                // captured bean is marked praised in either case. The icon is then reset from the
                // -30 degree rotation and 1.6x scale the animation ends on.
                if (liked == comment) {
                    praiseCount += 1;
                    likeCountView.setText(String.valueOf(praiseCount));
                    likeCountView.setTextColor(Color.parseColor("#FFA545"));
                }
                liked.setIsPraise(1);
                likeIcon.setRotation(0);
                likeIcon.setScaleX(1f);
                likeIcon.setScaleY(1f);
            }
        });
        animSetYX.start();

    }

    /**
     * Implemented by the list host: onMenuShow receives the row view and its comment, and onReply
     * receives the reply target, or null to clear it.
     */
    public interface MenuShowListener {
        void onMenuShow(View view, CommentShortBean comment);

        void onReply(CommentShortBean comment);
    }

}
