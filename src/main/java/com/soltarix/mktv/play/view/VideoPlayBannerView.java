/*
 * Shows a looping image carousel with dot indicators, timed autoplay and a pause while touched.
 * Callers set the loader, data, interval, autoplay and gravity, then call start(), which rebuilds
 * the pages and dots from the current data and binds them to the pager. The page list holds every
 * image plus a copy of the last image at the front and a copy of the first at the end, so pager
 * positions 1..imageCount are the real images. autoPlayTask and the page-change callbacks share
 * currentPosition and jump without animation from a copy to its real page, while onPageSelected
 * maps each pager position back to a dot.
 */
package com.soltarix.mktv.play.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.util.AppUtils;
import com.youth.banner.BannerScroller;
import com.youth.banner.WeakHandler;
import com.youth.banner.loader.ImageLoaderInterface;
import com.youth.banner.view.BannerViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class VideoPlayBannerView extends FrameLayout implements ViewPager.OnPageChangeListener {

    public String logTag = "banner";

    private final static int DEFAULT_INTERVAL = 2000;
    private BannerViewPager viewPager;
    private int indicatorWidth;
    private int indicatorHeight;
    /**
     * Overwritten in initView with 2 dp in pixels; the dot width and height are set there to 4 dp.
     */
    private int indicatorMargin = 5;
    private int interval = DEFAULT_INTERVAL;
    private boolean isAutoPlay = true;
    private int selectedIndicatorRes = R.drawable.oragne_radius;
    private int unselectedIndicatorRes = R.drawable.alpha_b3_white_radius;
    /**
     * Number of real images, taken from setData; with data the pager holds imageCount + 2 pages.
     */
    private int imageCount = 0;
    /**
     * Pager position the autoplay task last moved to, or the one read in onPageScrollStateChanged;
     * real images sit at 1..imageCount.
     */
    private int currentPosition;
    private BannerScroller scroller;
    /**
     * -1 means no gravity was chosen, so setupViewPager leaves the dot container's layout gravity
     * as it is.
     */
    private int indicatorGravity = -1;
    private ImageLoaderInterface imageLoader;
    private WeakHandler handler = new WeakHandler();
    private LinearLayout indicatorLayout;
    private List<View> imageViews;
    private List<ImageView> indicatorViews;
    private List dataList;
    private BannerPagerAdapter adapter;
    /**
     * Pager position whose dot is highlighted; starts at 1 to match the first real page that
     * setupViewPager selects.
     */
    private int selectedPage = 1;
    private Context context;

    public VideoPlayBannerView(@NonNull Context context) {
        this(context,null);
    }

    public VideoPlayBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public VideoPlayBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        dataList = new ArrayList<>();
        imageViews = new ArrayList<>();
        indicatorViews = new ArrayList<>();
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        imageViews.clear();

        View view = LayoutInflater.from(context).inflate(R.layout.banner_for_video_play, this, true);
        viewPager = (BannerViewPager) view.findViewById(R.id.banner_view_pager);

        float density = context.getResources().getDisplayMetrics().density;
        // Page gap of 12 dp rounded to the nearest pixel: at density 2.0 this is 12 * 2 + 0.5 =
        // 24.5, cast to 24 px.
        viewPager.setPageMargin((int)(12 * density + 0.5f));

        indicatorWidth = AppUtils.dpToPx(4.0F);
        indicatorHeight = indicatorWidth;
        indicatorMargin = AppUtils.dpToPx(2.0F);

        indicatorLayout = (LinearLayout) view.findViewById(R.id.circle_inside_indicator);
        initScroller();
    }


    private void initScroller() {
        try {
            // Replaces the pager's private scroller field through reflection so animated page
            // changes take 800 ms; if the field cannot be found or set, the error is logged and
            // the default scroller stays.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            scroller = new BannerScroller(viewPager.getContext());
            scroller.setDuration(800);
            mField.set(viewPager, scroller);
        } catch (Exception e) {
            Log.e(logTag, e.getMessage());
        }
    }

    public VideoPlayBannerView setAutoPlay(boolean isAutoPlay) {
        this.isAutoPlay = isAutoPlay;
        return this;
    }



    public VideoPlayBannerView setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public VideoPlayBannerView setInterval(int interval) {
        this.interval = interval;
        return this;
    }


    // 5: left, 6: center, 7: right
    public VideoPlayBannerView setIndicatorGravity(int type) {
        switch (type) {
            case 5:
                indicatorGravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                break;
            case 6:
                indicatorGravity = Gravity.CENTER;
                break;
            case 7:
                indicatorGravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;
        }
        return this;
    }


    public VideoPlayBannerView setData(List<?> data) {
        // Keeps the given list and sets imageCount from its size; the pages are only rebuilt on
        // the next start().
        this.dataList = data;
        this.imageCount = data.size();
        return this;
    }

    public VideoPlayBannerView start() {
        // Cancels any queued autoplay step before rebuilding, so a task for the old data cannot
        // move the pager while the adapter changes.
        stopAutoPlay();
        updateIndicatorVisibility();
        setImageList(dataList);
        setupViewPager();
        return this;
    }


    public void resumeAutoPlay() {
        // Restarts only when autoplay is on, and always waits a full interval rather than the time
        // left before the pause.
        if (isAutoPlay) {
            startAutoPlay();
        }
    }

    public void pauseAutoPlay() {
        stopAutoPlay();
    }

    public void release(){
        stopAutoPlay();
    }

    private void updateIndicatorVisibility() {
        // Dots are hidden for zero or one image, since there is nothing to page between.
        int visibility = imageCount > 1 ? VISIBLE : GONE;

        if (indicatorLayout != null) {
            indicatorLayout.setVisibility(visibility);
        }
    }

    private void resetImageViews() {
        // Rebuilds the dots from imageCount, so they follow setData even when the list is empty.
        imageViews.clear();
        initIndicators();
    }

    /**
     * A null or empty list logs and clears the previous pages and indicators. Three images a, b, c
     * produce the pages c, a, b, c, a.
     */
    private void setImageList(List<?> imagesUrl) {
        if (imagesUrl == null || imagesUrl.size() <= 0) {
            Log.e(logTag, "Please set the images data.");
            resetImageViews();
            return;
        }
        resetImageViews();

        // Runs imageCount + 2 times; the bounds come from imageCount, not the list size, so
        // setData must have set this list.
        for (int i = 0; i <= imageCount + 1; i++) {
            View imageView = null;
            if (imageLoader != null) {
                imageView = imageLoader.createImageView(context);
            }
            // Falls back to a plain ImageView when there is no loader or it returns null, so every
            // position still has a page.
            if (imageView == null) {
                imageView = new ImageView(context);
            }
            setScaleType(imageView);
            Object url = null;

            if (i == 0) {
                //第一张显示最后一张
                url = imagesUrl.get(imageCount - 1);
            } else if (i == imageCount + 1) {
                //显示第一张
                url = imagesUrl.get(0);
            } else {
                //正常顺序
                url = imagesUrl.get(i - 1);
            }

            imageViews.add(imageView);
            if (imageLoader != null) {
                imageLoader.displayImage(context, url, imageView);
            } else {
                Log.e(logTag, "Please set images loader.");
            }
        }
    }


    /**
     * Only ImageView instances get a scale type; any other view from the loader is left as
     * created. The loader's displayImage runs after this, so it can set its own scale type.
     */
    private void setScaleType(View imageView){
        if(imageView instanceof  ImageView){
            ImageView view = (ImageView) imageView;

            switch (1) {
                case 0:
                    view.setScaleType(ImageView.ScaleType.CENTER);
                    break;
                case 1:
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    break;
                case 2:
                    view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    break;
                case 3:
                    view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    break;
                case 4:
                    view.setScaleType(ImageView.ScaleType.FIT_END);
                    break;
                case 5:
                    view.setScaleType(ImageView.ScaleType.FIT_START);
                    break;
                case 6:
                    view.setScaleType(ImageView.ScaleType.FIT_XY);
                    break;
                case 7:
                    view.setScaleType(ImageView.ScaleType.MATRIX);
                    break;
            }
        }
    }

    private void initIndicators() {
        // Removes the previous dots before adding one per real image; dot 0 starts selected to
        // match pager position 1.
        indicatorViews.clear();
        indicatorLayout.removeAllViews();
        for (int i = 0; i < imageCount; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorWidth, indicatorHeight);
            params.leftMargin = indicatorMargin;
            params.rightMargin = indicatorMargin;

            if (i == 0) {
                imageView.setImageResource(selectedIndicatorRes);
            } else {
                imageView.setImageResource(unselectedIndicatorRes);
            }

            indicatorViews.add(imageView);

            if (indicatorLayout != null) {
                indicatorLayout.addView(imageView, params);
            }
        }
    }


    private void setupViewPager() {
        // Reset to the first real page so the next autoplay step moves to position 2.
        currentPosition = 1;
        // The adapter and listener are created once; later start() calls reuse them so the
        // listener is not added twice, and setAdapter makes the pager reload the new page list.
        if (adapter == null) {
            adapter = new BannerPagerAdapter();
            viewPager.addOnPageChangeListener(this);
        }
        viewPager.setAdapter(adapter);
        viewPager.setFocusable(true);
        viewPager.setCurrentItem(1);

        if (indicatorGravity != -1 && indicatorLayout != null) {
            indicatorLayout.setGravity(indicatorGravity);
        }

        // Swiping is turned off for a single image, which together with the hidden dots keeps the
        // banner still.
        if (imageCount > 1) {
            viewPager.setScrollable(true);
        } else {
            viewPager.setScrollable(false);
        }

        if (isAutoPlay) {
            startAutoPlay();
        }
    }


    public void startAutoPlay() {
        // Removes before posting so repeated calls never queue two tasks.
        handler.removeCallbacks(autoPlayTask);
        handler.postDelayed(autoPlayTask, interval);
    }


    public void stopAutoPlay() {
        handler.removeCallbacks(autoPlayTask);
    }

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            // isAutoPlay is checked here too, so a task started through the public startAutoPlay
            // while autoplay is off does nothing.
            if (imageCount > 1 && isAutoPlay) {
                // With imageCount 3 the positions step 1, 2, 3, 4, then 4 % 4 + 1 = 1. Position 4
                // is the copy of the first image; the step to 1 is made without animation and the
                // next step is posted at once, so the banner moves on to position 2 without
                // waiting another interval.
                currentPosition = currentPosition % (imageCount + 1) + 1;
                if (currentPosition == 1) {
                    viewPager.setCurrentItem(currentPosition, false);
                    handler.post(autoPlayTask);
                } else {
                    viewPager.setCurrentItem(currentPosition);
                    handler.postDelayed(autoPlayTask, interval);
                }
            }
        }
    };



    class BannerPagerAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            // imageCount + 2 after setImageList with data, or 0 after an empty list.
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(imageViews.get(position));
            return imageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While autoplay is on, a press stops the timer and a release, cancel or outside touch
        // restarts it with a full interval; the event is passed on either way.
        if (isAutoPlay) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_CANCEL
                    || action == MotionEvent.ACTION_OUTSIDE) {
                startAutoPlay();
            } else if (action == MotionEvent.ACTION_DOWN) {
                stopAutoPlay();
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public void onPageScrollStateChanged(int position) {
        // The argument is the pager's scroll state: 0 is idle, 1 is dragging, and 2 (settling) is
        // ignored. In both handled states a copy page is swapped for its real page without
        // animation: position 0 goes to imageCount and imageCount + 1 goes to 1, so a drag that
        // starts on a copy can keep going past either end.
        currentPosition = viewPager.getCurrentItem();
        switch (position) {
            case 0:
                if (currentPosition == 0) {
                    viewPager.setCurrentItem(imageCount, false);
                } else if (currentPosition == imageCount + 1) {
                    viewPager.setCurrentItem(1, false);
                }
                break;
            case 1:
                if (currentPosition == imageCount + 1) {
                    viewPager.setCurrentItem(1, false);
                } else if (currentPosition == 0) {
                    viewPager.setCurrentItem(imageCount, false);
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Pager positions map to dots by (position - 1 + imageCount) % imageCount; with imageCount
        // 3, position 0 gives dot 2 and position 4 gives dot 0, so each copy lights the same dot
        // as its real image.
        indicatorViews.get((selectedPage - 1 + imageCount) % imageCount).setImageResource(unselectedIndicatorRes);
        indicatorViews.get((position - 1 + imageCount) % imageCount).setImageResource(selectedIndicatorRes);
        selectedPage = position;

    }

}
