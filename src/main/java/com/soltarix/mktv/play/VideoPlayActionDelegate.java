/*
 * Binds one feed's title, time and view count, and like, collect and share counts to views found
 * under a root layout, and handles taps on the like, collect and share containers. Every action is
 * a no-op until bindFeed supplies a non-null feed. Like and collect toggles flip the feed's flag
 * and count locally, send the request through VideoActionPresenter, then redraw the icon, color
 * and count text and notify an optional FireworkStateListener. Sharing is two-step: the dialog's
 * platform choice is stored in sharePlatform and a share request is sent, then showShareInfo uses
 * that stored platform to hand the data to ShareUtils. Liking also starts a chain of four firework
 * animations: top-right, then bottom-left, then bottom-right and top-left, and the top-left one
 * hides all four when it ends.
 */
package com.soltarix.mktv.play;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.ShareDataBean;
import cn.sharesdk.onekeyshare.ShareUtils;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.DateUtils;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.ReportDialog;
import com.soltarix.mktv.play.live.CollectContract;
import com.soltarix.mktv.play.live.VideoActionPresenter;
import com.soltarix.mktv.play.model.ShareInfoBean;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.util.NumberFormatUtil;
import com.soltarix.mktv.view.ShareDialog;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.custom.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 视频下方动作区域的代理. 负责显示点赞 / 收藏 / 分享 / 举报功能的按钮 负责相应对应事件
 */
public class VideoPlayActionDelegate implements View.OnClickListener, CollectContract.CollectListView {

    /** 视频标题 */
    private TextView titleView;

    /** 发布时间, 观看数量 */
    private TextView timeView;

    /** 点赞图标 */
    private ImageView likeIcon;

    /** 点赞文字 */
    private TextView likeCountView;

    /** 收藏图标 */
    private ImageView collectIcon;

    /** 收藏文字 */
    private TextView collectCountView;

    /** 分享文字 */
    private TextView shareCountView;

    /**
     * Used for strings, colors, dialogs and toasts; release() sets it to null.
     */
    private Activity activity;

    /**
     * Created on the first showShareDialog call and reused after that.
     */
    private ShareDialog shareDialog;

    /**
     * Set when a platform is picked in the share dialog and read by the next showShareInfo call.
     */
    private String sharePlatform;

    /**
     * Created in the constructor with this delegate as its view; release() sets it to null.
     */
    private VideoActionPresenter actionRequester;

    /** 点赞效果区域 */
    private ImageView firworkTopLeft;

    /**
     * The four firework images start GONE in bindViews and are shown only while their animation
     * runs.
     */
    private ImageView firworkBottomLeft;

    private ImageView firworkTopRight;

    private ImageView firworkBottomRight;

    /**
     * These three flags stop a firework from restarting while it runs. The top-right firework has
     * no flag and starts again on every like.
     */
    private boolean topLeftAnimating;

    private boolean bottomLeftAnimating;

    private boolean bottomRightAnimating;

    /**
     * Holds the AnimatorSets that are still running. showWithAnimation adds each set, the set's
     * end listener removes it, and hideFireworks cancels whatever is left.
     */
    private final List<Animator> fireworkAnimators = new ArrayList<Animator>();

    private RelativeLayout rootLayout;

    /**
     * Optional and may be null; it is checked before each notification.
     */
    private FireworkStateListener stateListener;

    /**
     * Null until bindFeed gets a non-null feed; every click path checks it first.
     */
    private FeedModel feed;

    /**
     * Created on the first showReportDialog call, so its listener is attached only once.
     */
    private ReportDialog inputDialog;

    /**
     * bindViews needs rootLayout, so the assignments must come first. The presenter is created
     * last, with this delegate as its view.
     */
    public VideoPlayActionDelegate(Activity activity, RelativeLayout root) {
        this.activity = activity;
        this.rootLayout = root;
        bindViews();
        actionRequester = new VideoActionPresenter(this);
    }

