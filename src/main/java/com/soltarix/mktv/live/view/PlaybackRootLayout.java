/*
 * Hosts a short-video playback overlay (topic line, like count, broadcasting badge and one-time
 * gesture guides) and turns vertical drags into switches to the previous or next feed item. Two
 * WatchLiveLoadingView panels rest one layout height above and below the root content. onScroll
 * moves a panel and the root by the accumulated scrollOffset. On lift or fling, animateSwitch
 * commits the panel into place or animateReset sends it back. bindFeeds decides which feed each
 * panel holds and asks for more near the end of the list. The switching and loading flags block
 * new switches; loading stays set after a commit until setLoading(false) or animateReset clears
 * it.
 */
package com.soltarix.mktv.live.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewConfigurationCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.utils.NumberFormatUtil;
import com.soltarix.mktv.utils.PrefUtils;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.usercentre.helper.DrawableUriUtil;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.soltarix.mktv.view.fresco.WebpAnimOneShotView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the click listener for its own like, like-count, topic and guide views, so a visible
 * guide can swallow the first tap.
 */
public class PlaybackRootLayout extends RelativeLayout implements View.OnClickListener {

    private ImageView likeButton;
    private TextView topicNameView;
    private LinearLayout joinLayout;
    private TextView joinTextView;
    private TextView topicContentView;
    private TextView likeCountView;
    /**
     * Receives the view id of a tapped topic name, like button or like count, but only when no
     * guide was dismissed by that tap.
     */
    private PlaybackActionListener playbackListener;
    /**
     * Inflated content that slides with the drag; its height is the distance a resting panel sits
     * off-screen.
     */
    private View rootLayout;
    private RelativeLayout broadcastingLayout;

    /**
     * The panel above rests at minus one layout height and the panel below at plus one; a
     * translation of 0 means the panel fully covers the root.
     */
    protected WatchLiveLoadingView previousLoadingView;
    protected WatchLiveLoadingView nextLoadingView;


    public void setIPlaybackRootLayout(PlaybackActionListener listener) {
        playbackListener = listener;
    }

    public PlaybackRootLayout(Context context) {
        super(context);
        initViews();
    }

    public PlaybackRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PlaybackRootLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Paging touch slop, compared with the vertical step between two move events before this
     * layout steals the gesture from its children.
     */
    private int touchSlop;
    private GestureDetector gestureDetector;
    /**
     * Set by finishSwitch once a switch commits; while true, isSwitchReady is false and no drag,
     * fling or switch takes effect.
     */
    private boolean loading = false;
    private VideoSwitchListener switchVideoListener;
    /**
     * Used only to decide whether an upward fling with no next feed shows the "no more videos"
     * toast.
     */
    private boolean isLastVideo = false;
    /**
     * List size at the last onLoadMore request, so the same list size never triggers a second
     * request; for example, size 10 with the current item at index 8 requests once, and later
     * binds stay quiet until the list grows.
     */
    private int loadedCount = 0;

    public void setOnSwitchVideoListener(VideoSwitchListener listener) {
        switchVideoListener = listener;
    }

