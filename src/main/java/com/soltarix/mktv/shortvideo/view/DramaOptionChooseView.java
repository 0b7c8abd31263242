/*
 * Presents interactive-drama branch choices as up to two tappable option cards over a dimmed
 * background, walking a tree of options held in a DramaDetailBean. bindDramaDetail sets the
 * current option to the first entry of the bean's list. showOptions then lists the current
 * option's children, or reports that none remain. A tap advances the current option to the chosen
 * child, tells the listener, then plays a scale-and-slide exit that leaves the view invisible. The
 * show and exit animations keep both cards disabled until they end, and every lookup needs a bean
 * bound first.
 */
package com.soltarix.mktv.shortvideo.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.display.AppUtils;
import com.soltarix.mktv.shortvideo.bean.DramaDetailBean;
import com.soltarix.mktv.shortvideo.bean.DramaOption;

import java.util.ArrayList;
import java.util.List;

public class DramaOptionChooseView extends RelativeLayout implements View.OnClickListener {

    private View rootView;
    private View optionALayout;
    private View optionBLayout;
    private View bgOptionLayout;
    private TextView optionBContent;
    private TextView optionAContent;
    private DramaDetailBean dramaDetail;
    /**
     * Node of the option tree the user is at; its children are the next choices. It is null until
     * bindDramaDetail or setCurrentDramaOption sets it, and showOptions and the select methods
     * dereference it.
     */
    private DramaOption currentOption;
    private DramaOptionActionListener actionListener;

    /**
     * Replaces the bean without resetting currentOption, unlike bindDramaDetail, so currentOption
     * may still be an entry of the previous bean's list.
     */
    public void setDramaDetailBean(DramaDetailBean bean){
        dramaDetail = bean;
    }

    public DramaDetailBean getDramaDetailBean(){
        return dramaDetail;
    }

    /**
     * Must run before showOptions or a card tap, since those read currentOption. It restarts the
     * walk at the opening option.
     */
    public void bindDramaDetail (DramaDetailBean dramaDetail) {
        this.dramaDetail = dramaDetail;
        currentOption = getInitVideoOption();
    }

    public DramaOption getCurrentDramaOption () {
       return currentOption;
    }

    public void setCurrentDramaOption(DramaOption option){
      this.currentOption = option;
    }

    /**
     * The first entry of the option list is treated as the opening video. Throws
     * IndexOutOfBoundsException when the list is empty.
     */
    public DramaOption getInitVideoOption() {
        return dramaDetail.getOption().get(0);
    }

    /**
     * Builds a fresh list, in list order, of the options whose parent id equals choiceId. An
     * option whose own id equals choiceId is skipped even if it names itself as parent, so a node
     * is never its own child. Returns an empty list, not null, when nothing matches.
     */
    private List<DramaOption> getChildOptions(String choiceId) {
        List<DramaOption> list = new ArrayList<>();
        List<DramaOption> options = dramaDetail.getOption();
        for (int i = 0; i < options.size(); i++) {
            DramaOption option = options.get(i);
            if (!choiceId.equals(option.getChoiceId()) && choiceId.equals(option.getParentChoiceId())) {
                list.add(option);
            }
        }
        return list;
    }

    public DramaOptionChooseView(Context context) {
        this(context, null);
    }

