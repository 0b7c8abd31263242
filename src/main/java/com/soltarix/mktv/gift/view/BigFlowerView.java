/*
 * Full-size layout that inflates big_flower_view into itself, starts its image hidden, and can
 * fade the whole view out, setting the image to GONE once the fade ends. Child binding happens in
 * onFinishInflate. The fade-out is wrapped in a Runnable that carries a delay value.
 */
package com.soltarix.mktv.gift.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soltarix.mktv.R;

public class BigFlowerView extends RelativeLayout implements Handler.Callback {

    /**
     * Simple class name, suitable as a log tag.
     */
    private final String tag = BigFlowerView.class.getSimpleName();

    private ImageView image;
    private Handler handler = new Handler(this);
    private boolean animating;
    /**
     * Created in bindViews with a 3000 ms delay. Running it triggers fadeOut.
     */
    private HideTask hideTask;

    /**
     * Both constructors inflate the layout with this view as its parent, so the children become
     * direct children here.
     */
    public BigFlowerView(Context context) {
        super(context);

        initView();
    }

    public BigFlowerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }


    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.big_flower_view, this);
    }

    /**
     * bindViews runs from this framework callback. Within this class, image and hideTask are
     * assigned only here.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        bindViews();
    }


    private void bindViews() {
        image = (ImageView) findViewById(R.id.image);
        image.setVisibility(GONE);
        hideTask = new HideTask(3000);
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {

        }
        return false;
    }


    /**
     * The animation runs on the whole view, but only the image is hidden when it ends. The view
     * itself stays visible.
     */
    private void fadeOut() {
        animating = false;
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                image.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(animation);
    }


    /**
     * Stores a delay, but run does not read it. Any delay has to be applied by whoever posts the
     * task.
     */
    class HideTask implements Runnable {

        private long delayMillis;

        public HideTask(long delayMillis) {
            this.delayMillis = delayMillis;
        }

        @Override
        public void run() {
            fadeOut();
        }
    }
}