    public void setDoubleTapListener(DoubleTapListener listener) {
        doubleTapListener = listener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    private View guideUpDownLayout;
    private WebpAnimOneShotView guideUpDownView;
    private WebpAnimOneShotView guideDoubleView;
    private View guideDoubleLayout;
    private void initViews() {
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc);
        // gestureListener is a field initializer, and those run before the constructor body that
        // calls initViews, so it is already non-null here.
        gestureDetector = new GestureDetector(App.getContext(), gestureListener);

        inflate(getContext(), R.layout.shortvideo_playback_activity, this);
        rootLayout = ViewUtils.findView(this, R.id.root_layout);

        guideUpDownLayout = ViewUtils.findView(rootLayout, R.id.layout_guide_up_down);
        guideDoubleLayout = ViewUtils.findView(rootLayout, R.id.layout_guide_double);

        guideUpDownView = (WebpAnimOneShotView) ViewUtils.findView(this, R.id.rl_guide);
        // Finishing the animation counts as seen: the flag is stored so updateGuide keeps this
        // guide hidden from then on.
        guideUpDownView.setWebpAnimListener(new WebpAnimOneShotView.AnimListener() {
            @Override
            public void onAnimEnd() {
                PrefUtils.putBoolean(App.getContext(), "show_guide_up_down_video", true);
                guideUpDownLayout.setVisibility(View.GONE);
            }
        });
        guideUpDownView.setRepeatTime(2);

        guideDoubleView = (WebpAnimOneShotView) ViewUtils.findView(rootLayout, R.id.rl_guide_double_tab);
        guideDoubleView.setWebpAnimListener(new WebpAnimOneShotView.AnimListener() {
            @Override
            public void onAnimEnd() {
                PrefUtils.putBoolean(App.getContext(), "show_guide_double_video", true);

                guideDoubleLayout.setVisibility(View.GONE);
            }
        });
        guideDoubleView.setRepeatTime(2);

        // Taps on either guide reach onClick, where dismissGuide hides the guide and stores its
        // flag.
        guideUpDownView.setOnClickListener(this);
        guideDoubleView.setOnClickListener(this);

        broadcastingLayout = (RelativeLayout) ViewUtils.findView(this, R.id.rl_broadcasting);
        topicNameView = (TextView) ViewUtils.findView(this, R.id.tv_topic_name);
        topicContentView = (TextView) ViewUtils.findView(this, R.id.tv_topic_content);
        topicContentView.setSelected(true);
        likeCountView = (TextView) ViewUtils.findView(this, R.id.tv_like_count);
        likeButton = (ImageView) ViewUtils.findView(this, R.id.btn_like);
        joinLayout = (LinearLayout) ViewUtils.findView(this, R.id.llyt_join);
        joinTextView = (TextView) ViewUtils.findView(this, R.id.text_join);
        // setLoadingViews casts both views, parks them off-screen and refreshes which guide is
        // shown.
        setLoadingViews(ViewUtils.findView(this, R.id.awl_pre_loading_view), ViewUtils.findView(this, R.id.awl_next_loading_view));
        bindClickListeners();
    }

