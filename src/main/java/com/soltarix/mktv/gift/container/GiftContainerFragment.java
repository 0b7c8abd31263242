/*
 * Shows gifts as a swipeable ViewPager of grid pages with one dot per page, and keeps the chosen
 * gift as a page number plus a position within that page. initContentView reads the arguments and
 * applies the current orientation, which sets columns and page size, remaps the selection and,
 * through onRefresh, loads the list from GiftListLoader and rebuilds pages, adapters and dots.
 * Swipes move the highlighted dot and currentAdapter, while clicks in any page adapter write the
 * selection that getSelectedGift turns back into a list index. When the normal list is empty it
 * listens to the loader and rebuilds once gifts arrive.
 */
package com.soltarix.mktv.gift.container;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseRefreshFragment;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.gift.adapter.GiftGridAdapter;
import com.soltarix.mktv.gift.adapter.ViewPagerAdapter;
import com.soltarix.mktv.gift.cache.CachedDataLoader;
import com.soltarix.mktv.gift.cache.GiftListLoader;
import com.soltarix.mktv.gift.model.Gift;
import com.soltarix.mktv.gift.model.GiftList;
import com.soltarix.mktv.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GiftContainerFragment extends BaseRefreshFragment implements CachedDataLoader.LoadListener<GiftList> {

    private ViewPager viewPager;
    private LinearLayout dotContainer;
    /**
     * One GridView per page; pages, adapters and dotViews are rebuilt together in buildPages and
     * share the same index.
     */
    private List<View> pages;
    private List<GiftGridAdapter> adapters;
    private List<ImageView> dotViews;
    private GiftGridAdapter currentAdapter;
    /**
     * Read from the arguments with default 10; 11 selects one of the luxury lists in loadGiftList,
     * and onGiftsLoaded reacts only to 10.
     */
    private int giftType;
    /**
     * Set only from the arguments, never by configuration changes; it picks the horizontal or
     * vertical luxury list.
     */
    private boolean landscape;
    /**
     * Selection as page index plus position within that page; setGridSize and getSelectedGift
     * treat -1 in either as no selection.
     */
    private int selectedPage = 0;
    private int selectedPosition = 0;
    /**
     * Portrait defaults; onConfigurationChanged replaces them through setGridSize for landscape or
     * portrait before any page is built.
     */
    private int pageSize = 8;
    private int columnCount = 4;
    private int giftStyleId;
    private int giftSubStyle;
    private GiftList gifts;
    /**
     * True while a load started by loadGiftList is outstanding; the loader callback rebuilds pages
     * only while it is set.
     */
    private boolean loadingRequested;

    @Override
    protected int getContentLayoutId() {
        return R.layout.common_gift_container;
    }

    @Override
    protected void initContentView(View view) {
        // Pull-to-refresh is turned off; within this class onRefresh is called from setGridSize.
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setEnabled(false);
        ((View) view.getParent()).setBackgroundColor(getResources().getColor(R.color.transparent));
        viewPager = (ViewPager) ViewUtils.find(view, R.id.viewpager_gifts);
        dotContainer = (LinearLayout) ViewUtils.find(view, R.id.ll_dot);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // All dots are reset before the selected one is highlighted, so exactly one dot
                // shows as selected.
                for (ImageView dotView : dotViews) {
                    dotView.setImageResource(R.drawable.home_banner_dot_nor);
                }
                dotViews.get(position).setImageResource(R.drawable.home_banner_dot_sel);
                currentAdapter = adapters.get(position);
                // Swiping to a page other than the one holding the selection clears that page's
                // highlight; selectedPage itself is left unchanged, so getSelectedGift still
                // returns the earlier gift.
                if (selectedPage!=position) {
                    currentAdapter.setSelection(-1,-1);
                }
                currentAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        readArguments();
        // This runs the orientation setup once at creation, and because viewPager is already set
        // it also loads and builds the pages. readArguments must come first so the saved
        // selection exists before setGridSize remaps it.
        onConfigurationChanged(getResources().getConfiguration());
    }

    /**
     * Without a bundle the fields keep their current values; missing keys fall back to type 10,
     * not landscape, and page and position 0.
     */
    public void readArguments() {
        Bundle bundle = getArguments();
        if (bundle!=null){
            giftType = bundle.getInt("gift_type", 10);
            landscape = bundle.getBoolean("isLandscape", false);
            selectedPage = bundle.getInt("selectIndex", 0);
            selectedPosition = bundle.getInt("selectPosition", 0);
        }
    }

    /**
     * Remaps the selection to the new page size through a one-based flat index computed with the
     * old this.pageSize, which is why the fields are assigned only afterwards. Example: page 1,
     * position 3 at 8 per page gives index 12; at 6 per page, ceil(12/6)-1 is page 1, and 12 % 6
     * == 0 gives position 5, the same gift at zero-based index 11. Before initContentView sets
     * viewPager, only the sizes are stored.
     */
    public void setGridSize(int columnCount, int pageSize) {
        if (selectedPage!=-1 && selectedPosition!=-1) {
            int index = selectedPage * this.pageSize + (selectedPosition+1);
            selectedPage = (int) Math.ceil(index * 1.0 / pageSize) - 1;
            selectedPosition = (index % pageSize == 0 ? pageSize : index % pageSize) - 1;
        }
        this.pageSize = pageSize;
        this.columnCount = columnCount;
        if (viewPager !=null) {
            onRefresh();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setGridSize(6, 6);
            if (viewPager !=null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
                params.height = AppUtils.dpToPx(getContext(), 90.0F);
                viewPager.setLayoutParams(params);
            }
        }else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setGridSize(4, 8);
            if (viewPager !=null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
                params.height = AppUtils.dpToPx(getContext(), 186.0F);
                viewPager.setLayoutParams(params);
            }
        }
    }

    @Override
    public void onRefresh() {
        loadGiftList();
        buildPages();
    }

    /**
     * Replaces all pages, adapters and dots from the current gifts, with a page count of ceil(size
     * / pageSize): 13 gifts give 2 pages at 8 per page and 3 pages at 6.
     */
    private void buildPages() {
        pages = new ArrayList<>();
        dotViews = new ArrayList<>();
        dotContainer.removeAllViews();
        adapters = new ArrayList<>();
        int pageCount = (int) Math.ceil(gifts.size() * 1.0 / pageSize);
        // An empty list gets a placeholder TextView in the pager instead of pages and dots.
        if (pageCount == 0) {
            TextView textView = new TextView(getContext());
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(lp);
            textView.setTextSize(14.0F);
            textView.setText("正在上架中，敬请期待...");
            textView.setTextColor(getResources().getColor(R.color.W1));
            textView.setLayoutParams(lp);
            viewPager.addView(textView);
            EventBus.getDefault().post(new IndexedValues.IndexedValue<String>(13, ""));
        }else {
            for (int i = 0; i < pageCount; i++) {
                GridView gridView = (GridView) inflater.inflate(R.layout.gift_gridview, viewPager, false);
                gridView.setNumColumns(columnCount);
                gridView.setEnabled(false);
                gridView.setLongClickable(false);
                // Each adapter receives the whole list plus its own page index and the page size.
                GiftGridAdapter adapter = new GiftGridAdapter(getContext(), gifts, i, pageSize, "diamond",giftStyleId,giftSubStyle,new GiftGridAdapter.OnGiftClickListener() {
                    @Override
                    public void onGiftClick(int page, int position, String krbSum, Gift gift) {
                        // A click on any page stores its page and position, which getSelectedGift
                        // and setGridSize read later.
                        selectedPage = page;
                        selectedPosition = position;
                    }
                });
                gridView.setAdapter(adapter);
                adapter.setSelection(selectedPage,selectedPosition);
                EventBus.getDefault().post(new IndexedValues.IndexedValue<String>(13, ""));
                adapter.setMode(giftStyleId);
                adapters.add(adapter);
                pages.add(gridView);
                // Reassigned on each pass, so after the loop it is always the first page's
                // adapter, matching the first dot highlighted below.
                currentAdapter = adapters.get(0);

                ImageView imageView = new ImageView(getContext());
                int width = AppUtils.dpToPx(getContext(), 3.0F);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(width, width, width, width);
                imageView.setLayoutParams(lp);
                imageView.setImageResource(R.drawable.home_banner_dot_nor);
                dotContainer.addView(imageView);
                dotViews.add(imageView);
            }
            if (!dotViews.isEmpty()) {
                dotViews.get(0).setImageResource(R.drawable.home_banner_dot_sel);
            }
            ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(pages);
            viewPager.setAdapter(viewPagerAdapter);
        }
    }

    private void loadGiftList() {
        // Type 11 picks the luxury list that matches the landscape argument. Other types use the
        // normal list, and if it is null or empty they register for a load. onGiftsLoaded builds
        // the pages again when that load brings gifts.
        if (giftType == 11) {
            if(landscape){
                gifts = GiftListLoader.getInstance().getHorizontalLuxuryGifts();
            } else {
                gifts = GiftListLoader.getInstance().getVerticalLuxuryGifts();
            }
        } else {
            gifts = GiftListLoader.getInstance().getGiftList();
            if (gifts==null || gifts.isEmpty()) {
                GiftListLoader.getInstance().addListener(this);
                GiftListLoader.getInstance().load(1);
                loadingRequested = true;
            }
        }
    }

    /**
     * Returns null when the page or position is -1, the list is null or empty, or the index is
     * past the end. Example: page 1, position 3 at 8 per page reads index 11.
     */
    public Gift getSelectedGift() {
        Gift gift = null;
        if (selectedPage != -1 && selectedPosition != -1) {
            int index = selectedPosition + selectedPage * pageSize;
            if (gifts != null && gifts.size() != 0 && gifts.size()-1 >= index) {
                gift = gifts.get(index);
            }
        }
        return gift;
    }

    public int getGiftType() {
        return giftType;
    }

    public int getSelectedPage() {
        return selectedPage;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    protected View getScrollableView() {
        return null;
    }

    @Override
    public void onGiftsLoaded(GiftList list) {
        if (giftType==10) {
            gifts = GiftListLoader.getInstance().getGiftList();
            // This runs on the loader's thread. Pages built while the list was empty are built
            // again on the main thread once the load this fragment asked for brings gifts.
            App.postMainThread(new Runnable() {
                @Override
                public void run() {
                    // isAdded keeps the rebuild from running once the fragment is no longer
                    // attached to its activity.
                    if (loadingRequested && !gifts.isEmpty() && isAdded()) {
                        loadingRequested = false;
                        buildPages();
                    }
                }
            });
        }
    }

    @Override
    public void onHorizontalLoaded(GiftList list) {
    }


    @Override
    public void onVerticalLoaded(GiftList list) {
        // Type 11 only swaps the field to the vertical luxury list here; pages are rebuilt on the
        // next onRefresh.
        if (giftType==11) {
            gifts = GiftListLoader.getInstance().getVerticalLuxuryGifts();
        }
    }

    @Override
    public void onLoadStart() {

    }

    @Subscribe
    public void onEventMainThread(IndexedValues.IndexedValue<String> value) {
    }
}
