/*
 * Slide-in voting card with a coin button and a diamond button. selectCard picks a colour theme
 * from two parallel three-entry drawable arrays, makes the view visible and slides the inner card
 * in from the right by the view's width. hideCard slides the card back out. Coin clicks play a
 * scaling combo image in the selected colour and then report position 0 to the listener; diamond
 * clicks report position 1. The coin button starts disabled until setCoinEnabled(true).
 */
package com.soltarix.mktv.game.vote.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.AnimationHelper;

public class VotePlayCardView extends RelativeLayout implements View.OnClickListener {
    private RelativeLayout leftCardLayout;
    private LinearLayout leftMainLayout;
    private ImageView coinsMoveView;
    private LinearLayout coinLayout;
    private LinearLayout diamondLayout;
    /**
     * Start and end of the card's horizontal offset, set by selectCard or hideCard just before
     * animateTranslation reads them.
     */
    private int translationFrom = 0;
    private int translationTo = 0;
    /**
     * Parallel to leftBackgrounds and indexed by card index, so only 0 to 2 are valid; any other
     * index throws in setCardBackground.
     */
    private int cardBackgrounds[] = {R.drawable.vote_card_pink_bg,R.drawable.vote_card_blue_bg,R.drawable.vote_card_red_bg};
    private int leftBackgrounds[] = {R.drawable.vote_card_pink,R.drawable.vote_card_blue,R.drawable.vote_card_rad};
    /**
     * Stays -1 until selectCard runs, and playCoinsAnimation then falls back to the pink image.
     */
    private int selectedIndex = -1;

    private ItemClickListener itemClickListener;

    public VotePlayCardView(Context context) {
        this(context, null);
    }

    public VotePlayCardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VotePlayCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.vote_play_left, this);
        findViews();
        setListeners();
    }

    public void setVotePlayCardViewItemClickLisener(ItemClickListener lisener) {
        this.itemClickListener = lisener;
    }

    private void findViews() {
        leftCardLayout = (RelativeLayout) findViewById(R.id.vote_card_left_rl);
        leftMainLayout = (LinearLayout) findViewById(R.id.vote_card_left_main);
        coinLayout = (LinearLayout) findViewById(R.id.vote_card_ll_coin);
        diamondLayout = (LinearLayout) findViewById(R.id.vote_card_ll_diamond);

        coinsMoveView = (ImageView) findViewById(R.id.vote_coins_move_view);
        // The coin button begins disabled, so it gets no clicks until setCoinEnabled(true) is
        // called.
        coinLayout.setEnabled(false);
    }

    private void setListeners() {
        coinLayout.setOnClickListener(this);
        diamondLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vote_card_ll_coin:
                playCoinsAnimation();
                // The animation plays even when no listener is set; only the callback is skipped.
                if (itemClickListener != null) itemClickListener.onItemClick(0);
                break;
            case R.id.vote_card_ll_diamond:
                if (itemClickListener != null) itemClickListener.onItemClick(1);
                break;
            default:
                break;
        }
    }

    private void playCoinsAnimation() {
        // Indexes 0, 1 and 2 map to the pink, blue and red combo images, matching the order of the
        // background arrays.
        switch (selectedIndex) {
            case 0:
                coinsMoveView.setImageResource(R.drawable.vote_combo_pink);
                break;

            case 1:
                coinsMoveView.setImageResource(R.drawable.vote_combo_blue);
                break;

            case 2:
                coinsMoveView.setImageResource(R.drawable.vote_combo_red);
                break;

            default:
                coinsMoveView.setImageResource(R.drawable.vote_combo_pink);
                break;
        }
        // Scales the image from 1.0 to 1.5 about its centre over 200 ms; the image is visible only
        // while the animation runs.
        AnimationHelper.scaleAnimation(coinsMoveView,200,1.0f,1.5f,1.0f,1.5f,
                Animation.RELATIVE_TO_SELF,0.5F,
                Animation.RELATIVE_TO_SELF,0.5F,
                new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        coinsMoveView.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        coinsMoveView.setVisibility(INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    private void setCardBackground(int cardIndex) {
        leftMainLayout.setBackgroundResource(leftBackgrounds[cardIndex]);
        coinLayout.setBackgroundResource(cardBackgrounds[cardIndex]);
        diamondLayout.setBackgroundResource(cardBackgrounds[cardIndex]);
    }

    /**
     * 设置金币按钮是否可点击
     * */
    public void setCoinEnabled(boolean enabled) {
        if (enabled) {
            coinLayout.setEnabled(true);
        } else {
            coinLayout.setEnabled(false);
        }
    }

    public void selectCard(int cardIndex) {
        selectedIndex = cardIndex;
        setCardBackground(cardIndex);
        show();
        // Before the view has been laid out getWidth returns 0, so the card then appears in place
        // without sliding.
        this.translationFrom = getWidth();
        this.translationTo = 0;
        animateTranslation();
    }

    /**
     * Only slides the card off by the view's width and leaves the view visible; hide() is what
     * sets it GONE.
     */
    public void hideCard() {
        this.translationFrom = 0;
        this.translationTo = getWidth();
        animateTranslation();
    }

    /**
     * Animates the inner card layout rather than this view, over 200 ms.
     */
    private void animateTranslation() {
        ObjectAnimator translationAnimator =
                ObjectAnimator.ofFloat(leftCardLayout, "translationX",
                        translationFrom, translationTo);
        translationAnimator.setDuration(200);
        translationAnimator.start();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Receives 0 for the coin button and 1 for the diamond button.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
