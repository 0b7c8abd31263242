/*
 * Displays one incoming gift as an animated row: it slides in from its side, shows the sender's
 * avatar, nickname, a styled description and the gift's animated image, and slides out again after
 * a timed delay. showGift is the entry point. The first call on an idle item binds the data and
 * plays the slide-in. Later calls on an active item only push the new combo count to ComboView and
 * restart the hide timer. Each call then derives a level from the combo count, which swaps the
 * background art and drives the star, radial and sweep animations. AutoHideTask, posted on a
 * Handler that exists only while the view is attached, ends the show: it clears the active flag,
 * reports the gift as sent and calls reset, which plays the slide-out and reports the close.
 */
package com.soltarix.mktv.gift.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.data.AppDataManager;
import com.soltarix.mktv.gift.GiftActionListener;
import com.soltarix.mktv.gift.anim.BeatAnimator;
import com.soltarix.mktv.gift.model.ComboLevel;
import com.soltarix.mktv.gift.model.Gift;
import com.soltarix.mktv.gift.model.GiftBackgroundLevel;
import com.soltarix.mktv.gift.queue.GiftResources;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.live.view.SimpleViewerInfoDialog;
import com.soltarix.mktv.usercentre.config.ResourceUris;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.view.fresco.AsyncImageView;
import com.soltarix.mktv.view.fresco.WebpAnimView;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;

import org.greenrobot.eventbus.EventBus;

public class GiftShowItem extends RelativeLayout implements ComboView.ComboCountAnimListener {
    private final String TAG = GiftShowItem.class.getSimpleName();
    private Context context;

    /**
     * True from showGift until reset starts the slide-out; isShowing and isSameGift read it.
     */
    private boolean hasGift = false;
    /**
     * True from the first showGift until AutoHideTask runs. It decides whether showGift does a
     * full slide-in or only a combo update, and whether reattaching restarts the hide timer.
     */
    private boolean active = false;
    private boolean canJump = true;
    /**
     * Picks which layout init inflates, so it must be known before init runs. After each showGift
     * it also picks the slide and sweep directions.
     */
    private boolean isLeft = true;
    /**
     * Only the value 0 has an effect: setItemBgSize then fixes the nickname width at 40dp.
     */
    private int liveType = 2;
    /**
     * Last background drawable applied; refreshViews compares against it so the bounce plays only
     * when the background really changes.
     */
    private int backgroundResId;
    private Gift gift;
    private GiftActionListener stateListener;
    private AutoHideTask autoHideTask;
    /**
     * Created in init, set to null on detach and recreated on the next attach; AutoHideTask posts
     * on it.
     */
    private Handler handler;
    private ImageView leftToRightImage;
    private ImageView rightToLeftImage;
    private ImageView bgPaddingImage;
    private ImageView backgroundImage;
    private AsyncImageView userIconView;
    private TextView descView;
    private TextView nicknameView;
    private WebpAnimView giftImage;
    private WebpAnimView starImage;//礼物两边星星背景
    private WebpAnimView launchImage;//礼物两边的放射背景
    private ComboView comboView;
    private LinearLayout itemBgLayout;
    private RelativeLayout streamLayout;
    /**
     * Sweep animators are built lazily on first use and reused afterwards, so their start and end
     * positions stay at the widths measured when they were created.
     */
    private ObjectAnimator leftSweepAnimator;
    private ObjectAnimator rightSweepAnimator;
    private AnimatorSet dualSweepLeftSet;
    private AnimatorSet dualSweepRightSet;

    /**
     * Built in code: isLeft stays true, and views are looked up right after inflation because the
     * framework does not call onFinishInflate on this path.
     */
    public GiftShowItem(Context context) {
        super(context);
        this.context = context;
        init();
        initViews();
    }

