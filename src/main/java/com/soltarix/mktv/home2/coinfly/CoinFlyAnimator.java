/*
 * Animates coins flying between two views on a transparent overlay placed inside a given
 * container. play blocks touches on the overlay and then launches a burst through a self-reposting
 * runnable. With a room bean it sends five reward coins 150 ms apart, each landing with a halo.
 * Without one it sends nine trail coins 130 ms apart, and the first also shows a badge at the
 * target. Positions come from getLocationInWindow and are applied as overlay coordinates. One
 * animation set per burst (the fourth reward coin's label set, or the first trail coin's badge
 * set) restores touches, removes the overlay and notifies the FinishListener.
 */
package com.soltarix.mktv.home2.coinfly;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.common.view.StrokeTextView;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.home2.model.MeleeRoomBean;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 硬币飞行动画
 */
public class CoinFlyAnimator {

    /**
     * Container given to the latest play; the overlay is added to it and later removed from it by
     * the teardown listener.
     */
    private ViewGroup container;
    /**
     * Layer that holds every coin, halo, label and badge of a burst; those children are never
     * removed one by one, only together with the overlay.
     */
    private FrameLayout overlay;
    /**
     * Display density read in play; the centering offsets divide by it and multiply it back, so it
     * cancels out.
     */
    private float density;
    /**
     * Index of the coin being launched. Each play resets it to 0, and it only grows during a burst.
     */
    private int tick = 0;
    /**
     * Badge built by the first trail coin; later trail coins bring it to the front when they
     * start. It keeps its value across plays.
     */
    private View coinView;
    /**
     * May be null; it is read only at teardown.
     */
    private FinishListener finishListener;