    /**
     * Shows at most one guide, in a fixed order: the up/down guide until its flag is stored, then
     * the double-tap guide, and once both flags are stored it posts event code 643 with an empty
     * payload on the default EventBus.
     */
    private void updateGuide(){
        if (PrefUtils.getBoolean(App.getContext(), "show_guide_up_down_video")) {
            guideUpDownLayout.setVisibility(View.GONE);

            if (PrefUtils.getBoolean(App.getContext(), "show_guide_double_video")) {
                guideDoubleLayout.setVisibility(View.GONE);
                EventBus.getDefault().post(new EventCodes.EventMessage<>(643, ""));
            } else {
                guideDoubleLayout.setVisibility(View.VISIBLE);
                guideDoubleView.setWebpAnimUri(DrawableUriUtil.getResourceUri(R.drawable.icon_shortvideo_doubletab));
            }
        } else {
            guideUpDownLayout.setVisibility(View.VISIBLE);
            guideUpDownView.setWebpAnimUri(DrawableUriUtil.getResourceUri(R.drawable.icon_shortvideo_guide1));
            guideDoubleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The guide views get their click listener in initViews; only these three views are bound
     * here.
     */
    private void bindClickListeners() {
        likeCountView.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        topicNameView.setOnClickListener(this);


    }

    public void showBroadcasting() {
        broadcastingLayout.setVisibility(View.VISIBLE);
    }

    public void hideBroadcasting() {
        broadcastingLayout.setVisibility(View.GONE);
    }

    public void showLikeCount() {
        likeCountView.setVisibility(View.VISIBLE);
    }

    /**
     * The topic and join rows are hidden only when the name is empty and joinCount is 0. For
     * example, ("", text, 5) hides the name but shows the join row. joinCount is only tested,
     * never displayed, and topicContent is set in every case.
     */
    public void setTopic(String topicName, String topicContent,int joinCount) {
        if (TextUtils.isEmpty(topicName)&&joinCount==0) {
            topicNameView.setVisibility(GONE);
            joinLayout.setVisibility(View.GONE);
            joinTextView.setVisibility(View.GONE);
        } else {
            if(!TextUtils.isEmpty(topicName)) {
                topicNameView.setText(topicName);
                topicNameView.setVisibility(VISIBLE);
            }else {
                topicNameView.setVisibility(View.GONE);
            }
            joinLayout.setVisibility(View.VISIBLE);
            joinTextView.setVisibility(View.VISIBLE);
        }

        topicContentView.setText(topicContent);

    }

    public void showTopicContent() {
        topicContentView.setVisibility(View.VISIBLE);
    }

    /**
     * Zero or negative counts show a fixed text label instead of a number; positive counts go
     * through NumberFormatUtil.formatCount.
     */
    public void setLikeCount(int likeCount) {
        if (likeCount <= 0) {
            likeCountView.setText("点赞");
        } else {
            likeCountView.setText(NumberFormatUtil.formatCount(likeCount));
        }
    }

    @Override
    public void onClick(View v) {
        // A tap that hides a guide ends here and is not forwarded to playbackListener.
        if(!dismissGuide()){
            int id = v.getId();
            switch (id) {
                case R.id.tv_topic_name:
                case R.id.btn_like:
                case R.id.tv_like_count:
                    if (playbackListener != null) {
                        playbackListener.onActionClick(id);
                    }
                    break;
                default:
                    dismissGuide();
                        break;
            }
        }

    }


    //图标点击销毁，视频无操作
    private boolean dismissGuide(){
        // Checks the up/down guide before the double-tap guide, hides whichever is visible, stores
        // its flag, and returns true only if something was hidden.
        boolean dismiss = false;
        if(guideUpDownLayout.getVisibility()==VISIBLE){
            guideUpDownLayout.setVisibility(GONE);
            dismiss = true;
            PrefUtils.putBoolean(App.getContext(),"show_guide_up_down_video",true);
        }else if(guideDoubleLayout.getVisibility()==VISIBLE){
            guideDoubleLayout.setVisibility(GONE);
            dismiss = true;
            PrefUtils.putBoolean(App.getContext(),"show_guide_double_video",true);
        }
        return dismiss;
    }


    /**
     * Receives the resource id of the clicked view.
     */
    public interface PlaybackActionListener {
        void onActionClick(int id);
    }

    /**
     * Receives notice of a committed switch, requests for more feeds, attempts to go past the last
     * item, and every drag step.
     */
    public interface VideoSwitchListener {
        void onVideoChanged(FeedModel model);

        void onLoadMore();

        void onNoNextVideo();

        void onSwitchCancelled();
    }

    /**
     * Both views must be WatchLiveLoadingView instances, or the casts throw ClassCastException.
     */
    protected void setLoadingViews(View prevLoadingView, View nextLoadingView) {
        this.previousLoadingView = (WatchLiveLoadingView) prevLoadingView;
        this.nextLoadingView = (WatchLiveLoadingView) nextLoadingView;

        resetLoadingViews();
    }



    /**
     * Puts both panels back at their resting offsets and hides them. The offsets come from the
     * root height, which is 0 until the layout has been measured.
     */
    public void resetLoadingViews() {
        previousLoadingView.setTranslationY(-getLayoutHeight());
        previousLoadingView.onHide();

        nextLoadingView.setTranslationY(getLayoutHeight());
        nextLoadingView.onHide();

        updateGuide();

    }

    /**
     * Finds the current item by matching shortVideoId; feeds with a null id are skipped. If no
     * match is found, curIndex stays -1, so there is no previous item and the next item is
     * feeds[0]. If either argument is null or the list is empty, both panels get null and no drag
     * can switch. Example: size 5 with the current item at index 4 gives previous feeds[3], next
     * null, isLastVideo true, and onLoadMore if loadedCount is below 5.
     */
    public void bindFeeds(@Nullable FeedModel currentFeed, @Nullable List<FeedModel> feeds) {
        FeedModel prevFeed = null;
        FeedModel nextFeed = null;

        if (currentFeed != null && feeds != null && feeds.size() > 0) {
            int curIndex = -1;

            for (int i = 0; i < feeds.size(); i++) {
                FeedModel feed = feeds.get(i);
                if (feed.getShortVideoId() != null && feed.getShortVideoId().equals(currentFeed.getShortVideoId())) {
                    curIndex = i;
                    break;
                }
            }

            Log.d("PlaybackRootLayout", "curIndex=" + curIndex + " size=" + feeds.size());

            isLastVideo = (curIndex == feeds.size() - 1);

            int prevIndex = -1;
            int nextIndex = -1;

            if (curIndex != -1) {
                prevIndex = curIndex - 1;

                if (curIndex < feeds.size() - 1) {
                    nextIndex = curIndex + 1;
                }
            } else {
                nextIndex = 0;
            }

            prevFeed = prevIndex == -1 ? null : feeds.get(prevIndex);
            nextFeed = nextIndex == -1 ? null : feeds.get(nextIndex);

            // Requests more when the current item is one of the last two; with curIndex -1 this
            // holds only for lists of one item.
            if(curIndex>=feeds.size()-2&&switchVideoListener != null&&feeds.size()>loadedCount){
                switchVideoListener.onLoadMore();
                this.loadedCount=feeds.size();
            }
        }

        previousLoadingView.setFeedModel(prevFeed);
        nextLoadingView.setFeedModel(nextFeed);
    }


    /**
     * Public, overridable hook; at this level switching is always allowed.
     */
    public boolean canSwitchVideo() {
        return true;
    }
    /**
     * Public, overridable hook; at this level nothing blocks a switch.
     */
    public boolean isSwitchBlocked() {
        return false;
    }

    /**
     * Position from the previous event, updated after every event, so the slope test uses
     * per-event steps.
     */
    private float lastTouchX;
    private float lastTouchY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;

        float x = ev.getX();
        float y = ev.getY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scrollOffset = 0.0f;
                doubleTapped = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float diffX = x - lastTouchX;
                float diffY = y - lastTouchY;

                if (Math.abs(diffY) > touchSlop && Math.abs(diffX) < Math.abs(diffY)) {
                    intercept = true;
                }

                break;
        }
        lastTouchX = x;
        lastTouchY = y;
        return intercept;
    }