    public GiftShowItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Attribute index 0 of the styleable picks the side. It is read before init because init
        // inflates the matching layout.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RTCCombo);
        isLeft = typedArray.getBoolean(0, true);
        typedArray.recycle();
        // Views are not looked up here; onFinishInflate does that once the inflater has finished
        // this view.
        init();
    }

    public void setGiftShowStateListener(GiftActionListener listener) {
        this.stateListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Caches child views from the inflated layout, hides the description and background image
     * until a gift is bound, and applies the default background. The click handler reads the
     * current gift, so it relies on showGift having run first; a user id of 0 opens nothing.
     */
    private void initViews() {
        comboView = (ComboView) findViewById(R.id.combo_view);
        comboView.setOnCountAnimSetListener(this);

        leftToRightImage = (ImageView) findViewById(R.id.anin_image_left_to_right);
        rightToLeftImage = (ImageView) findViewById(R.id.anim_image_right_to_left);
        streamLayout = (RelativeLayout) findViewById(R.id.gift_round_stream_layout);
        bgPaddingImage = (ImageView) findViewById(R.id.gift_item_bg_padding);

        backgroundImage = (ImageView) findViewById(R.id.anim_image_background);
        backgroundImage.setVisibility(View.GONE);

        giftImage = (WebpAnimView) findViewById(R.id.img_gift);
        starImage = (WebpAnimView) findViewById(R.id.gift_item_star);
        launchImage = (WebpAnimView) findViewById(R.id.img_gift_fangshe);

        nicknameView = (TextView) findViewById(R.id.nickname);
        descView = (TextView) findViewById(R.id.gift_desc);
        descView.setVisibility(View.GONE);

        userIconView = (AsyncImageView) findViewById(R.id.user_icon);

        itemBgLayout = (LinearLayout) findViewById(R.id.gift_item_bg);
        backgroundResId = getDefaultGiftItemBgRes();
        bgPaddingImage.setBackgroundResource(backgroundResId);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gift.getUserId() != 0) {
                    SimpleViewerInfoDialog fansDialog = new SimpleViewerInfoDialog(getContext());
                    // Gagging or ungagging in the dialog adds or removes that user id from the
                    // shared id list in AppDataManager, which is passed into the dialog the next
                    // time it opens.
                    fansDialog.showForUser(gift.getUserId(), AppDataManager.getInstance().getCurrentFeed(), AppDataManager.getInstance().getAdvertIds());
                    fansDialog.setGagStateListener(new SimpleViewerInfoDialog.SimpleViewerGagListener() {
                        @Override
                        public void onGagged(int userId) {
                            AppDataManager.getInstance().addAdvertId(userId);
                        }

                        @Override
                        public void onUngagged(int userId) {
                            AppDataManager.getInstance().removeAdvertId(userId);
                        }
                    });
                }
            }
        });
    }

    public void setCanJump(boolean can) {
        this.canJump = can;
    }

    // ComboView listener
    @Override
    public void onAnimStart() {

    }

    @Override
    public void onAnimEnd() {

    }

    private int getDefaultGiftItemBgRes() {
        return R.drawable.shape_gift_item_bg;
    }

    /**
     * Runs in both constructors once isLeft is known. The 3000 ms delay is only a starting value,
     * since startAutoHide recomputes it from the combo level on every start.
     */
    private void init() {
        handler = new Handler();
        autoHideTask = new AutoHideTask(3 * 1000);
        inflateLayout(isLeft);
    }

    private void inflateLayout(boolean isLeft){
        if (isLeft) {
            LayoutInflater.from(getContext()).inflate(R.layout.gift_show_item, this);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.gift_show_item_right, this);
        }
    }

    /**
     * The handler is null only after a detach, so this restores it. If a gift was still active, it
     * schedules a fresh full hide delay rather than the time that was left.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (handler == null) {
            handler = new Handler();
            if (active) {
                autoHideTask.startAutoHide();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detach the handler is null until the item is attached again. startAutoHide and
        // cancelAutoHide check for that and do nothing.
        handler.removeCallbacks(autoHideTask);
        handler = null;
    }

    public boolean isShowing() {
        return hasGift;
    }

    /**
     * Matches only while a gift is showing and has a non-empty sequence id, comparing ids without
     * regard to case. The argument is dereferenced, so it must not be null.
     */
    public boolean isSameGift(Gift gift) {
        return this.gift != null && hasGift && !TextUtils.isEmpty(this.gift.getSeqId()) && this.gift.getSeqId().equalsIgnoreCase(gift.getSeqId());
    }

    /**
     * The passed Gift replaces the stored one, so later combo counts and the hide delay come from
     * the latest object. isLeft changes only the animation direction, not the layout already
     * inflated.
     */
    public void showGift(Gift gift, boolean isLeft) {
        this.isLeft = isLeft;
        hasGift = true;
        this.gift = gift;
        if (active) {
            // Already on screen: animate the combo change and restart the timer so the item stays
            // up for a full delay after each combo.
            handleComboLevel(true);
            autoHideTask.startAutoHide(); //delay
        } else {
            // Idle: the combo count is set without animation here, and the level visuals wait
            // until the slide-in ends.
            active = true;
            bindGiftData(); // bind data
            playSlideIn();  // slide in
            handleComboLevel(false);
        }
        refreshViews();
    }

    private void setItemBgSize(int level) {
        itemBgLayout.getLayoutParams();
        ViewGroup.LayoutParams timesParams = nicknameView.getLayoutParams();
        if (liveType == 0) {
            timesParams.width = AppUtils.dpToPx(context, 40);
        }
        nicknameView.setLayoutParams(timesParams);
    }

    /**
     * Two levels are derived: a combo level from the combo count, and a size level from bundleNum
     * times itemCount (e.g. 10 bundles of 2 items gives GiftBackgroundLevel.getLevel(20)). Both
     * choose the background drawable; only the combo level chooses the padding and text colour.
     */
    private void refreshViews() {
        int level = ComboLevel.getLevel(gift.getComboCount());
        int currLevel=GiftBackgroundLevel.getLevel(gift.getBundleNum()*gift.getItemCount());
        int res = GiftResources.getGiftItemBackground(level, currLevel);
        if (backgroundResId != res) {
            backgroundResId = res;
            // The new resource is only applied in setItemBackgroundImagePadding below; the beat
            // marks the change.
            playBounceAnimation();
        }

        setItemBgSize(level);
        setItemBackgroundImagePadding(level);

        int giftItemTextColor = GiftResources.getGiftItemTextColor(level);
        nicknameView.setTextColor(giftItemTextColor);
    }

    /**
     * Levels 0 to 2 remove the margins and level 3 insets the image by 3dp on every side; any
     * other level keeps the previous margins. The background is set in every case.
     */
    private void setItemBackgroundImagePadding(int level) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bgPaddingImage.getLayoutParams();
        switch (level) {
            case 0:
            case 1:
            case 2:
                layoutParams.setMargins(0, 0, 0, 0);
                bgPaddingImage.setLayoutParams(layoutParams);
                break;
            case 3:
                layoutParams.setMargins(AppUtils.dpToPx(getContext(), 3), AppUtils.dpToPx(getContext(), 3), AppUtils.dpToPx(getContext(), 3), AppUtils.dpToPx(getContext(), 3));
                bgPaddingImage.setLayoutParams(layoutParams);
                break;
        }
        bgPaddingImage.setBackgroundResource(backgroundResId);
    }


    /**
     * Each star or radial animation is reloaded only if its tag holds a different drawable id or
     * it is not running, so repeated combos at the same level do not restart it. reset sets the
     * tags to 0, which forces a reload on the next show. Level 0 clears both views; levels outside
     * 0 to 3 change nothing.
     */
    private void setItemAnimBg(int level) {
        switch (level) {
            case 0:
                starImage.setWebpAnimUri(null);
                launchImage.setWebpAnimUri(null);
                break;
            case 1:
                if (!(starImage.getTag() != null && ((int) starImage.getTag() == R.drawable.xingxing01) && isAnimating(starImage))) {
                    setAnimImage(starImage, R.drawable.xingxing01);
                    starImage.setTag(R.drawable.xingxing01);
                }
                if (!(launchImage.getTag() != null && ((int) launchImage.getTag() == R.drawable.fangshe_1_3x) && isAnimating(launchImage))) {
                    setAnimImage(launchImage, R.drawable.fangshe_1_3x);
                    launchImage.setTag(R.drawable.fangshe_1_3x);
                }
                break;
            case 2:
                if (!(starImage.getTag() != null && ((int) starImage.getTag() == R.drawable.xingxing02) && isAnimating(starImage))) {
                    setAnimImage(starImage, R.drawable.xingxing02);
                    starImage.setTag(R.drawable.xingxing02);
                }
                if (!(launchImage.getTag() != null && ((int) launchImage.getTag() == R.drawable.fangshe_2_3x) && isAnimating(launchImage))) {
                    setAnimImage(launchImage, R.drawable.fangshe_2_3x);
                    launchImage.setTag(R.drawable.fangshe_2_3x);
                }
                if (isLeft) {
                    // Level 2 adds one sweep across the stream layout, in the direction of the
                    // item's side.
                    startLeftSweep();
                } else {
                    startRightSweep();
                }
                break;
            case 3:
                if (!(starImage.getTag() != null && ((int) starImage.getTag() == R.drawable.xingxing03) && isAnimating(starImage))) {
                    setAnimImage(starImage, R.drawable.xingxing03);
                    starImage.setTag(R.drawable.xingxing03);
                }
                if (!(launchImage.getTag() != null && ((int) launchImage.getTag() == R.drawable.fangshe_3_3x) && isAnimating(launchImage))) {
                    setAnimImage(launchImage, R.drawable.fangshe_3_3x);
                    launchImage.setTag(R.drawable.fangshe_3_3x);
                }
                // Level 3 shows the second sweep image and runs both images past each other.
                backgroundImage.setVisibility(View.GONE);
                rightToLeftImage.setVisibility(View.VISIBLE);
                if (isLeft) {
                    startDualSweepLeft();
                } else {
                    startDualSweepRight();
                }
                break;
        }
    }

    /**
     * True only while the view's controller has an animatable that reports running; without a
     * controller or animatable it returns false.
     */
    private boolean isAnimating(WebpAnimView image) {
        if (image.getController() != null) {
            Animatable animatable = image.getController().getAnimatable();
            if (animatable != null && animatable.isRunning()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Makes the view visible again, since the slide-out hides it, then loads the drawable's
     * animation through its resource uri.
     */
    public void setAnimImage(WebpAnimView image, @DrawableRes int resId) {
        image.setVisibility(VISIBLE);
        image.setWebpAnimUri(ResourceUris.getUri(resId));
    }

    /**
     * Plays a 220 ms beat on the whole item; the listener callbacks do nothing.
     */
    private void playBounceAnimation() {
        YoYo.with(new BeatAnimator())
                .duration(220)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .playOn(GiftShowItem.this);
    }

    /**
     * needAnim is false only for the first show, where setItemAnimBg runs when the slide-in ends
     * instead. When ComboView declines the count, only a log line is written and the level visuals
     * stay as they are.
     */
    private void handleComboLevel(boolean needAnim) {
        boolean shouldUpdate = comboView.updateCount(gift.getComboCount(), needAnim);
        if (!shouldUpdate) {
            LogUtils.logInfo("haover", "有大于现在的combo过来");
        } else {
            if (needAnim) {
                setItemAnimBg(ComboLevel.getLevel(gift.getComboCount()));
            }
        }
    }

    /**
     * Returns 0 before any gift has been shown.
     */
    public int getComboCount() {
        return gift == null ? 0 : gift.getComboCount();
    }

    /**
     * The old drawable is cleared first so a previous gift's image does not stay up while the new
     * one loads. A local resource id of 0 means the network animation url is used; if that url is
     * null the image stays empty.
     */
    private void bindGiftData() {
        giftImage.setImageDrawable(null);

        if (gift.getLocalImgResId() == 0) {
            //  load network resource
            if (gift.getAnimationUrl() != null) {
                giftImage.setWebpAnimUrl(gift.getAnimationUrl());
            }
        } else {
            //  load from local resource
            giftImage.setWebpAnimUri(ResourceUris.getUri(gift.getLocalImgResId()));
        }
        userIconView.setImageUriStr(gift.getAvatar());
        updateDescription();
        nicknameView.setText(gift.getNickname());
    }

    /**
     * Builds prefix + recipient + bundle count + unit + gift name. A recipient name switches to
     * the longer prefix, a non-empty getVoteAcitin replaces the prefix entirely, and
     * isVoteUnitNull swaps the unit for a single space.
     */
    private void updateDescription() {
        String preCharacter = "送 ";
        String sufCharacter = " 个";
        String nameStr = "";
        if (!TextUtils.isEmpty(gift.getToUserName())) {
            preCharacter = "送给 ";
            nameStr = gift.getToUserName();
        }
        if (!TextUtils.isEmpty(gift.getVoteAcitin())) {
            preCharacter = gift.getVoteAcitin();
        }
        if (gift.isVoteUnitNull()) {
            sufCharacter = " ";
        }
        String preStr = preCharacter + nameStr + gift.getBundleNum() + sufCharacter + gift.getGiftName();
        SpannableString preSpanStr = new SpannableString(preStr);
        ForegroundColorSpan preSpan = new ForegroundColorSpan(Color.parseColor("#fefd5d"));
        ForegroundColorSpan accentSpan = new ForegroundColorSpan(Color.parseColor("#ffa438"));
        // The whole text gets the pale colour. The range from the first space up to, but not
        // including, the last space then gets the accent colour and 14dp size. Trace: prefix "送 ",
        // no recipient, bundle 5, unit " 个", gift "Rose" gives "送 5 个Rose"; the spaces sit at 1
        // and 3, so " 5" is highlighted. The unit always holds a space, so indexOf never returns
        // -1, but a gift name with spaces moves the end of the range.
        preSpanStr.setSpan(preSpan, 0, preStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        preSpanStr.setSpan(accentSpan, preStr.indexOf(" "), preStr.lastIndexOf(" "), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        preSpanStr.setSpan(new AbsoluteSizeSpan(14, true), preStr.indexOf(" "), preStr.lastIndexOf(" "), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        descView.setText(preSpanStr);
        descView.setVisibility(View.VISIBLE);
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    /**
     * Listener work runs when the animation starts: the listener is told the gift was selected,
     * the item becomes visible, and the hide timer starts counting during the slide itself.
     * High-ranking gifts also set a global flag and post an EventBus event with key 54. When the
     * slide ends, the level visuals are applied for the current combo count, which may have grown
     * during the slide.
     */
    private void playSlideIn() {
        Animation animation;
        if (isLeft) {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_left);
        } else {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right);
        }
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (stateListener != null) {
                    stateListener.onGiftSelected(gift);
                }
                setVisibility(View.VISIBLE);

                if(gift.isHighRanking()){
                    AppUtils.setHighGiftVisible(true);
                    EventBus.getDefault().post(new IndexedValues.IndexedValue<>(54, ""));
                }

                autoHideTask.startAutoHide();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setItemAnimBg(ComboLevel.getLevel(gift.getComboCount()));
            }
        });
        startAnimation(animation);
    }

    /**
     * Creates the animator on first use and starts it only when it is not already running, so a
     * call during a running sweep is ignored rather than restarting it.
     */
    private void startLeftSweep() {
        if (leftSweepAnimator != null && !leftSweepAnimator.isRunning()) {
            leftSweepAnimator.start();
        } else if (leftSweepAnimator == null) {
            createLeftSweep();
            leftSweepAnimator.start();
        }
    }

    private void startRightSweep() {
        if (rightSweepAnimator != null && !rightSweepAnimator.isRunning()) {
            rightSweepAnimator.start();
        } else if (rightSweepAnimator == null) {
            createRightSweep();
            rightSweepAnimator.start();
        }
    }

    /**
     * Same start rule as the single sweeps, applied to the two-image set.
     */
    private void startDualSweepLeft() {
        if (dualSweepLeftSet != null && !dualSweepLeftSet.isRunning()) {
            dualSweepLeftSet.start();
        } else if (dualSweepLeftSet == null) {
            createDualSweepLeft();
            dualSweepLeftSet.start();
        }
    }

    private void startDualSweepRight() {
        if (dualSweepRightSet != null && !dualSweepRightSet.isRunning()) {
            dualSweepRightSet.start();
        } else if (dualSweepRightSet == null) {
            createDualSweepRight();
            dualSweepRightSet.start();
        }
    }

    /**
     * Called when the hide timer fires. Clears the showing state, restores the default background
     * and zeroes the animation tags so setItemAnimBg reloads next time. It then resets the combo
     * count, hides the sweep images and slides out. active is not cleared here; AutoHideTask.run
     * does that before calling reset.
     */
    public void reset() {
        hasGift = false;
        backgroundResId = getDefaultGiftItemBgRes();
        starImage.setTag(0);
        launchImage.setTag(0);
        comboView.reset(); //reset comboView number here
        backgroundImage.setVisibility(View.GONE);
        rightToLeftImage.setVisibility(View.GONE);
        playSlideOut();
    }


    /**
     * When the slide ends, the listener gets onGiftClosed. High-ranking gifts become GONE and
     * clear the global flag with the same event as the slide-in; other gifts become INVISIBLE, so
     * they keep their space in the parent. The star and radial views stay hidden until
     * setAnimImage shows them again.
     */
    private void playSlideOut() {
        Animation animation;
        if (isLeft) {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_left);
        } else {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_right);
        }

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (stateListener != null) {
                    stateListener.onGiftClosed(gift);
                }

                if (gift.isHighRanking()) {
                    setVisibility(View.GONE);
                    AppUtils.setHighGiftVisible(false);
                    EventBus.getDefault().post(new IndexedValues.IndexedValue<>(54, ""));
                } else {
                    setVisibility(View.INVISIBLE);
                }
                starImage.setVisibility(View.INVISIBLE);
                launchImage.setVisibility(View.INVISIBLE);
            }
        });

        startAnimation(animation);
    }

    /**
     * Moves leftToRightImage from just off the left edge of the stream layout to just past its
     * right edge in 1000 ms, then parks it off the left edge and hides it. Example: a 40px image
     * in a 300px layout travels from -40 to 340.
     */
    private void createLeftSweep() {
        leftSweepAnimator = ObjectAnimator.ofFloat(leftToRightImage, View.TRANSLATION_X, -leftToRightImage.getWidth(), streamLayout.getWidth() + leftToRightImage.getWidth());
        leftSweepAnimator.setDuration(1000);
        leftSweepAnimator.addListener(new android.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(android.animation.Animator animation) {
                leftToRightImage.setTranslationX(-leftToRightImage.getWidth());
                leftToRightImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                leftToRightImage.setTranslationX(-leftToRightImage.getWidth());
                leftToRightImage.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {

            }

            @Override
            public void onAnimationRepeat(android.animation.Animator animation) {

            }
        });
    }

    /**
     * Uses the same leftToRightImage but runs it from just past the right edge back to just off
     * the left, parking it on the right afterwards.
     */
    private void createRightSweep() {
        rightSweepAnimator = ObjectAnimator.ofFloat(leftToRightImage, View.TRANSLATION_X, streamLayout.getWidth() + leftToRightImage.getWidth(), -leftToRightImage.getWidth());
        rightSweepAnimator.setDuration(1000);
        rightSweepAnimator.addListener(new android.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(android.animation.Animator animation) {
                leftToRightImage.setTranslationX(streamLayout.getWidth() + leftToRightImage.getWidth());
                leftToRightImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                leftToRightImage.setTranslationX(streamLayout.getWidth() + leftToRightImage.getWidth());
                leftToRightImage.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {

            }

            @Override
            public void onAnimationRepeat(android.animation.Animator animation) {

            }
        });
    }

    /**
     * Runs both images together for 1000 ms: leftToRightImage moves left to right, while
     * rightToLeftImage starts at the layout's right edge and leaves past the left edge. Only the
     * first animator has a listener; it parks both images and toggles the first one's visibility.
     * The second image's visibility is set by setItemAnimBg and reset.
     */
    private void createDualSweepLeft() {
        dualSweepLeftSet = new AnimatorSet();
        dualSweepLeftSet.setDuration(1000);

        ObjectAnimator leftTorightAnimator = ObjectAnimator.ofFloat(leftToRightImage, View.TRANSLATION_X, -leftToRightImage.getWidth(), streamLayout.getWidth() + leftToRightImage.getWidth());
        ObjectAnimator rightToLeftAnimator = ObjectAnimator.ofFloat(rightToLeftImage, View.TRANSLATION_X, streamLayout.getWidth(), -(streamLayout.getWidth() + rightToLeftImage.getWidth()));
        leftTorightAnimator.addListener(new android.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(android.animation.Animator animation) {
                leftToRightImage.setTranslationX(-leftToRightImage.getWidth());
                rightToLeftImage.setTranslationX(streamLayout.getWidth() + rightToLeftImage.getWidth());
                leftToRightImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                leftToRightImage.setTranslationX(-leftToRightImage.getWidth());
                rightToLeftImage.setTranslationX(streamLayout.getWidth() + rightToLeftImage.getWidth());
                leftToRightImage.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {

            }

            @Override
            public void onAnimationRepeat(android.animation.Animator animation) {

            }
        });

        dualSweepLeftSet.playTogether(leftTorightAnimator, rightToLeftAnimator);
    }

    /**
     * Mirror of createDualSweepLeft for right-side items: leftToRightImage moves right to left and
     * rightToLeftImage left to right, each parked at its own starting edge before and after a run.
     */
    private void createDualSweepRight() {
        dualSweepRightSet = new AnimatorSet();
        dualSweepRightSet.setDuration(1000);

        ObjectAnimator leftTorightAnimator = ObjectAnimator.ofFloat(leftToRightImage, View.TRANSLATION_X, streamLayout.getWidth() + leftToRightImage.getWidth(), -leftToRightImage.getWidth());
        ObjectAnimator rightToLeftAnimator = ObjectAnimator.ofFloat(rightToLeftImage, View.TRANSLATION_X, -rightToLeftImage.getWidth(), streamLayout.getWidth() + rightToLeftImage.getWidth());
        leftTorightAnimator.addListener(new android.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(android.animation.Animator animation) {
                leftToRightImage.setTranslationX(streamLayout.getWidth() + leftToRightImage.getWidth());
                rightToLeftImage.setTranslationX(-rightToLeftImage.getWidth());
                leftToRightImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                leftToRightImage.setTranslationX(streamLayout.getWidth() + leftToRightImage.getWidth());
                rightToLeftImage.setTranslationX(-rightToLeftImage.getWidth());
                leftToRightImage.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {

            }

            @Override
            public void onAnimationRepeat(android.animation.Animator animation) {

            }
        });

        dualSweepRightSet.playTogether(leftTorightAnimator, rightToLeftAnimator);
    }

    /**
     * Runnable posted on the item's handler. Its delay is recomputed from the gift on every start,
     * so the timer counts from the latest showGift or slide-in.
     */
    class AutoHideTask implements Runnable {
        private long delayMillis;

        public AutoHideTask(long delay) {
            this.delayMillis = delay;
        }

        /**
         * Combo levels 0 and 1 hide after 2000 ms; every other level after 3000 ms.
         */
        public void setDelayForLevel(int level) {
            switch (level) {
                case 0:
                case 1:
                    this.delayMillis = 2000;
                    break;
                case 2:
                case 3:
                    this.delayMillis = 3000;
                    break;
                default:
                    this.delayMillis = 3000;
                    break;
            }
        }

        /**
         * The level comes from comboCount times bundleNum when getComboType is 0, else from
         * comboCount alone: combo 3 with bundle 10 and type 0 gives getLevel(30). Any pending run
         * is removed first, so only one hide is queued. With no handler (detached) nothing is
         * posted, and onAttachedToWindow reschedules.
         */
        public void startAutoHide() {
            int comboCount = gift.getComboCount();
            int ratio = gift.getComboType() == 0 ? gift.getBundleNum() : 1;
            setDelayForLevel(ComboLevel.getLevel(ratio * comboCount));
            cancelAutoHide();
            if (handler != null) {
                handler.postDelayed(this, this.delayMillis);
            }
        }

        public void cancelAutoHide() {
            if (handler != null) {
                handler.removeCallbacks(this);
            }
        }

        /**
         * Marks the item idle so the next showGift does a full slide-in. The sent notice and the
         * reset happen only when a listener is set.
         */
        @Override
        public void run() {
            active = false;
            if (stateListener != null) {
                stateListener.onGiftSent(gift);
                reset();
            }
        }
    }
}