    /**
     * Each view is looked up under rootLayout. The three containers use this delegate as their
     * click listener, so onClick tells them apart by id.
     */
    private void bindViews() {
        titleView = (TextView) ViewUtils.findView(rootLayout, R.id.video_title);

        timeView = (TextView) ViewUtils.findView(rootLayout, R.id.time);

        likeIcon = (ImageView) ViewUtils.findView(rootLayout, R.id.zan);
        likeCountView = (TextView) ViewUtils.findView(rootLayout, R.id.zan_num);
        ViewUtils.findView(rootLayout, R.id.like_container).setOnClickListener(this);

        collectIcon = (ImageView) ViewUtils.findView(rootLayout, R.id.collect);
        collectCountView = (TextView)ViewUtils.findView(rootLayout, R.id.collect_num);
        ViewUtils.findView(rootLayout, R.id.collect_container).setOnClickListener(this);

        shareCountView = (TextView) ViewUtils.findView(rootLayout, R.id.share_num);
        ViewUtils.findView(rootLayout, R.id.share_container).setOnClickListener(this);

        firworkTopLeft = (ImageView) ViewUtils.findView(rootLayout, R.id.firwork_top_left);
        firworkBottomLeft = (ImageView) ViewUtils.findView(rootLayout, R.id.firwork_bottom_left);
        firworkTopRight = (ImageView) ViewUtils.findView(rootLayout, R.id.firwork_top_right);
        firworkBottomRight = (ImageView) ViewUtils.findView(rootLayout, R.id.firwork_bottom_right);

        // 隐藏烟花动画
        firworkTopLeft.setVisibility(View.GONE);
        firworkBottomLeft.setVisibility(View.GONE);
        firworkTopRight.setVisibility(View.GONE);
        firworkBottomRight.setVisibility(View.GONE);
    }

    /**
     * The dialog reports result 1 for submit and 0 for cancel. A submit with blank text shows a
     * toast and leaves the dialog open. A submit with text closes the dialog and reports the
     * current feed's stream id, so feed must be set before submitting.
     */
    public void showReportDialog() {
        if (inputDialog == null) {
            inputDialog = new ReportDialog(activity);
            inputDialog.setIntListener(new BaseDialog.OnIntResultListener() {
                @Override
                public void onResult(int result) {
                    if (result == 1) {
                        String content = inputDialog.getInputText();
                        // Text such as "   " is not empty but trims to length 0, so it is rejected
                        // the same way as empty text.
                        if (TextUtils.isEmpty(content) || content.trim().length() == 0) {
                            ToastUtils.showMessage("请输入举报内容");
                        } else {
                            inputDialog.dismiss();
                            actionRequester.reportVideo(feed.getStreamId(), content);
                        }
                    } else if (result == 0) {
                        inputDialog.dismiss();
                    }
                }
            });
        }

        // Clears any earlier text so the reused dialog opens empty each time.
        if (inputDialog.getInputView() != null) {
            inputDialog.getInputView().setText("");
        }

        inputDialog.show();
    }

    /**
     * Left empty; toggleLike has already updated the like UI from the local state.
     */
    @Override
    public void showLikeState(boolean isLike) {
    }

