/*
 * Activity that puts its layout inside a swipe-back container with a dimming shadow behind it, and
 * forwards lifecycle events to an optional PresenterGroup. setContentView(int) builds a
 * RelativeLayout with the shadow below the SwipeBackLayout, passes it to the base wrapper, then
 * inflates the screen layout into the swipe layer. The swipe listener fades the shadow as the page
 * is dragged.
 */
package com.soltarix.mktv.common;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.view.SwipeBackLayout;

public class SwipeBackActivity extends BaseCompatActivity implements Handler.Callback,
        SwipeBackLayout.OnSwipeBackListener {
    private static final SwipeBackLayout.EdgeFlag defaultDragEdge = SwipeBackLayout.EdgeFlag.LEFT;

    private PresenterGroup swipeHelper;
    private SwipeBackLayout swipeLayout;
    private ImageView shadowView;

    /**
     * setContentView(View) is not overridden, so views passed that way skip the swipe layer.
     */
    @Override
    public void setContentView(int layoutResID) {
        // Calls the View overload of the base class, so the top-bar wrapper holds the swipe
        // container.
        super.setContentView(createSwipeLayout());
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        // swipeLayout exists only after setContentView(int); setSwipeEnabled and setDragEdge need
        // it.
        swipeLayout.addView(view);
    }

    private View createSwipeLayout() {
        RelativeLayout rl = new RelativeLayout(this);
        swipeLayout = new SwipeBackLayout(this);
        swipeLayout.setDragEdge(defaultDragEdge);
        swipeLayout.setOnSwipeBackListener(this);

        shadowView = new ImageView(this);
        shadowView.setBackgroundColor(getResources().getColor(R.color.color_black_7f000000));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rl.addView(shadowView, params);
        rl.addView(swipeLayout);

        return rl;
    }

    public void setSwipeEnabled(boolean enable) {
        swipeLayout.setEnableSwipe(enable);
    }

    public void setDragEdge(SwipeBackLayout.EdgeFlag edgeFlag) {
        swipeLayout.setDragEdge(edgeFlag);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Example: scale 0.25 gives shadow alpha 0.75, and scale 1 leaves it fully transparent.
     */
    @Override
    public void onSwipe(float distance, float scale) {
        shadowView.setAlpha(1.0f - scale);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lifecycle events reach the group only after getPresenterGroup has created it.
        if (swipeHelper != null) {
            swipeHelper.dispatchResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (swipeHelper != null) {
            swipeHelper.dispatchStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (swipeHelper != null) {
            swipeHelper.dispatchStop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (swipeHelper != null) {
            swipeHelper.dispatchPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (swipeHelper != null) {
            // Destroy is dispatched before clear so presenters still receive it.
            swipeHelper.dispatchDestroy();
            swipeHelper.clear();
        }
    }

    /**
     * Created lazily on first call; later calls return the same group.
     */
    public PresenterGroup getPresenterGroup () {
        if (swipeHelper == null) {
            swipeHelper = new PresenterGroup();
        }
        return swipeHelper;
    }
}