    public DramaOptionChooseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DramaOptionChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this as root returns this view, so rootView is the option view itself.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.shortvideo_interaction_option_dialog_new, this);
        optionALayout = ViewUtils.findView(this, R.id.layout_option_a);
        optionBLayout = ViewUtils.findView(this, R.id.layout_option_b);
        bgOptionLayout = ViewUtils.findView(this, R.id.layout_bg_option);
        optionBContent = (TextView) ViewUtils.findView(this, R.id.tv_option_b_content);
        optionAContent = (TextView) ViewUtils.findView(this, R.id.tv_option_a_content);

        optionALayout.setOnClickListener(this);
        optionBLayout.setOnClickListener(this);
        bgOptionLayout.setOnClickListener(this);
        // Being clickable makes the view consume touches over its whole area, so taps between the
        // cards don't reach views underneath.
        setClickable(true);
    }


    /**
     * Calls onOptionsExhausted when the current option has no children. Otherwise it fills card A
     * with the first child, and card B with the second if there is one, then slides them in. A
     * third or later child is never shown.
     */
    public void showOptions(){

        if(hasNoChildOptions()){
            if (actionListener != null) {
                actionListener.onOptionsExhausted();
            }
            return;
        }

        // Both cards are hidden first so card B stays gone when only one child exists.
        optionALayout.setVisibility(GONE);
        optionBLayout.setVisibility(GONE);
        List<DramaOption> list =getChildOptions(currentOption.getChoiceId()) ;
        DramaOption optionA =  getChildOptions(currentOption.getChoiceId()).get(0);
        // Inserts a line break after every five characters unless they end the name:
        // "ABCDEFGHIJKL" becomes "ABCDE\nFGHIJ\nKL", while a ten-character name gets a single
        // break.
        optionAContent.setText(optionA.getChoiceName().replaceAll(".{5}(?!$)", "$0\n"));
        optionALayout.setVisibility(VISIBLE);

        if(list.size()>1){
            DramaOption optionB = getChildOptions(currentOption.getChoiceId()).get(1);
            optionBContent.setText(optionB.getChoiceName().replaceAll(".{5}(?!$)", "$0\n"));
            optionBLayout.setVisibility(VISIBLE);
        }

        // Passes no end callback; the cards stay disabled until this animation ends.
        animateOptionsVisibility(null,true);
    }

    public boolean hasNoChildOptions() {
        return getChildOptions(currentOption.getChoiceId())==null
               || getChildOptions(currentOption.getChoiceId()).size()<=0;
    }

    /**
     * With animate true, runs two chained sets. First, for 300 ms, the selected card grows to 1.5
     * times and fades out. Then, for 600 ms, both cards rise 20 dp and drop by dis, the other card
     * fades, and the background goes from 0.6 to 0. The end listener restores alpha, scale and
     * enabled state, hides the view and calls onEnd with a null view. With animate false it only
     * re-enables and hides, without calling onEnd.
     */
    public void animateOptionSelected(final OnClickListener onEnd, boolean animate, final View selectedView) {
        if (animate) {
            optionALayout.setEnabled(false);
            optionBLayout.setEnabled(false);

            // Distance from the card's top to the bottom of its parent, so translating by it moves
            // the card's top to the parent's lower edge. For example, a parent 800 px tall and a
            // top of 500 give 300.
            final int dis;
            if (selectedView.getId() == R.id.layout_option_a) {
                ViewGroup group = (ViewGroup) optionALayout.getParent();
                dis = group.getHeight() - optionALayout.getTop();
            } else {
                ViewGroup group = (ViewGroup) optionBLayout.getParent();
                dis = group.getHeight() - optionBLayout.getTop();
            }

            ObjectAnimator optionAAnimator = ObjectAnimator.ofFloat(optionALayout, View.TRANSLATION_Y,
                    0, -AppUtils.dipToPx(getContext(), 20), dis);
            ObjectAnimator optionBAnimator = ObjectAnimator.ofFloat(optionBLayout, View.TRANSLATION_Y,
                    0, -AppUtils.dipToPx(getContext(), 20), dis);
            ObjectAnimator selectedScaleYAnimator = ObjectAnimator.ofFloat(selectedView, View.SCALE_Y, 1F, 1.5F);
            ObjectAnimator selectedScaleXAnimator = ObjectAnimator.ofFloat(selectedView, View.SCALE_X, 1F, 1.5F);
            ObjectAnimator optionAFadeAnimator = ObjectAnimator.ofFloat(optionALayout, ALPHA, 1F, 0F);
            ObjectAnimator optionBFadeAnimator = ObjectAnimator.ofFloat(optionBLayout, ALPHA, 1F, 0F);
            ObjectAnimator hintAnimator = ObjectAnimator.ofFloat(bgOptionLayout, ALPHA, 0.6F, 0F);

            final AnimatorSet scaleEndSet = new AnimatorSet();
            scaleEndSet.setDuration(300);
            scaleEndSet.setInterpolator(new LinearInterpolator());
            if(selectedView.getId() == R.id.layout_option_a){
                scaleEndSet.playTogether(selectedScaleYAnimator, selectedScaleXAnimator, optionAFadeAnimator);
            }else {
                scaleEndSet.playTogether(selectedScaleYAnimator, selectedScaleXAnimator, optionBFadeAnimator);
            }


            final AnimatorSet moveEndSet = new AnimatorSet();
            moveEndSet.setDuration(600);
            moveEndSet.setInterpolator(new LinearInterpolator());
            if(selectedView.getId() == R.id.layout_option_a){
                // The selected card starts its slide 60 ms after the other one.
                optionAAnimator.setStartDelay(60);
                moveEndSet.playTogether(optionAAnimator, optionBAnimator, optionBFadeAnimator, hintAnimator);
            }else {
                optionBAnimator.setStartDelay(60);
                moveEndSet.playTogether(optionAAnimator, optionBAnimator, optionAFadeAnimator, hintAnimator);
            }


            // The slide starts only when the scale phase ends, so the selected card has faded out
            // before either card moves.
            scaleEndSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    moveEndSet.start();
                }
            });

            moveEndSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    optionALayout.setEnabled(true);
                    optionBLayout.setEnabled(true);
                    setVisibility(View.INVISIBLE);
                    // Cards are parked at -dis while the view is invisible. The show animation
                    // starts translation from its own value, so this offset is replaced the next
                    // time the cards are shown.
                    optionALayout.setTranslationY(-dis);
                    optionBLayout.setTranslationY(-dis);
                    optionALayout.setAlpha(1.0f);
                    optionAContent.setAlpha(1.0f);
                    optionBLayout.setAlpha(1.0f);
                    optionBContent.setAlpha(1.0f);
                    selectedView.setScaleX(1.0f);
                    selectedView.setScaleY(1.0f);
                    if (onEnd != null) {
                        onEnd.onClick(null);
                    }
                }
            });
            scaleEndSet.start();
        } else {
            optionALayout.setEnabled(true);
            optionBLayout.setEnabled(true);
            setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Showing slides both cards from dis below their place, past a 20 dp overshoot above it, back
     * to 0 over 600 ms, while fading them in and the background up to 0.6; card B's slide lags 60
     * ms. Hiding is immediate and calls onEnd synchronously.
     */
    public void animateOptionsVisibility(final OnClickListener onEnd, boolean isShow) {
        if (isShow) {

            optionALayout.setEnabled(false);
            optionBLayout.setEnabled(false);

            ViewGroup group = (ViewGroup) optionALayout.getParent();
            int height = group.getHeight();

            // Measured from card A's top and used for both cards, so card B starts from the same
            // offset as A.
            int dis = height - optionALayout.getTop();
            ObjectAnimator optionAAnimator = ObjectAnimator.ofFloat(optionALayout, View.TRANSLATION_Y,
                    dis, -AppUtils.dipToPx(getContext(), 20), 0);
            ObjectAnimator optionBAnimator = ObjectAnimator.ofFloat(optionBLayout, View.TRANSLATION_Y,
                    dis, -AppUtils.dipToPx(getContext(), 20), 0);

            ObjectAnimator optionAFadeAnimator = ObjectAnimator.ofFloat(optionALayout, ALPHA, 0F, 1F);
            ObjectAnimator optionBFadeAnimator = ObjectAnimator.ofFloat(optionBLayout, ALPHA, 0F, 1F);
            ObjectAnimator hintAnimator = ObjectAnimator.ofFloat(bgOptionLayout, ALPHA, 0F, 0.6F);

            AnimatorSet set = new AnimatorSet();
            set.setDuration(600);
            optionBAnimator.setStartDelay(60);
            set.setInterpolator(new LinearInterpolator());
            set.playTogether(optionAAnimator, optionBAnimator, optionAFadeAnimator, optionBFadeAnimator, hintAnimator);
            // Alphas are set to full here, and card B is put back to 0 when the set starts.
            optionALayout.setAlpha(1.0f);
            optionBLayout.setAlpha(1.0f);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    optionALayout.setEnabled(true);
                    optionBLayout.setEnabled(true);
                    if (onEnd != null) {
                        onEnd.onClick(null);
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Makes the view visible again after an earlier hide or selection left it
                    // invisible.
                    DramaOptionChooseView.this.setVisibility(View.VISIBLE);
                    optionBLayout.setAlpha(0f);
                }
            });
            set.start();

        } else {
            optionALayout.setEnabled(true);
            optionBLayout.setEnabled(true);
            setVisibility(View.INVISIBLE);
            if (onEnd != null) {
                onEnd.onClick(null);
            }
        }
    }



    /**
     * Does nothing without a listener. It moves currentOption to the first child before notifying,
     * so the listener and any later showOptions see the new node; the exit animation then runs.
     */
    private void selectOptionA(){
        if (actionListener != null) {
            currentOption =  getChildOptions(currentOption.getChoiceId()).get(0);
            actionListener.onOptionSelected(currentOption);
            animateOptionSelected(null,true,optionALayout);
        }
    }

    /**
     * Uses the second child, which exists only when showOptions made card B visible.
     */
    private void selectOptionB(){
       if (actionListener != null) {
            currentOption = getChildOptions(currentOption.getChoiceId()).get(1);
           actionListener.onOptionSelected(currentOption);
           animateOptionSelected(null,true,optionBLayout);
        }
    }

    @Override
    public void onClick(View v) {
        // Both cards log the same analytics event. A tap on the background only hides the soft
        // keyboard and leaves the choice open.
        switch (v.getId()) {
            case R.id.layout_option_a:
                Analytics.logEvent("imv_ugc_click_option");
                selectOptionA();
                break;
            case R.id.layout_option_b:
                Analytics.logEvent("imv_ugc_click_option");
                selectOptionB();
                break;
            case R.id.layout_bg_option:
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    //隐藏软键盘
                    imm.hideSoftInputFromWindow(getWindowToken(), 0);
                }
                break;
            default:
                break;
        }
    }

    public void setDramaOptionActionListener(DramaOptionActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * The same two events under the names the publish preview uses: a chosen option is to be
     * played, or the walk has no option left.
     */
    public interface OnDramaOptionActionListener {
        void onDramaOptionPlay(DramaOption option);

        void onOptionFinished();
    }

    /**
     * Wraps the listener in a DramaOptionActionListener that forwards each call; a null listener
     * clears it.
     */
    public void setDramaOptionActionListener(final OnDramaOptionActionListener listener) {
        setDramaOptionActionListener(listener == null ? null : new DramaOptionActionListener() {
            @Override
            public void onOptionSelected(DramaOption option) {
                listener.onDramaOptionPlay(option);
            }

            @Override
            public void onOptionsExhausted() {
                listener.onOptionFinished();
            }
        });
    }

    /**
     * Same as bindDramaDetail, so it also resets the current option.
     */
    public void setDramaDetail(DramaDetailBean dramaDetail) {
        bindDramaDetail(dramaDetail);
    }

    /**
     * True while a chosen option plays rather than the drama's opening video.
     */
    public boolean isPlayingOption() {
        // Compares by reference, so an equal but distinct object still counts as playing an
        // option.
        return currentOption != null && dramaDetail != null && currentOption != getInitVideoOption();
    }

    /**
     * onOptionSelected gets the chosen child before its exit animation starts; onOptionsExhausted
     * fires when showOptions finds no children.
     */
    public interface DramaOptionActionListener {
        void onOptionSelected(DramaOption option);
        void onOptionsExhausted();
    }

}