    /**
     * Combines both hooks with the switching and loading flags; every drag, fling and animation
     * checks this.
     */
    private boolean isSwitchReady() {
        return canSwitchVideo() && !switching && !isSwitchBlocked() && !loading;
    }

    /**
     * The lower panel holds a feed only if bindFeeds found an item after the current one.
     */
    private boolean hasNextFeed() {
        return isSwitchReady() && nextLoadingView != null && nextLoadingView.getFeedModel() != null;
    }

    private boolean hasPrevFeed() {
        return isSwitchReady() && previousLoadingView != null && previousLoadingView.getFeedModel() != null;
    }

    /**
     * Starts from a zero offset so the lower panel animates from a full height down to 0.
     * animateSwitch still drops the call quietly if a switch is running or loading is set.
     */
    public void switchToNext() {
        if (nextLoadingView != null && nextLoadingView.getFeedModel() != null) {
            scrollOffset = 0.0f;
            slideUp();
        } else {
            if (switchVideoListener != null) {
                switchVideoListener.onNoNextVideo();
            }
        }

    }
    /**
     * Sum of GestureDetector distanceY, which is the previous Y minus the current Y; a positive
     * value means the finger moved up and reveals the next panel.
     */
    protected float scrollOffset = 0.0f;
    /**
     * True from the start of a switch or reset animation until its end or cancel.
     */
    protected boolean switching = false;

    private DoubleTapListener doubleTapListener;

