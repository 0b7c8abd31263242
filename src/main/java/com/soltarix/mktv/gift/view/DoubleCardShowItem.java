/*
 * Shows one animated banner for a double-card use. show() binds the user's avatar, nickname and a
 * highlighted use-count line, then slides the item in. When the slide-in starts, a HideTimer is
 * posted on the view's Handler; when it fires and a listener is set, hide() slides the item out
 * and leaves it INVISIBLE. The showing flag, the current result and the handler are shared by
 * these steps. isShowing and isSameUse let a container decide whether the item can take a new
 * result, and detach and attach drop and re-post the pending hide.
 */
package com.soltarix.mktv.gift.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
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
import com.soltarix.mktv.gift.GiftActionListener;
import com.soltarix.mktv.question.game.model.UseDoubleCardResult;
import com.soltarix.mktv.view.fresco.AsyncImageView;

public class DoubleCardShowItem
        extends RelativeLayout
{
    private final String tag = DoubleCardShowItem.class
            .getSimpleName();
    
    private static final long DEFAULT_HIDE_DELAY = 3000;
    private static final long REVISED_HIDE_DELAY = 2000;
    
    private Context              context;
    private TextView             nickname;
    private TextView             desc;
    private AsyncImageView       userIcon;
    private RelativeLayout       roundStreamLayout;
    private ImageView            animBackground;
    private ImageView            animLeftToRight;
    private ImageView            animRightToLeft;
    private ImageView            bgPadding;
    private LinearLayout         itemBg;
    private boolean              showing            = false;
    private UseDoubleCardResult
                                            result;
    private Handler              handler;
    private HideTimer            hideTimer;
    private GiftActionListener                stateListener;
    private int                  bgRes;
    
    /**
     * Read from the RTCCombo styleable in the XML constructor, but show() sets it back to true
     * before every slide-in, so after any show the left-side slide animations are used.
     */
    private boolean              slideLeftToRight   = true;                                    // 默认开始动画位置在左侧
    
    public DoubleCardShowItem(Context context)
    {
        super(context);
        this.context = context;
        init();
    }
    
    public DoubleCardShowItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        // Index 0 of the RTCCombo attributes; the default keeps the left-side start when the
        // attribute is absent.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RTCCombo);
        if (ta != null)
        {
            this.slideLeftToRight = ta.getBoolean(0, true);
            ta.recycle();
        }
        init();
    }
    
    public void setGiftShowStateListener(GiftActionListener listener)
    {
        this.stateListener = listener;
    }
    
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // Views are looked up only here, once the children exist; onFinishInflate runs when the
        // item itself is inflated from XML, so an item built in code keeps these fields null.
        initViews();
    }
    
    private void initViews()
    {
        animLeftToRight = (ImageView) findViewById(R.id.anin_image_left_to_right);
        animRightToLeft = (ImageView) findViewById(R.id.anim_image_right_to_left);
        roundStreamLayout = (RelativeLayout) findViewById(R.id.gift_round_stream_layout);
        bgPadding = (ImageView) findViewById(R.id.gift_item_bg_padding);
        animBackground = (ImageView) findViewById(R.id.anim_image_background);
        // The background, nickname and description start hidden; bindGiftDesc makes the nickname
        // and description visible on the first show.
        animBackground.setVisibility(View.GONE);
        nickname = (TextView) findViewById(R.id.nickname);
        nickname.setVisibility(View.GONE);
        desc = (TextView) findViewById(R.id.gift_desc);
        desc.setVisibility(View.GONE);
        userIcon = (AsyncImageView) findViewById(R.id.user_icon);
        itemBg = (LinearLayout) findViewById(R.id.gift_item_bg);
        bgRes = getDefaultGiftItemBgRes();
    }
    
    private int getDefaultGiftItemBgRes()
    {
        return R.drawable.shape_gift_item_bg;
    }
    
    private void init()
    {
        // onDetachedFromWindow clears this handler and onAttachedToWindow creates a new one, so
        // HideTimer checks it for null before use.
        handler = new Handler();
        // The 3000 ms default lasts only until the first start(), which replaces it with
        // REVISED_HIDE_DELAY, so every posted hide waits 2000 ms.
        hideTimer = new HideTimer(DEFAULT_HIDE_DELAY);
        inflateLayout(slideLeftToRight);
    }
    
    private void inflateLayout(boolean slideLeftToRight)
    {
        int layoutResId = R.layout.double_card_show_item;
        LayoutInflater.from(getContext()).inflate(layoutResId, this);
    }
    
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // The handler is null only after a detach, which also removed the pending hide, so an item
        // still showing re-posts it here and still goes away.
        if (handler == null)
        {
            handler = new Handler();
            if (showing)
            {
                hideTimer.start();
            }
        }
    }
    
    /**
     * With handler cleared, HideTimer.start() and stop() do nothing because both check for null,
     * until the item is attached again.
     */
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // The pending hide is removed before the reference is dropped, so no post made before the
        // detach runs hide() afterwards.
        handler.removeCallbacks(hideTimer);
        handler = null;
    }
    
    public boolean isShowing()
    {
        return showing;
    }
    
    /**
     * Returns true only while the item is showing and the new result has the same uid and use
     * count as the one on screen; with no current result or a hidden item it returns false.
     */
    public boolean isSameUse(UseDoubleCardResult useDoubleCardResult){
        if(result == null || !showing){
            return false;
        }else {
            if (result.getUid() == useDoubleCardResult.getUid() && result.getUseTimes() == useDoubleCardResult.getUseTimes()){
                return true;
            }else {
                return false;
            }
        }
    }
    
    public void show(UseDoubleCardResult useDoubleCardResult)
    {
        slideLeftToRight = true;
        // showing is set before the animation starts, so the container's next pump already sees
        // this item as busy.
        showing = true;
        this.result = useDoubleCardResult;
        bindUserInfo();
        slideIn();
    }
    
    private void setItemBgSize(int size)
    {
        itemBg.getLayoutParams();
        ViewGroup.LayoutParams params = nickname.getLayoutParams();
        nickname.setLayoutParams(params);
        
    }
    
    private void bindUserInfo()
    {
        userIcon.setImageUriStr(result.getCoverUrl());
        bindGiftDesc();
        nickname.setText(result.getNick());
    }
    
    /**
     * Builds the description with the use count N and the multiplier N+1, all in white, with both
     * numbers recoloured orange at 15 dip.
     */
    private void bindGiftDesc()
    {
        int useTimes = result.getUseTimes();

        if(!TextUtils.isEmpty(result.getNick())){
            nickname.setText(result.getNick());
        }
        // 高亮使用次数和奖金倍数
        String prefix = "";
        prefix += " ";
        prefix += "加倍 ";
        int prefixLength = prefix.length();
        String postVal = prefix+result.getUseTimes()+"次，通关瓜分奖金x";
        // The length is taken before N+1 is appended, so it marks where the multiplier starts.
        // Example: N=2 gives a prefix of 4 chars, "2" spans [4,5), postValLength is 14, and "3"
        // spans [14,15) of the 15-char text.
        int postValLength = postVal.length();
        postVal += (result.getUseTimes()+1);
        SpannableString spannableString = new SpannableString(postVal);
        ForegroundColorSpan colorSpanWhite = new ForegroundColorSpan(Color.parseColor("#ffffff"));
        ForegroundColorSpan  colorSpan= new ForegroundColorSpan(Color.parseColor("#ffa438"));
        spannableString.setSpan(colorSpanWhite, 0, postVal.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // Span ends use the decimal length of each number, so a count of 10 highlights both
        // digits, [4,6).
        spannableString.setSpan(colorSpan, prefixLength, (""+useTimes).length()+prefixLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(15, true), prefixLength, (""+useTimes).length()+prefixLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa438")), postValLength, (""+(useTimes +1)).length()+postValLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(15, true), postValLength, (""+(useTimes +1)).length()+postValLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        desc.setText(spannableString);
        desc.setVisibility(View.VISIBLE);
        nickname.setVisibility(View.VISIBLE);
        
    }
    
    private void slideIn()
    {
        Animation animIn;
        // Picks the enter animation that matches the slide direction; slideOut uses the same flag,
        // so the item leaves the way it came in.
        if (slideLeftToRight)
        {
            animIn = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_left);
        }
        else
        {
            animIn = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right);
        }
        animIn.setAnimationListener(new Animation.AnimationListener()
        {
            
            @Override
            public void onAnimationStart(Animation animation)
            {
                if (stateListener != null)
                {
                }
                // Visibility and the timer are set when the animation starts, so the hide
                // countdown includes the slide-in time.
                setVisibility(View.VISIBLE);
                
                // start() first cancels any earlier post, so showing the same use again restarts
                // the countdown instead of hiding early.
                hideTimer.start();
            }
            
            @Override
            public void onAnimationRepeat(Animation animation)
            {
                
            }
            
            @Override
            public void onAnimationEnd(Animation animation)
            {
                
            }
        });
        startAnimation(animIn);
    }
    
    public void hide()
    {
        // showing becomes false at once, so the item already counts as free while the slide-out is
        // still running.
        showing = false;
        bgRes = getDefaultGiftItemBgRes();
        animBackground.setVisibility(View.GONE);
        animRightToLeft.setVisibility(View.GONE);
        slideOut();
    }
    
    private void slideOut()
    {
        Animation animOut;
        if (slideLeftToRight)
        {
            animOut = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_left);
        }
        else
        {
            animOut = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_right);
        }
        animOut.setAnimationListener(new Animation.AnimationListener()
        {
            
            @Override
            public void onAnimationStart(Animation animation)
            {
                
            }
            
            @Override
            public void onAnimationRepeat(Animation animation)
            {
                
            }
            
            @Override
            public void onAnimationEnd(Animation animation)
            {
                if (stateListener != null)
                {
                }
                // INVISIBLE rather than GONE keeps the item's layout space while it is hidden.
                setVisibility(View.INVISIBLE);
            }
        });
        startAnimation(animOut);
    }
    
    /**
     * Runnable posted on the outer item's handler; delayMillis belongs to this instance and is
     * read on each start().
     */
    class HideTimer implements Runnable
    {
        private long delayMillis;
        
        public HideTimer(long delayMillis)
        {
            this.delayMillis = delayMillis;
        }
        
        public void shortenDelay()
        {
            // Once called, the delay stays at REVISED_HIDE_DELAY; nothing sets it back to the
            // default.
            delayMillis = REVISED_HIDE_DELAY;
        }
        
        public void start()
        {
            // The order is: shorten the delay, remove any earlier post, then post once. While
            // detached, the handler is null and nothing is posted.
            shortenDelay();
            stop();
            if (handler != null)
            {
                handler.postDelayed(this, delayMillis);
            }
        }
        
        public void stop()
        {
            if (handler != null)
            {
                handler.removeCallbacks(this);
            }
        }
        
        @Override
        public void run()
        {
            // hide() runs only when a state listener has been set; without one the item stays on
            // screen after the delay.
            if (stateListener != null)
            {
                hide();
            }
        }
    }
    
}