    /**
     * A null bean is ignored. The item uid falls back to 0 when the feed or its user is missing,
     * and is sent as the string "0".
     */
    @Override
    public void showShareInfo(ShareInfoBean shareInfoBean) {
        if (shareInfoBean != null) {
            int itemUid = 0;
            if (feed != null && feed.getUser() != null) {
                itemUid = feed.getUser().getUid();
            }

            // The platform comes from the last dialog selection. Only a completed share raises the
            // local count; errors and cancels change nothing.
            ShareUtils.share(new ShareDataBean.Builder()
                    .setPlatform(sharePlatform)
                    .setTittle(shareInfoBean.getTitle())
                    .setText(shareInfoBean.getContent())
                    .setImageUrl(shareInfoBean.getImg())
                    .setUrl(shareInfoBean.getUrl())
                    .setItem_id(feed.getStreamId())
                    .setType("")
                    .setNotifyServer(false)
                    .setItem_uid(String.valueOf(itemUid))
                    .setShare(true)
                    .setListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            updateShareCount();
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                        }
                    }).build());
        }
    }

    /**
     * Adds 1 to the feed's share count and formats the result with the share label. For example, a
     * count of 41 becomes 42 and is shown formatted. It does nothing if there is no feed or no
     * share view.
     */
    public void updateShareCount(){
        if (feed != null && shareCountView != null) {

            feed.setShareCount(feed.getShareCount() + 1);

            String shareCount = NumberFormatUtil.formatCountString(activity, feed.getShareCount(),
                    R.string.share, R.string.like_format);

            shareCountView.setText(shareCount);
        }
    }

    /**
     * Left empty; toggleCollect has already updated the collect UI from the local state.
     */
    @Override
    public void showCollectState(boolean isCollectSucceed, boolean isCollect) {

    }

    @Override
    public void showCollectList(List<FeedModel> collectList) {
    }

    /** 提供数据源并更新UI */
    public void bindFeed(FeedModel feed) {
        // A null feed is ignored and the previous feed and views are kept. The toggleLike(false)
        // and toggleCollect(false) calls below only redraw; they do not flip any state.
        if (feed != null) {
            this.feed = feed;

            titleView.setText(feed.getTitle());

            // 观看数量以"万"为单位时取整
            String viewCount = NumberFormatUtil.formatTrimmedCount(this.feed.getViewCount());
            if (!TextUtils.isEmpty(viewCount) && viewCount.endsWith("万")) {
                try {
                    viewCount = viewCount.substring(0, viewCount.length() - 1);
                    double viewCountDouble = Double.parseDouble(viewCount);
                    viewCount = String.valueOf(Math.round(viewCountDouble)) + "万";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The formatted creation time and the view count fill the two slots of the time and
            // view-count format string.
            String timeAndView = DateUtils.formatTime(feed.getCreateTime());
            timeAndView = activity.getString(R.string.video_time_watchNum_format, timeAndView, viewCount);

            timeView.setText(timeAndView);

            // 点赞
            toggleLike(false);

            // 收藏
            toggleCollect(false);

            String shareCount = NumberFormatUtil.formatCountString(activity, this.feed.getShareCount(),
                    R.string.share, R.string.like_format);

            shareCountView.setText(shareCount);
        }
    }

    /**
     * The ids match the containers registered in bindViews.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.like_container:
                toggleLike(true);
                break;

            case R.id.collect_container:
                toggleCollect(true);
                break;

            case R.id.share_container:
                showShareDialog();
                break;

        }
    }

    /**
     * With no feed bound, the dialog is not shown.
     */
    public void showShareDialog() {
        if (feed != null) {
            if (shareDialog == null) {
                shareDialog = new ShareDialog(activity);

                shareDialog.setOnPlatformSelectedListener(new ShareDialog.OnPlatformSelectedListener() {
                    @Override
                    public void onPlatformSelected(String platform) {
                        // Maps the platform name to a type: SinaWeibo 1, Wechat 2, WechatMoments
                        // 3, QQ 4, QZone 5. Any other name falls back to 3. sharePlatform is
                        // stored before shareTo so showShareInfo can use it.
                        int type = 3;
                        sharePlatform = platform;
                        if (QQ.NAME.equals(platform)) {
                            type = 4;
                        } else if (Wechat.NAME.equals(platform)) {
                            type = 2;
                        } else if (WechatMoments.NAME.equals(platform)) {
                            type = 3;
                        } else if (SinaWeibo.NAME.equals(platform)) {
                            type = 1;
                        } else if (QZone.NAME.equals(platform)) {
                            type = 5;
                        }
                        shareTo(type);
                    }
                });
            }

            shareDialog.show();
        }
    }

    /**
     * Shows a "sharing" toast, then requests sharing with the feed's stream id and platform type.
     * feed must not be null here.
     */
    public void shareTo(int type) {
        ToastUtils.showToast(activity.getString(R.string.ssdk_oks_sharing));
        actionRequester.shareVideo(feed.getStreamId(), type);
    }

    /**
     * When needUpdate is true, the like state flips locally before the request is sent. A hasLike
     * value of 1 means liked; any other value counts as not liked and becomes 1. For example,
     * hasLike 1 with count 10 becomes hasLike 0 with count 9, and likeVideo(id, true) is called.
     * The redraw and listener call below run in both modes, so bindFeed also notifies the
     * listener.
     */
    public void toggleLike(boolean needUpdate) {
        if (feed != null) {
            if (needUpdate) {
                boolean isLiked = feed.getHasLike() == 1;

                feed.setHasLike(isLiked ? 0 : 1);
                if (isLiked) {
                    feed.setLikeCount(feed.getLikeCount() - 1);
                    actionRequester.likeVideo(feed.getStreamId(), true);
                } else {
                    feed.setLikeCount(feed.getLikeCount() + 1);
                    actionRequester.likeVideo(feed.getStreamId(), false);
                }

                // 点赞动画
                if (!isLiked) {
                    playTopRightFirework();
                } else {
                    hideFireworks();
                }

                playPopAnimation(likeIcon);
            }

            if (feed.getHasLike() == 1) {
                likeIcon.setImageResource(R.drawable.ic_vod_zan_selected);
                likeCountView.setTextColor(ContextCompat.getColor(activity, R.color.color_orange_ffb200));
            } else {
                likeIcon.setImageResource(R.drawable.ic_vod_zan_normal);
                likeCountView.setTextColor(ContextCompat.getColor(activity, R.color.white));
            }

            String likeCount = NumberFormatUtil.formatCountString(activity, feed.getLikeCount(),
                    R.string.like, R.string.like_format);
            likeCountView.setText(likeCount);

            if (stateListener != null) {
                stateListener.onLikeChanged(feed.getHasLike() == 1);
            }
        }
    }

    /**
     * Works like toggleLike: a hasCollected value of 1 means collected and flips to 0, and the
     * count moves by one. It also shows a Snackbar on every toggle, whose action opens
     * CollectListActivity.
     */
    public void toggleCollect(boolean needUpdate) {
        if (feed != null) {
            if (needUpdate) {
                boolean isCollected = feed.getHasCollected() == 1;

                feed.setHasCollected(isCollected ? 0 : 1);

                String msg;
                if (isCollected) {
                    feed.setCollectCount(feed.getCollectCount() - 1);
                    msg =  activity.getString(R.string.has_canceled_collecte_this_video);
                    actionRequester.collectVideo(feed.getStreamId(), true);
                } else {
                    feed.setCollectCount(feed.getCollectCount() + 1);
                    msg =  activity.getString(R.string.has_collected_this_video);
                    actionRequester.collectVideo(feed.getStreamId(), false);
                }

                Snackbar.make(rootLayout, msg, Snackbar.LENGTH_LONG)
                        .setAction(R.string.see_collect, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CollectListActivity.start(activity, true);
                            }
                        }).setActionTextColor(ContextCompat.getColor(activity, R.color.color_orange_ffb200))
                        .show();

                // 收藏动画
                playPopAnimation(collectIcon);
            }
            // This redraw always runs, so a call with needUpdate false simply shows the feed's
            // current collect state.
            if (feed.getHasCollected() == 1) {
                collectIcon.setImageResource(R.drawable.ic_vod_collection_selected);
                collectCountView.setTextColor(ContextCompat.getColor(activity, R.color.color_orange_ffb200));
            } else {
                collectIcon.setImageResource(R.drawable.ic_vod_collection_normal);
                collectCountView.setTextColor(ContextCompat.getColor(activity, R.color.white));
            }

            String collectCount = NumberFormatUtil.formatCountString(activity, feed.getCollectCount(),
                    R.string.collect, R.string.like_format);
            collectCountView.setText(collectCount);

            if (stateListener != null) {
                stateListener.onCollectChanged(feed.getHasCollected() == 1);
            }
        }
    }

    /**
     * Makes the view visible, then scales it from 0 to 1 and fades it in over 300 ms with
     * deceleration. The caller's update listener is attached only to the scaleX animator, so it
     * receives that animator's frames. The set is returned unstarted and is tracked in
     * fireworkAnimators until its end callback removes it.
     */
    private Animator showWithAnimation(final View target, ValueAnimator.AnimatorUpdateListener listener) {
        target.setVisibility(View.VISIBLE);

        AnimatorSet set = new AnimatorSet();
        ObjectAnimator a1 = ObjectAnimator.ofFloat(target, "scaleX", 0f, 1f);
        ObjectAnimator a2 = ObjectAnimator.ofFloat(target, "scaleY", 0f, 1f);
        ObjectAnimator a3 = ObjectAnimator.ofFloat(target, "alpha", 0f, 1f);

        set.setDuration(300);
        set.setInterpolator(new DecelerateInterpolator());
        set.play(a1).with(a2).with(a3);

        a1.addUpdateListener(listener);

        fireworkAnimators.add(set);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fireworkAnimators.remove(animation);
            }
        });

        return set;
    }

    // 左上角烟花, 结束时隐藏全部烟花
    private void playTopLeftFirework(){
        // The bottom-left listener calls this on every frame after its halfway point; the flag
        // makes only the first call start the animation.
        if (!topLeftAnimating) {
            showWithAnimation(firworkTopLeft, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // On the final frame all four fireworks are hidden and the flag is cleared.
                    // The isRunning check below does the same if an update arrives after the
                    // animator has stopped.
                    if (animation.getAnimatedFraction() == 1) {
                        firworkTopLeft.setVisibility(View.GONE);
                        firworkTopRight.setVisibility(View.GONE);
                        firworkBottomLeft.setVisibility(View.GONE);
                        firworkBottomRight.setVisibility(View.GONE);
                        topLeftAnimating = false;
                    }

                    if (!animation.isRunning()) {
                        firworkTopLeft.setVisibility(View.GONE);
                        firworkTopRight.setVisibility(View.GONE);
                        firworkBottomLeft.setVisibility(View.GONE);
                        firworkBottomRight.setVisibility(View.GONE);
                        topLeftAnimating = false;
                    }
                }
            }).start();

            topLeftAnimating = true;
        }
    }

    /**
     * Clears only its own flag and leaves its view visible. The top-left firework or hideFireworks
     * hides it.
     */
    private void playBottomRightFirework(){
        if (!bottomRightAnimating) {
            showWithAnimation(firworkBottomRight, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (animation.getAnimatedFraction() >= 0.5) {
                    }

                    if (animation.getAnimatedFraction() == 1) {
                        bottomRightAnimating = false;
                    }

                    if (!animation.isRunning()) {
                        bottomRightAnimating = false;
                    }
                }
            }).start();

            bottomRightAnimating = true;
        }
    }

    private void playBottomLeftFirework(){
        if (!bottomLeftAnimating) {
            showWithAnimation(firworkBottomLeft, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The fraction is interpolated. With deceleration, 1-(1-t)^2 reaches 0.5 at t
                    // of about 0.29, which is roughly 88 ms into the 300 ms run. From then on
                    // every frame calls both fireworks, and their flags gate them.
                    if (animation.getAnimatedFraction() >= 0.5) {
                        // 右下角
                        playBottomRightFirework();

                        // 左上角
                        playTopLeftFirework();
                    }

                    if (animation.getAnimatedFraction() == 1) {
                        bottomLeftAnimating = false;
                    }

                    if (!animation.isRunning()) {
                        bottomLeftAnimating = false;
                    }
                }
            }).start();

            bottomLeftAnimating = true;
        }
    }

    /**
     * Not gated, so each new like starts it again. Every frame calls playBottomLeftFirework, whose
     * flag lets only the first call through.
     */
    private void playTopRightFirework() {
        showWithAnimation(firworkTopRight, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                playBottomLeftFirework();
            }
        }).start();
    }

    private void hideFireworks() {
        // Iterates over a copy because cancelling a set runs its end listener, and that listener
        // removes the set from fireworkAnimators during the loop.
        for (Animator animator : new ArrayList<Animator>(fireworkAnimators)) {
            animator.cancel();
        }
        fireworkAnimators.clear();
        topLeftAnimating = false;
        bottomLeftAnimating = false;
        bottomRightAnimating = false;
        firworkTopLeft.setVisibility(View.GONE);
        firworkTopLeft.clearAnimation();
        firworkBottomLeft.setVisibility(View.GONE);
        firworkBottomLeft.clearAnimation();
        firworkTopRight.setVisibility(View.GONE);
        firworkTopRight.clearAnimation();
        firworkBottomRight.setVisibility(View.GONE);
        firworkBottomRight.clearAnimation();
    }

    /**
     * Grows the view from size 0 to full size around its center over 300 ms. It is a view
     * Animation, so the view's scale properties are not changed.
     */
    private void playPopAnimation(View target) {
        ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        animation.setDuration(300);
        target.startAnimation(animation);
    }

    /**
     * Drops the activity and presenter references. The click and callback paths dereference both,
     * so call this only once the views are no longer used.
     */
    public void release() {
        activity = null;
        actionRequester = null;
    }

    public void setStateListener(FireworkStateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Receives the new state after each toggleLike or toggleCollect, including the redraw-only
     * calls made from bindFeed.
     */
    public interface FireworkStateListener {
        void onLikeChanged(boolean newState);

        void onCollectChanged(boolean newState);
    }

    /**
     * Left empty; the outcome of a report is not shown here.
     */
    @Override
    public void showReportState(boolean isReportSucceed, boolean isDeport) {

    }

    @Override
    public void showCommentError(String requestApi, int errorCode, String errorMessage) {

    }
}