    public interface DoubleTapListener{
        void onSingleTap();
        void onDoubleTap();
    }
    /**
     * Set by onDoubleTap and cleared either in onSingleTapConfirmed or on the next ACTION_DOWN.
     */
    private boolean doubleTapped=false;

    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            boolean consumed=false;
            if(doubleTapped){
                onDoubleTap(e);
                doubleTapped = false;
            }else {
                if (doubleTapListener != null) {
                    doubleTapListener.onSingleTap();
                }
                consumed =super.onSingleTapConfirmed(e);
            }
            return consumed;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            doubleTapped=true;
            if (doubleTapListener != null) {
                doubleTapListener.onDoubleTap();
            }
            return super.onDoubleTap(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // A step over 100 px in one event, or a missing down event, is not treated as a drag:
            // the guide is dismissed and the step is ignored.
            if (Math.abs(distanceY) > 100 || e1 == null) {
                dismissGuide();
               return false;
            }

            // Each accepted step reports onSwitchCancelled, even when the drag then moves nothing.
            scrollOffset += distanceY;
            if (switchVideoListener != null) {
                switchVideoListener.onSwitchCancelled();
            }

            if (isVerticalScroll(distanceX, distanceY)) {
                if (scrollOffset > 0 && hasNextFeed()) {
                    // The lower panel's top follows the root's bottom edge and never sinks below
                    // its rest; with height 1000 and offset 300, the panel sits at 700 and the
                    // root at -300.
                    nextLoadingView.setTranslationY(Math.min(getLayoutHeight(), (-scrollOffset + getLayoutHeight())));
                    rootLayout.setTranslationY(-scrollOffset);
                } else if (scrollOffset < 0 && hasPrevFeed()) {
                    // Mirror case: with height 1000 and offset -200, the upper panel sits at -800
                    // and the root at +200; the panel never rises above its rest.
                    previousLoadingView.setTranslationY(Math.max(-getLayoutHeight(), (-getLayoutHeight() - scrollOffset)));
                    rootLayout.setTranslationY(-scrollOffset);

                } else if (isSwitchReady()) {
                    // If no feed lies in the drag direction and no switch is under way, everything
                    // snaps back to its resting position.
                    rootLayout.setTranslationY(0);
                    previousLoadingView.setTranslationY(-getLayoutHeight());
                    nextLoadingView.setTranslationY(getLayoutHeight());
                }
            }

            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // A negative velocityY is an upward fling; at the last video with nothing below, this
            // only shows a toast.
            if (!hasNextFeed() && isVerticalScroll(velocityX, velocityY) && velocityY < 0 && isLastVideo) {
                ToastUtils.show("暂无更多视频");
            }

            if (!isSwitchReady()) {
                scrollOffset = 0;
            } else {
                // The decision uses which panel has left its rest position, not which way the drag
                // began.
                float prevOffset = previousLoadingView.getTranslationY();
                float nextOffset = nextLoadingView.getTranslationY();

                if (isVerticalScroll(velocityX, velocityY)) {
                    // A downward fling commits a peeking upper panel, or sends a peeking lower
                    // panel back.
                    if (velocityY > 0) {
                        if (prevOffset > -getLayoutHeight()) {
                            slideDown();
                        } else if (nextOffset < getLayoutHeight()) {
                            resetNext();
                        }
                    } else if (velocityY == 0) {
                        if (prevOffset > -getLayoutHeight()) {
                            slideDown();
                        } else if (nextOffset < getLayoutHeight()) {
                            slideUp();
                        }
                    } else if (velocityY < 0) {
                        if (prevOffset > -getLayoutHeight()) {
                            resetPrevious();
                        } else if (nextOffset < getLayoutHeight()) {
                            slideUp();
                        }
                    }
                }

            }
            // Always consumed, so onTouchEvent skips its own lift handling unless the root is
            // still offset.
            return true;
        }
    };


    private void slideUp() {
        Analytics.onEvent("mv_play_upside");
        // Direction 1 means the lower panel, the next feed; each call also logs an analytics
        // event.
        animateSwitch(1);
    }

    private void slideDown() {
        Analytics.onEvent("mv_play_down");
        animateSwitch(0);
    }

    /**
     * The panel's start value is worked out from scrollOffset, matching where onScroll left it.
     * With height 1000 and offset 300, direction 1 runs the panel from 700 to 0 while the root
     * goes from -300 to -1000. From switchToNext, with offset 0, the panel starts at a full
     * height.
     */
    private void animateSwitch(int direction) {
        if (!isSwitchReady()) {
            scrollOffset = 0.0f;
            return;
        }

        float toTranslateY;

        if (direction == 0) {
            toTranslateY = -getLayoutHeight() - scrollOffset;
        } else {
            toTranslateY = getLayoutHeight() - scrollOffset;
        }

        final View activeView = direction == 0 ? previousLoadingView : nextLoadingView;
        final float endRootTranslateY = direction == 0 ? getLayoutHeight() : -getLayoutHeight();

        Log.d("PlaybackRootLayout", "playSwitchLive : direction=" + direction + " getTranslationY=" + activeView.getTranslationY() + " toTranslateY=" + toTranslateY);

        ObjectAnimator activeViewAnim = ObjectAnimator.ofFloat(activeView, "translationY", toTranslateY, 0.0f, 0.0f).setDuration(250);
        ObjectAnimator rootAnim = ObjectAnimator.ofFloat(rootLayout, "translationY", rootLayout.getTranslationY(), endRootTranslateY).setDuration(250);
        activeViewAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                switching = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cancel is routed here too, so a cancelled switch still clears the flags and
                // reports the new feed. The root reset is posted to the main thread rather than
                // set at once.
                if (canSwitchVideo()) {
                    switching = false;
                    scrollOffset = 0;

                    App.postMainThread(new Runnable() {
                        @Override
                        public void run() {
                            rootLayout.setTranslationY(0);
                        }
                    });

                    finishSwitch(direction);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                onAnimationEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.playTogether(activeViewAnim, rootAnim);
        set.setDuration(250);
        set.start();
    }

    private void resetRootOffset() {
        // Used on lift when neither panel has moved but the root is still offset.
        ObjectAnimator valueAnimator = ObjectAnimator.ofFloat(rootLayout, "translationY", rootLayout.getTranslationY(), 0.0f).setDuration(250);
        valueAnimator.start();
    }

    private void finishSwitch(int direction) {
        // Blocks further switches until the new video reports that it is ready through
        // setLoading(false). The committed panel stays over the content until resetLoadingViews
        // parks it again.
        loading = true;
        if (direction == 0) {
            previousLoadingView.onShow();
            if (switchVideoListener != null) {
                switchVideoListener.onVideoChanged(previousLoadingView.getFeedModel());
            }
        } else {
            nextLoadingView.onShow();
            if (switchVideoListener != null) {
                switchVideoListener.onVideoChanged(nextLoadingView.getFeedModel());
            }
        }
    }

    /**
     * Null when the panel is missing or bindFeeds found no next item.
     */
    public FeedModel getNextFeedModel(){
        return nextLoadingView != null?nextLoadingView.getFeedModel():null;
    }

    private void resetPrevious() {
        animateReset(0);
    }

    private void resetNext() {
        animateReset(1);
    }

    private void animateReset(int direction) {
        // Clearing loading first lets a reset go ahead even after a committed switch, as long as
        // no animation is running.
        loading = false;
        if (!isSwitchReady()) {
            scrollOffset = 0.0f;
            return;
        }

        float toTranslateY;

        if (direction == 0) {
            toTranslateY = -getLayoutHeight();
        } else {
            toTranslateY = getLayoutHeight();
        }

        final View activeView = direction == 0 ? previousLoadingView : nextLoadingView;

        Log.d("PlaybackRootLayout", "playReset : direction=" + direction + " getTranslationY=" + activeView.getTranslationY() + " toTranslateY=" + toTranslateY);

        // The panel runs from its current offset back to its rest while the root returns to 0; no
        // feed change is reported.
        ObjectAnimator activeViewAnim = ObjectAnimator.ofFloat(activeView, "translationY", activeView.getTranslationY(), toTranslateY).setDuration(250);
        ObjectAnimator rootAnim = ObjectAnimator.ofFloat(rootLayout, "translationY", rootLayout.getTranslationY(), 0.0f).setDuration(250);
        activeViewAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                switching = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canSwitchVideo()) {
                    switching = false;
                    scrollOffset = 0;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                onAnimationEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.playTogether(activeViewAnim, rootAnim);
        set.setDuration(250);
        set.start();
    }

    private boolean isVerticalScroll(float distanceX, float distanceY) {
        // Equal magnitudes count as not vertical, so a perfect diagonal neither drags nor flings.
        return Math.abs(distanceY) > Math.abs(distanceX);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes through the detector first, and the method always returns true, so this
        // view keeps the rest of the gesture.
        boolean consume = gestureDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:

                break;
            case MotionEvent.ACTION_UP:
            {
                // settle a pending drag, or any leftover root offset
                if (!(!consume && isSwitchReady() && scrollOffset != 0.0f || rootLayout.getTranslationY() != 0)) {
                    break;
                }
                float prevOffset = previousLoadingView.getTranslationY();
                float nextOffset = nextLoadingView.getTranslationY();

                if (prevOffset > -getLayoutHeight()) {
                    // A panel must travel over a tenth of the height to commit; with height 1000,
                    // an upper panel above -900 slides in, otherwise it goes back.
                    if (prevOffset > -getLayoutHeight() * 0.9f) {
                        slideDown();
                    } else {
                        resetPrevious();
                    }
                } else if (nextOffset < getLayoutHeight()) {
                    // Same rule for the lower panel: below 900 at height 1000 commits the next
                    // feed, otherwise it resets.
                    if (nextOffset < getLayoutHeight() * 0.9f) {
                        slideUp();
                    } else {
                        resetNext();
                    }
                } else {
                    resetRootOffset();
                }
            }
            break;
        }

        return true;
    }

    /**
     * Read fresh on every call; it is 0 before the first layout pass.
     */
    public int getLayoutHeight() {
        return rootLayout.getHeight();
    }
}
