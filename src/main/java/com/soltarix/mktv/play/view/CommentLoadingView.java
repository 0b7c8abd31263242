/*
 * Animates three dots as a loading indicator: one dot shows the active drawable, and while running
 * the highlight moves to the next dot every 400 ms. start and stop post or cancel that step on a
 * Handler.
 */
package com.soltarix.mktv.play.view;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentLoadingView extends LinearLayout
{
    private int dotMargin = 5;
    private int activeDrawable = R.drawable.oragne_radius;
    private int inactiveDrawable = R.drawable.alpha_b3_white_radius;
    /**
     * Index of the highlighted dot; the modulo in the runnable keeps it between 0 and 2.
     */
    private int currentIndex = 0;
    private boolean running = false;
    private Handler handler = new Handler();
    private Context context;
    private int dotWidth, dotHeight;
    /**
     * Advances the highlight, so index 2 becomes 3 % 3 = 0 and wraps to the first dot. It then
     * repaints every dot and posts itself again only while running.
     */
    private Runnable animateRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            currentIndex++;
            currentIndex = currentIndex % dotNum;
            for(int i=0;i<dots.size();i++){
                if(i == currentIndex){
                    dots.get(i).setImageResource(activeDrawable);
                }else{
                    dots.get(i).setImageResource(inactiveDrawable);
                }
            }
            if(running){
                handler.postDelayed(animateRunnable,400);
            }
        }
    };

    private List<ImageView> dots = new ArrayList<>();

    private static final int dotNum = 3;

    public CommentLoadingView(Context context)
    {
        this(context, null);
    }

    public CommentLoadingView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CommentLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Converts sizes from dp here: 4 dp square dots with 2 dp on each side, which leaves 4 dp
        // between neighbours.
        dotWidth = AppUtils.dpToPx(4f);
        dotHeight = dotWidth;
        dotMargin = AppUtils.dpToPx(2f);
        createDots();
    }

    private void createDots(){
        dots.clear();
        for(int i=0;i<dotNum;i++){
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            LayoutParams params = new LayoutParams(dotWidth,dotHeight);
            params.leftMargin = dotMargin;
            params.rightMargin = dotMargin;
            if(i == 0){
                imageView.setImageResource(activeDrawable);
            }else{
                imageView.setImageResource(inactiveDrawable);
            }
            dots.add(imageView);
            addView(imageView,params);
        }
    }

    /**
     * Removes any pending step before posting, so repeated start calls never run two loops; the
     * first step comes 400 ms later.
     */
    public void start(){
        running = true;
        handler.removeCallbacks(animateRunnable);
        handler.postDelayed(animateRunnable,400);
    }

    public void stop(){
        running = false;
        handler.removeCallbacks(animateRunnable);
    }

    /**
     * Since the runnable adds one before painting, the first step after reset and start highlights
     * dot 1.
     */
    public void reset(){
        stop();
        currentIndex = 0;
    }
}