    /**
     * Starts one burst from fromView to toView inside container and returns at once if any of
     * these three is null. bean selects the mode and, in reward mode, supplies the fee text.
     * context must be non-null because density is read from it right away.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void play(final Context context, final MeleeRoomBean bean, ViewGroup container, final View fromView, final View toView) {
        if (container == null || fromView == null || toView == null) {
            return;
        }
        density = context.getResources().getDisplayMetrics().density;
        this.container = container;
        // The overlay is created and added whenever none is attached, as the container's last
        // child, so it draws above the other children.
        if (overlay == null || overlay.getParent() == null) {
            overlay = new FrameLayout(context);
            // The overlay takes the container's own LayoutParams object, so it follows the size
            // rules declared for the container.
            overlay.setLayoutParams(this.container.getLayoutParams());
            this.container.addView(overlay);
        }
        // Consuming every touch keeps taps from reaching views under the overlay while coins fly.
        // Teardown swaps in a listener that returns false before the overlay is removed.
        overlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The runnable reads this shared field each time it runs, so the index passed on is
        // whatever tick holds at that moment.
        tick = 0;
        App.postDelay(new Runnable() {
            @Override
            public void run() {
                // Reward mode traced: runs with tick 0 to 3 repost and increment; the run with
                // tick 4 still calls playReward but fails tick < 4. That gives five coins, started
                // at about 0, 150, 300, 450 and 600 ms.
                if (bean != null) {
                    playReward(context, bean, fromView, toView, tick);
                    if (tick < 4) {
                        App.postDelay(this, 150);
                        tick++;
                    }
                } else {
                    // Trail mode follows the same pattern with a limit of 8, giving nine coins
                    // with indices 0 to 8; the last one starts at about 8 × 130 = 1040 ms.
                    playCoinTrail(context, fromView, toView, tick);
                    if (tick < 8) {
                        App.postDelay(this, 130);
                        tick++;
                    }
                }
            }
        }, 0);
    }

    /**
     * 硬币悬赏金动画
     */
    @SuppressLint("ClickableViewAccessibility")
    private void playReward(final Context context, final MeleeRoomBean bean, final View fromView, final View toView, int time) {
        // Launches one reward coin; time is its index in the burst. Every coin runs the coin and
        // halo animators, but only index 3 also runs the fee label and owns teardown. As a result,
        // five coins produce one label and one overlay removal.
        final int[] fromLoc = new int[2];
        int[] toLoc = new int[2];

        fromView.getLocationInWindow(fromLoc);
        toView.getLocationInWindow(toLoc);

        float coinSize = 50f;
        // The net offset is coinSize / 4 whatever the density. 50 / 2 = 25 is divided by density,
        // multiplied back, then halved, giving 12.5 px.
        float xDelta = coinSize / 2 / density * (density / 2);
        float yDelta = coinSize / 2 / density * (density / 2);

        // The flight target sits 12.5 px up and left of toView's window corner; the fee label
        // starts from the same point.
        final float toX = toLoc[0] - xDelta;
        final float toY = toLoc[1] - yDelta;
        // The halo is offset from the unshifted corner; see createCoinHalo for its offset.
        final View coinHalo = createCoinHalo(context, toLoc[0], toLoc[1]);
        final View smallCoin = createSmallCoin(context, fromLoc);
        final View feeLabel = createFeeLabel(context, bean, toX, toY);

        overlay.addView(coinHalo);
        overlay.addView(smallCoin);
        overlay.addView(feeLabel);

        // 位移动画
        final ObjectAnimator coinMoveX = ObjectAnimator.ofFloat(smallCoin, "translationX", fromLoc[0], toX);
        final ObjectAnimator coinMoveY = ObjectAnimator.ofFloat(smallCoin, "translationY", fromLoc[1], toY);
        // Coin timeline in ms from start: 0–220 it grows to 1.3; 220–600 it flies to the target
        // while shrinking to 0.9; 600–630 it bounces to 1.2 and dims to 0.25; 630–930 it swells to
        // 2.8 and fades to 0.
        coinMoveX.setDuration(380);
        coinMoveY.setDuration(380);
        coinMoveX.setStartDelay(220);
        coinMoveY.setStartDelay(220);

        // 图标缩放动画
        final ObjectAnimator coinGrowX = ObjectAnimator.ofFloat(smallCoin, "scaleX", 1f, 1.3f);
        final ObjectAnimator coinGrowY = ObjectAnimator.ofFloat(smallCoin, "scaleY", 1f, 1.3f);
        coinGrowX.setDuration(220);
        coinGrowY.setDuration(220);
        final ObjectAnimator coinShrinkX = ObjectAnimator.ofFloat(smallCoin, "scaleX", 1.3f, 0.9f);
        final ObjectAnimator coinShrinkY = ObjectAnimator.ofFloat(smallCoin, "scaleY", 1.3f, 0.9f);
        coinShrinkX.setDuration(380);
        coinShrinkY.setDuration(380);
        coinShrinkX.setStartDelay(220);
        coinShrinkY.setStartDelay(220);
        final ObjectAnimator coinBounceX = ObjectAnimator.ofFloat(smallCoin, "scaleX", 0.9f, 1.2f);
        final ObjectAnimator coinBounceY = ObjectAnimator.ofFloat(smallCoin, "scaleY", 0.9f, 1.2f);
        coinBounceX.setDuration(30);
        coinBounceY.setDuration(30);
        coinBounceX.setStartDelay(600);
        coinBounceY.setStartDelay(600);
        final ObjectAnimator coinBurstX = ObjectAnimator.ofFloat(smallCoin, "scaleX", 1.2f, 2.8f);
        final ObjectAnimator coinBurstY = ObjectAnimator.ofFloat(smallCoin, "scaleY", 1.2f, 2.8f);
        coinBurstX.setDuration(300);
        coinBurstY.setDuration(300);
        coinBurstX.setStartDelay(630);
        coinBurstY.setStartDelay(630);

        final ObjectAnimator coinDim = ObjectAnimator.ofFloat(smallCoin, "alpha", 1, 0.25f);
        coinDim.setDuration(30);
        coinDim.setStartDelay(600);
        final ObjectAnimator coinFadeOut = ObjectAnimator.ofFloat(smallCoin, "alpha", 0.25f, 0);
        coinFadeOut.setDuration(300);
        coinFadeOut.setStartDelay(630);

        // 光晕动画
        final ObjectAnimator haloHoldX = ObjectAnimator.ofFloat(coinHalo, "scaleX", 1f, 1f);
        // The halo is created with alpha 0, so this one-to-one hold changes nothing visible. The
        // halo then fades in to 0.9 from 480 to 780 ms, while the coin lands and bursts, and grows
        // to 3× while fading out by 1080 ms.
        final ObjectAnimator haloHoldY = ObjectAnimator.ofFloat(coinHalo, "scaleY", 1f, 1f);
        haloHoldX.setDuration(300);
        haloHoldY.setDuration(300);
        haloHoldX.setStartDelay(0);
        haloHoldY.setStartDelay(0);
        final ObjectAnimator haloGrowX = ObjectAnimator.ofFloat(coinHalo, "scaleX", 1f, 3f);
        final ObjectAnimator haloGrowY = ObjectAnimator.ofFloat(coinHalo, "scaleY", 1f, 3f);
        haloGrowX.setDuration(300);
        haloGrowY.setDuration(300);
        haloGrowX.setStartDelay(780);
        haloGrowY.setStartDelay(780);
        final ObjectAnimator haloFadeIn = ObjectAnimator.ofFloat(coinHalo, "alpha", 0, 0.9f);
        haloFadeIn.setDuration(300);
        haloFadeIn.setStartDelay(480);
        final ObjectAnimator haloFadeOut = ObjectAnimator.ofFloat(coinHalo, "alpha", 0.9f, 0);
        haloFadeOut.setDuration(300);
        haloFadeOut.setStartDelay(780);

        // 字体缩放动画
        final ObjectAnimator labelPopX = ObjectAnimator.ofFloat(feeLabel, "scaleX", 0.75f, 1f);
        final ObjectAnimator labelPopY = ObjectAnimator.ofFloat(feeLabel, "scaleY", 0.75f, 1f);
        // Label timeline: 280–360 it fades in and pops from 0.75 to 1; 280–600 it rises 60 px;
        // 360–610 it grows to 1.2, then returns to 1 by 800; 920–1200 it rises 30 px more and
        // fades out. The set therefore ends about 1200 ms after it starts.
        labelPopX.setDuration(80);
        labelPopY.setDuration(80);
        labelPopX.setStartDelay(280);
        labelPopY.setStartDelay(280);
        final ObjectAnimator labelGrowX = ObjectAnimator.ofFloat(feeLabel, "scaleX", 1f, 1.2f);
        final ObjectAnimator labelGrowY = ObjectAnimator.ofFloat(feeLabel, "scaleY", 1f, 1.2f);
        labelGrowX.setDuration(250);
        labelGrowY.setDuration(250);
        labelGrowX.setStartDelay(360);
        labelGrowY.setStartDelay(360);
        final ObjectAnimator labelShrinkX = ObjectAnimator.ofFloat(feeLabel, "scaleX", 1.2f, 1f);
        final ObjectAnimator labelShrinkY = ObjectAnimator.ofFloat(feeLabel, "scaleY", 1.2f, 1f);
        labelShrinkX.setDuration(200);
        labelShrinkY.setDuration(200);
        labelShrinkX.setStartDelay(600);
        labelShrinkY.setStartDelay(600);
        // 字体位移动画
        final ObjectAnimator labelRise = ObjectAnimator.ofFloat(feeLabel, "translationY", toLoc[1], toLoc[1] - 60);
        labelRise.setDuration(320);
        labelRise.setStartDelay(280);
        final ObjectAnimator labelRiseFurther = ObjectAnimator.ofFloat(feeLabel, "translationY", toLoc[1] - 60, toLoc[1] - 90);
        labelRiseFurther.setDuration(280);
        labelRiseFurther.setStartDelay(920);
        // 字体透明度动画
        final ObjectAnimator labelFadeIn = ObjectAnimator.ofFloat(feeLabel, "alpha", 0, 1);
        labelFadeIn.setDuration(80);
        labelFadeIn.setStartDelay(280);
        final ObjectAnimator labelFadeOut = ObjectAnimator.ofFloat(feeLabel, "alpha", 1, 0);
        labelFadeOut.setDuration(280);
        labelFadeOut.setStartDelay(920);


        // The label animators are left out here; they run only in labelSet.
        AnimatorSet coinSet = new AnimatorSet();
        coinSet.playTogether(coinGrowX, coinGrowY, coinMoveX, coinMoveY, coinShrinkX, coinShrinkY, coinBounceX, coinBounceY, coinBurstX, coinBurstY, coinDim, coinFadeOut, haloHoldX, haloHoldY, haloGrowX, haloGrowY, haloFadeIn, haloFadeOut);
        coinSet.start();

        // Worked timing: coin 3 starts at about 450 ms into the burst, so its label set ends near
        // 1650 ms. The fifth coin starts near 600 ms and its 930 ms set ends near 1530 ms, so
        // teardown comes after every coin has faded.
        if (time != 3) {
            return;
        }

        AnimatorSet labelSet = new AnimatorSet();
        labelSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Touches are passed through again before the overlay leaves the container.
                overlay.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
                // The overlay is detached without a layout request. Its parent is then null, so
                // the next play builds a new overlay.
                container.removeViewInLayout(overlay);
                if (finishListener != null) {
                    finishListener.onFinish();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        labelSet.playTogether(labelPopX, labelPopY, labelGrowX, labelGrowY, labelShrinkX, labelShrinkY, labelRise, labelRiseFurther, labelFadeIn, labelFadeOut);
        labelSet.start();

    }


    /**
     * 硬币流星飞翔动画
     */
    private void playCoinTrail(final Context context, final View fromView, final View toView, final int time) {
        // Launches one trail coin to toView's window corner. Trail coins never fade, so each stays
        // on the overlay until teardown removes it. Index 0 also creates the badge and owns
        // teardown.
        final int[] fromLoc = new int[2];
        final int[] toLoc = new int[2];

        fromView.getLocationInWindow(fromLoc);
        toView.getLocationInWindow(toLoc);

        final float toX = toLoc[0];
        final float toY = toLoc[1];

        final View trialCoin = createSmallCoin(context, fromLoc);
        overlay.addView(trialCoin);

        // 位移动画
        final ObjectAnimator trailMoveX = ObjectAnimator.ofFloat(trialCoin, "translationX", fromLoc[0] - 20, toX);
        // The flight begins 20 px left of and 30 px above fromView's corner, not at the corner
        // where createSmallCoin placed the view.
        final ObjectAnimator trailMoveY = ObjectAnimator.ofFloat(trialCoin, "translationY", fromLoc[1] - 30, toY);
        trailMoveX.setDuration(720);
        trailMoveY.setDuration(720);

        // 图标缩放动画
        final ObjectAnimator trailGrowX = ObjectAnimator.ofFloat(trialCoin, "scaleX", 0.8f, 1.1f);
        final ObjectAnimator trailGrowY = ObjectAnimator.ofFloat(trialCoin, "scaleY", 0.8f, 1.1f);
        // Scale runs 0.8 to 1.1 over 220 ms, then back to 0.8 over 500 ms, ending at 720 ms
        // together with the flight.
        trailGrowX.setDuration(220);
        trailGrowY.setDuration(220);
        final ObjectAnimator trailShrinkX = ObjectAnimator.ofFloat(trialCoin, "scaleX", 1.1f, 0.8f);
        final ObjectAnimator trailShrinkY = ObjectAnimator.ofFloat(trialCoin, "scaleY", 1.1f, 0.8f);
        trailShrinkX.setDuration(500);
        trailShrinkY.setDuration(500);
        trailShrinkX.setStartDelay(220);
        trailShrinkY.setStartDelay(220);

        AnimatorSet set = new AnimatorSet();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Each new trail coin is added on top of the overlay's children, so the badge is
                // moved back to the front whenever a trail coin starts.
                if (coinView != null) {
                    coinView.bringToFront();
                }
                // Only the first trail coin builds the badge and the set whose end tears the burst
                // down.
                if (time == 0) {
                    coinView = createCoinBadge(context, toLoc[0], toLoc[1]);
                    overlay.addView(coinView);

                    // Badge alpha goes from 0 to 0.6, then to 1, holds, then drops to 0. The steps
                    // begin at start delays of 650, 770, 900 and 1500 ms.
                    final ObjectAnimator badgeFadeIn = ObjectAnimator.ofFloat(coinView, "alpha", 0f, 0.6f);
                    badgeFadeIn.setDuration(120);
                    badgeFadeIn.setStartDelay(650);

                    final ObjectAnimator badgeBrighten = ObjectAnimator.ofFloat(coinView, "alpha", 0.6f, 1f);
                    badgeBrighten.setDuration(130);
                    badgeBrighten.setStartDelay(770);

                    final ObjectAnimator badgeHold = ObjectAnimator.ofFloat(coinView, "alpha", 1f, 1f);
                    badgeHold.setDuration(600);
                    badgeHold.setStartDelay(900);

                    final ObjectAnimator badgeFadeOut = ObjectAnimator.ofFloat(coinView, "alpha", 1f, 0f);
                    badgeFadeOut.setDuration(250);
                    badgeFadeOut.setStartDelay(1500);

                    AnimatorSet badgeSet = new AnimatorSet();
                    badgeSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @SuppressLint("ClickableViewAccessibility")
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Same teardown as the reward label set: touches pass through, the
                            // overlay is detached and the listener is told.
                            overlay.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    return false;
                                }
                            });
                            container.removeViewInLayout(overlay);
                            if (finishListener != null) {
                                finishListener.onFinish();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                    badgeSet.playTogether(badgeFadeIn, badgeBrighten, badgeHold, badgeFadeOut);
                    badgeSet.setDuration(1750);
                    badgeSet.start();
                }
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
        });
        set.playTogether(trailGrowX, trailGrowY, trailShrinkX, trailShrinkY, trailMoveX, trailMoveY);
        set.start();

    }

    /**
     * Builds an invisible 48 dp halo view using the halo drawable, offset up and left of (x, y).
     */
    private View createCoinHalo(Context context, float x, float y) {
        View coinHalo = new View(context);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int width = AppUtils.dpToPx(48f);
        int height = AppUtils.dpToPx(48f);
        params.width = width;
        params.height = height;
        coinHalo.setLayoutParams(params);
        coinHalo.setBackgroundResource(R.drawable.coin_animation_bg);

        // width / 2 is integer division before the float math, so the offset is (width / 2) / 2.
        // For example, a 144 px halo is shifted 36 px, while a 99 px one gives 49 / 2 = 24.5 px.
        float xDelta = width / 2 / density * (density / 2);
        float yDelta = height / 2 / density * (density / 2);
        coinHalo.setX(x - xDelta);
        coinHalo.setY(y - yDelta);

        coinHalo.setAlpha(0);
        return coinHalo;
    }

    /**
     * Builds a 30 dp badge whose top-left corner sits exactly at (x, y), with no centering offset.
     * It is invisible until its set fades it in.
     */
    private View createCoinBadge(Context context, float x, float y) {
        View coinBadge = new View(context);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int width = AppUtils.dpToPx(30f);
        int height = AppUtils.dpToPx(30f);

        params.width = width;
        params.height = height;
        coinBadge.setLayoutParams(params);
        coinBadge.setBackgroundResource(R.drawable.coin_animation_fg);

        coinBadge.setX(x);
        coinBadge.setY(y);
        coinBadge.setAlpha(0f);
        return coinBadge;
    }

    /**
     * Builds a 30 dp coin view used by both modes, placed at loc as overlay coordinates.
     */
    private View createSmallCoin(Context context, int[] loc) {
        View smallCoin = new View(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = AppUtils.dpToPx(30f);
        params.height = AppUtils.dpToPx(30f);
        smallCoin.setLayoutParams(params);
        smallCoin.setBackgroundResource(R.drawable.home_top_coin_small);

        // The reward flight then animates translationX and translationY starting from these same
        // loc values.
        smallCoin.setX(loc[0]);
        smallCoin.setY(loc[1]);

        return smallCoin;
    }

    /**
     * Builds an invisible horizontal row, a coin icon followed by the text "-" plus the fee, at
     * (startX, startY). bean must be non-null because getFee is called on it; play only reaches
     * this method when bean is non-null.
     */
    private LinearLayout createFeeLabel(Context context, MeleeRoomBean bean, float startX, float startY) {
        LinearLayout feeLabel = new LinearLayout(context);
        feeLabel.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        feeLabel.setOrientation(LinearLayout.HORIZONTAL);
        feeLabel.setGravity(Gravity.CENTER);

        ImageView icon = new ImageView(context);
        icon.setImageResource(R.drawable.home_top_coin_small);
        feeLabel.addView(icon);
        // This cast succeeds because addView has already given the icon the LinearLayout params
        // the row generates for a child that has none.
        LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) icon.getLayoutParams();
        iconParams.setMargins(5, 0, 0, 0);
        icon.setLayoutParams(iconParams);

        StrokeTextView fee = new StrokeTextView(context);
        // These FrameLayout params are converted by the row when it adds the view, because
        // LinearLayout only accepts its own params class.
        fee.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        fee.setText("-" + bean.getFee());
        fee.setTextSize(16f);
        fee.getPaint().setFakeBoldText(true);
        fee.setTextColor(context.getResources().getColor(R.color.color_orange_ffd607));
        fee.setStrokeColor(Color.parseColor("#77400D"));
        feeLabel.addView(fee);

        feeLabel.setX(startX);
        feeLabel.setY(startY);
        feeLabel.setAlpha(0f);
        return feeLabel;
    }

    /**
     * Replaces any earlier listener. The field is read at teardown, so a listener set during a
     * burst still receives that burst's onFinish.
     */
    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * Callback run once per burst, right after the overlay has been removed from the container.
     */
    public interface FinishListener {
        void onFinish();
    }

}
