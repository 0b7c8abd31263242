/*
 * Stand-in for youth banner (com.youth.banner): an image carousel. The items given to setImages
 * are shown one per page of a ViewPager, each page's view made and filled by the
 * ImageLoaderInterface. With two or more items the pages loop (a copy of the last item before the
 * first and of the first after the last; landing on a copy jumps to the real page), dots under the
 * pages mark the current item, and auto play moves on every setDelayTime milliseconds while no
 * finger is down. Views are built in code.
 */
package com.youth.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youth.banner.loader.ImageLoaderInterface;
import com.youth.banner.view.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout implements ViewPager.OnPageChangeListener {

    /** Told of every touch that reaches the banner, before the banner handles it. */
    public interface IDispatchBannerLisener {
        void dispatchTouchEvent(MotionEvent ev);
    }

    private static final int GRAVITY_LEFT = 5;
    private static final int GRAVITY_CENTER = 6;
    private static final int GRAVITY_RIGHT = 7;

    private final BannerViewPager viewPager;
    private final LinearLayout indicatorLayout;
    private final WeakHandler handler = new WeakHandler();

    private final List<Object> items = new ArrayList<>();
    private final List<View> pages = new ArrayList<>();
    private final List<View> dots = new ArrayList<>();
    private ImageLoaderInterface imageLoader;
    private IDispatchBannerLisener dispatchListener;
    private boolean autoPlay = true;
    private int delayTime = 2000;
    private int currentPage;
    private int selectedDot = -1;
    private boolean listening;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only FrameLayout sees the XML attributes here; the banner's own attributes (delay time, auto
     * play, indicator size, image scale type) are not read in this stub, unlike the library's
     * Banner, which takes them from its styleable attributes.
     */
    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new BannerViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        indicatorLayout.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        int side = dp(10);
        lp.setMargins(side, 0, side, dp(8));
        addView(indicatorLayout, lp);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** 5 left, 6 centre, 7 right; other values leave the dots where they are. */
    public Banner setIndicatorGravity(int type) {
        switch (type) {
            case GRAVITY_LEFT:
                indicatorLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                break;
            case GRAVITY_CENTER:
                indicatorLayout.setGravity(Gravity.CENTER);
                break;
            case GRAVITY_RIGHT:
                indicatorLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                break;
            default:
                break;
        }
        return this;
    }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        items.clear();
        if (imageUrls != null) {
            items.addAll(imageUrls);
        }
        return this;
    }

    public Banner isAutoPlay(boolean isAutoPlay) {
        this.autoPlay = isAutoPlay;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public void setIDispatchBannerLisener(IDispatchBannerLisener listener) {
        this.dispatchListener = listener;
    }

    /** Builds the pages and dots from the items set so far and starts auto play if it is on. */
    public Banner start() {
        stopAutoPlay();
        buildPages();
        buildDots();
        if (!listening) {
            viewPager.addOnPageChangeListener(this);
            listening = true;
        }
        viewPager.setAdapter(new PagesAdapter());
        currentPage = items.size() > 1 ? 1 : 0;
        viewPager.setCurrentItem(currentPage, false);
        viewPager.setScrollable(items.size() > 1);
        selectDot(0);
        if (autoPlay) {
            startAutoPlay();
        }
        return this;
    }

    public void startAutoPlay() {
        handler.removeCallbacks(autoPlayTask);
        if (items.size() > 1) {
            handler.postDelayed(autoPlayTask, delayTime);
        }
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(autoPlayTask);
    }

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            int count = items.size();
            if (count > 1 && autoPlay) {
                int next = currentPage + 1;
                if (next > count + 1) {
                    // Already on the copy of the first item: show the real one, then move on.
                    viewPager.setCurrentItem(1, false);
                    next = 2;
                }
                viewPager.setCurrentItem(next, true);
                handler.postDelayed(this, delayTime);
            }
        }
    };

    private void buildPages() {
        pages.clear();
        int count = items.size();
        if (count == 0) {
            return;
        }
        int pageCount = count > 1 ? count + 2 : 1;
        for (int page = 0; page < pageCount; page++) {
            int itemIndex = toItemIndex(page);
            View view = imageLoader != null ? imageLoader.createImageView(getContext()) : null;
            if (view == null) {
                view = new ImageView(getContext());
            }
            // Every ImageView page gets CENTER_CROP in this stub, while the library's Banner takes
            // the scale type from its image_scale_type attribute.
            if (view instanceof ImageView) {
                ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            if (imageLoader != null) {
                imageLoader.displayImage(getContext(), items.get(itemIndex), view);
            }
            pages.add(view);
        }
    }

    private void buildDots() {
        dots.clear();
        indicatorLayout.removeAllViews();
        selectedDot = -1;
        int count = items.size();
        indicatorLayout.setVisibility(count > 1 ? VISIBLE : GONE);
        if (count <= 1) {
            return;
        }
        int size = dp(6);
        int margin = dp(3);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            // The dots here are plain white ovals, half-transparent when not selected, while the
            // library's Banner draws them from its indicator drawable resources.
            dot.setBackground(dotDrawable(false));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            indicatorLayout.addView(dot, lp);
            dots.add(dot);
        }
    }

    private static GradientDrawable dotDrawable(boolean selected) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(selected ? 0xffffffff : 0x80ffffff);
        return drawable;
    }

    private void selectDot(int itemIndex) {
        if (dots.isEmpty() || itemIndex == selectedDot) {
            return;
        }
        if (selectedDot >= 0 && selectedDot < dots.size()) {
            dots.get(selectedDot).setBackground(dotDrawable(false));
        }
        dots.get(itemIndex).setBackground(dotDrawable(true));
        selectedDot = itemIndex;
    }

    /** The item shown on a page: the copy pages show the last and the first item. */
    private int toItemIndex(int page) {
        int count = items.size();
        if (count <= 1) {
            return 0;
        }
        if (page == 0) {
            return count - 1;
        }
        if (page == count + 1) {
            return 0;
        }
        return page - 1;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (dispatchListener != null) {
            dispatchListener.dispatchTouchEvent(ev);
        }
        if (autoPlay) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                stopAutoPlay();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                    || action == MotionEvent.ACTION_OUTSIDE) {
                startAutoPlay();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        selectDot(toItemIndex(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        int count = items.size();
        if (count <= 1) {
            return;
        }
        currentPage = viewPager.getCurrentItem();
        if (state == ViewPager.SCROLL_STATE_IDLE || state == ViewPager.SCROLL_STATE_DRAGGING) {
            if (currentPage == 0) {
                viewPager.setCurrentItem(count, false);
            } else if (currentPage == count + 1) {
                viewPager.setCurrentItem(1, false);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoPlay && !pages.isEmpty()) {
            startAutoPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    private class PagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pages.get(position);
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // No click listener is set on the page, so this stub never reports a tapped item,
            // unlike the library's Banner, which calls its OnBannerListener with the item index of
            // the page.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
