/*
 * Adapts a vertical list with two kinds of rows: topic rows (type 0) and a creator-recommendation
 * row (type 1). Each topic row builds its own horizontal list, backed by a new
 * TopicInnerItemAdapter that shares this adapter's data source, Fresco pipeline and current
 * loading flag. Each topic row also gets a HorizontalRefreshLayout whose edge pulls open topic
 * activities. When the data source reports a refresh or load-more, the loading flag is pushed into
 * the inner adapters of on-screen rows and they are asked to load their visible images.
 * evictOffscreenImages drops the covers of rows outside the visible range from Fresco's memory
 * cache.
 */
package com.soltarix.mktv.home2.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.api.model.Carousel;
import com.soltarix.mktv.common.layoutmanager.LinearLayoutManagerWrapper;
import com.soltarix.mktv.utils.AppUtils;
import com.soltarix.mktv.utils.Logger;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.home.adapter.CreativeUserAdapter;
import com.soltarix.mktv.home.model.ShortVideoRecommendModel;
import com.soltarix.mktv.home2.data.TopicDataSource;
import com.soltarix.mktv.home2.model.TopicBean;
import com.soltarix.mktv.home2.view.HorizontalRefreshLayout;
import com.soltarix.mktv.home2.view.TopicTabHeaderView;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.receiver.NetStateReceiver;
import com.soltarix.mktv.shortvideo.ShortVideoRecordActivity;
import com.soltarix.mktv.shortvideo.UgcDramaMakeActivity;
import com.soltarix.mktv.shortvideo.bean.DramaItemBean;
import com.soltarix.mktv.shortvideo.play.ShortVideoTopic2Activity;
import com.soltarix.mktv.view.recyclerview.helper.LayoutHelper;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.animated.gif.GifImage;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;

import java.util.List;

/**
 * The bean's item type selects the layout: 0 maps to item_topic_video and 1 maps to
 * item_topic_creative_user, both registered in the constructor.
 */
public class TopicVideoAdapter extends BaseMultiItemQuickAdapter<TopicBean, BaseViewHolder> implements TopicTabHeaderView.CarouselCallback
{
    // Log
    private String logTag = getClass().getSimpleName() + ", dev";

    private int itemWidth, itemHeight;
    private Context context = null;
    private ShortVideoRecommendModel recommendModel = null;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    /**
     * Stays false until onCarouselsLoaded runs, so rows bound before that callback use the styling
     * for a non-empty carousel.
     */
    private boolean carouselEmpty = false;
    private ImagePipeline imagePipeline = null;
    private TopicDataSource dataSource;

    /**
     * Copied into every inner adapter created at bind time, so rows bound later start with the
     * latest value.
     */
    private boolean loadingNow = false;
    /**
     * Holds one map of CacheEntry values per Integer key, and is weighed by the total bytes in
     * each map rather than by entry count.
     */
    private LruCache<Integer, ArrayMap<String, CacheEntry>> bitmapCache = null;

    /**
     * Holds a static bitmap, an animated GIF, or both; getByteSize adds the size of whichever are
     * non-null and returns 0 when both are null.
     */
    public class CacheEntry
    {
        private Bitmap bitmap;
        private GifImage gifImage;

        public int getByteSize()
        {
            int byteCount = 0;

            if (null != bitmap) byteCount += bitmap.getByteCount();
            if (null != gifImage) byteCount += gifImage.getSizeInBytes();

            return byteCount;
        }
    }

    public TopicVideoAdapter(TopicDataSource dataSource, RecyclerView recyclerView,
                             LinearLayoutManager layoutManager,
                             Context context, List<TopicBean> data)
    {
        super(data);

        // 注册布局
        addItemType(0, R.layout.item_topic_video);
        addItemType(1, R.layout.item_topic_creative_user);

        this.dataSource = dataSource;
        this.context = context;
        // The row width is 3/10 of the screen width less 48dp, using integer math; e.g. a 1080px
        // screen at density 3 gives (1080 - 144) * 3 / 10 = 280.
        this.itemWidth = (AppUtils.getScreenWidth(App.getContext()) - AppUtils.dip2px(App.getContext(), 48.0F)) * 3 / 10;
        // Gives a 3:4 portrait cell; with a width of 280, 280 * 4 / 3 = 373 after integer
        // truncation.
        this.itemHeight = itemWidth * 4/3;

        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;

        // 缓存
        imagePipeline = Fresco.getImagePipeline();
        // The cast binds before the division, so the budget is one eighth of the heap limit in
        // bytes; e.g. a 256 MB limit allows 32 MB.
        int maxSize = (int) Runtime.getRuntime().maxMemory() / 8;
        bitmapCache = new LruCache<Integer, ArrayMap<String, CacheEntry>>(maxSize) {
            @Override
            protected int sizeOf(Integer key, ArrayMap<String, CacheEntry> entries)
            {
                int totalSize = 0;
                for (int i = 0; i < entries.size(); i++) {
                    totalSize += entries.valueAt(i).getByteSize();
                }
                Logger.debug(logTag, "size = " + totalSize);
                return totalSize;
            }
        };

        // From here on, refresh and load-more events from the data source are handled by
        // refreshListener at the end of this class.
        dataSource.setDataListener(refreshListener);
    }

    public void setRecommendModel(ShortVideoRecommendModel model)
    {
        this.recommendModel = model;
    }

    /**
     * Stores the flag for rows bound later and also pushes it into the inner adapters of rows
     * already on screen. Positions with no laid-out holder are skipped, as are rows without the
     * inner recycler (such as the creator row).
     */
    public void setLoadingNow(boolean loadingNow)
    {
        this.loadingNow = loadingNow;
        Logger.debug(logTag, "setLoadingNow, loadingNow = " + loadingNow);

        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
            BaseViewHolder holder =
                    (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(i);
            if (null != holder) {
                RecyclerView recyclerItem = holder.getView(R.id.topic_item_recycler_view);
                if (null != recyclerItem) {
                    TopicInnerItemAdapter adapter = (TopicInnerItemAdapter) recyclerItem.getAdapter();
                    Logger.debug(logTag, "itemAdapter = " + adapter);
                    adapter.setLoadingNow(loadingNow);
                }
            }
        }
    }

    public void refreshInnerItems()
    {
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

        // Unlike setLoadingNow, this loop is also capped at getItemCount(), so a visible range
        // that is stale after a data change cannot reach past the end of the data.
        for (int i = firstVisiblePosition; (i <= lastVisiblePosition && i < getItemCount()); i++) {
            BaseViewHolder holder =
                    (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(i);
            if (null != holder) {
                RecyclerView recyclerItem = holder.getView(R.id.topic_item_recycler_view);
                if (null != recyclerItem) {
                    TopicInnerItemAdapter adapter = (TopicInnerItemAdapter) recyclerItem.getAdapter();
                    Logger.debug(logTag, "itemAdapter = " + adapter);
                    adapter.loadVisibleImages();
                }
            }
        }
    }

    /**
     * Walks the positions before the first visible row and after the last one. Only rows whose
     * holder the RecyclerView can still find are processed. E.g. with 10 items and rows 3..5
     * visible, positions 0..2 and 6..9 are checked.
     */
    public void evictOffscreenImages()
    {
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        int i;

        // 前面不可见部分
        if (firstVisiblePosition > 0) {
            for (i = 0; i < firstVisiblePosition; i++) {
                BaseViewHolder holder =
                        (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(i);
                if (null != holder) {
                    RecyclerView recyclerItem = holder.getView(R.id.topic_item_recycler_view);
                    if (null != recyclerItem) {
                        evictItemImages(recyclerItem);
                    }
                }
            }
        }

        // 后面不可见部分
        if (lastVisiblePosition + 1 < getItemCount()) {
            for (i = lastVisiblePosition + 1; i < getItemCount(); i++) {
                BaseViewHolder holder =
                        (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(i);
                if (null != holder) {
                    RecyclerView recyclerItem = holder.getView(R.id.topic_item_recycler_view);
                    if (null != recyclerItem) {
                        evictItemImages(recyclerItem);
                    }
                }
            }
        }
    }

    /**
     * Evicts each feed's cover URI from Fresco's memory cache. A dynamic cover is evicted only on
     * Wi-Fi and only when it is non-empty, so on other networks any dynamic cover stays cached.
     */
    private void evictItemImages(RecyclerView itemView)
    {
        boolean isWifi = NetStateReceiver.isWifi(context);
        TopicInnerItemAdapter innerItemAdapter = (TopicInnerItemAdapter) itemView.getAdapter();
        List<FeedModel> innerData = innerItemAdapter.getData();

        for (FeedModel feed : innerData) {
            String cover = feed.getCover();
            imagePipeline.evictFromMemoryCache(Uri.parse(cover));

            if (isWifi && !TextUtils.isEmpty(feed.getDynamicCover())) {
                String dynamic = feed.getDynamicCover();
                imagePipeline.evictFromMemoryCache(Uri.parse(dynamic));
            }
        }
    }

    @Override
    public void onCarouselsLoaded(List<Carousel> list)
    {
        // A null list or an empty list both count as empty.
        carouselEmpty = (null == list || list.size() == 0);
    }

    @Override
    protected void convert(BaseViewHolder helper, final TopicBean bean)
    {
        bindTopicItem(helper, bean);
    }

    protected void bindTopicItem(BaseViewHolder helper,
                                 final TopicBean bean)
    {
        // 修改顶部margin
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                helper.itemView.getLayoutParams();

        switch (bean.getItemType()) {
            case 0: // 话题视频
                // Holders are recycled, so every branch below sets both the margin and the
                // background explicitly; otherwise a rebound row could keep the styling of
                // position 1.
                int position = helper.getLayoutPosition();

                // 修改ItemView样式
                if (carouselEmpty) {
                    if (1 == position) {
                        params.topMargin = 0;
                        helper.itemView.setBackgroundResource(
                                R.drawable.topic_list_item_bg);
                    } else {
                        helper.itemView.setBackgroundResource(
                                R.drawable.topic_list_item_bg);
                        params.topMargin = 0;
                    }
                } else {
                    // With carousels present, the row at position 1 is pulled up by
                    // default_padding through a negative margin and gets the top-rounded
                    // background. With an empty carousel, every topic row gets zero margin and the
                    // plain background.
                    if (1 == position) {
                        params.topMargin =
                                -context.getResources().getDimensionPixelSize(R.dimen.default_padding);
                        helper.itemView.setBackgroundResource(
                                R.drawable.topic_list_item_bg_top_round);
                    } else {
                        helper.itemView.setBackgroundResource(
                                R.drawable.topic_list_item_bg);
                        params.topMargin = 0;
                    }
                }

                helper
                        .setText(R.id.topic_item_title, bean.getTopic_title())
                        .setText(R.id.topic_item_video_count, bean.getVideo_count());

                // 横向刷新布局
                final RecyclerView recyclerView = helper.getView(R.id.topic_item_recycler_view);
                HorizontalRefreshLayout refreshLayout =
                        helper.getView(R.id.horizontal_refresh_layout);
                LinearLayoutManagerWrapper layoutManagerWrapper = new LinearLayoutManagerWrapper(context, LinearLayoutManager.HORIZONTAL, false);

                TopicInnerItemAdapter itemAdapter = new TopicInnerItemAdapter(dataSource,
                        recyclerView, imagePipeline, loadingNow,
                        layoutManagerWrapper,
                        bean.getShort_video_list());
                recyclerView.setAdapter(itemAdapter);
                recyclerView.setLayoutManager(layoutManagerWrapper);

                // 点击事件
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        Analytics.onEvent("mv_click_topic");
                        context.startActivity(
                                ShortVideoTopic2Activity.newIntentFromBean(context, bean));
                    }
                });

                // 左右拉动事件
                setupRefreshLayout(refreshLayout, recyclerView, bean);

                break;
            case 1: // 创作者推荐
                params.topMargin = 0;
                helper.itemView.setBackgroundResource(
                        R.drawable.topic_list_item_bg);
                // recommendModel must be set through setRecommendModel before a type-1 row binds,
                // because its title and user data are read here without a null check.
                helper.setText(R.id.topic_creative_item_title, recommendModel.getTitle());

                final CreativeUserAdapter adapter = new CreativeUserAdapter(context,
                        recommendModel.getUserData(), R.layout.topic_creative_show_user_item_view);
                RecyclerView creativeRecycler = helper.getView(R.id.topic_creative_user_recycler_view);
                // Removing before adding keeps a single registration when a recycled holder is
                // rebound; otherwise each drag would fire the analytics event once per extra copy.
                creativeRecycler.removeOnScrollListener(creativeScrollListener);
                creativeRecycler.addOnScrollListener(creativeScrollListener);
                new LayoutHelper.Builder()
                        .setLayoutType(LayoutHelper.LayoutHelperType.LinearLayout)
                        .setOrientation(LinearLayoutManager.HORIZONTAL)
                        .build()
                        .bindRecyclerView(creativeRecycler).setAdapter(adapter);
                break;
            default:
                Logger.error(logTag, "convert, Error type = " + bean.getItemType());
                break;
        }
    }

    /**
     * Tells the pull layout when the inner list sits at either end and what each edge pull does.
     * It reads the layout manager from the recycler each time, so it follows whatever manager the
     * last bind installed.
     */
    private void setupRefreshLayout(final HorizontalRefreshLayout refreshLayout,
                                    final RecyclerView recyclerView,
                                    final TopicBean bean)
    {
        // 设置可视化处理器
        HorizontalRefreshLayout.VisibleHandler handler = new HorizontalRefreshLayout.VisibleHandler()
        {
            @Override
            public boolean canScrollLeft()
            {
                LinearLayoutManager layoutManager =
                        (LinearLayoutManager) recyclerView.getLayoutManager();
                // True only when the first item is fully shown, meaning the list is at its left
                // end.
                return (layoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }

            @Override
            public boolean canScrollRight()
            {
                LinearLayoutManager layoutManager =
                        (LinearLayoutManager) recyclerView.getLayoutManager();

                // This value is only logged; the check below recomputes the same sum.
                int position = layoutManager.findLastCompletelyVisibleItemPosition() + 1;
                Log.d("dev", "position = " + position);

                // True when the last fully visible index plus one equals the item count; e.g. with
                // 8 items and index 7 fully shown, 7 + 1 == 8. With items still off the right
                // edge, the pull is not allowed.
                return (recyclerView.getAdapter().getItemCount() ==
                        layoutManager.findLastCompletelyVisibleItemPosition() + 1);
            }
        };

        // 设置拉动事件
        HorizontalRefreshLayout.OnEventListener eventListener
                = new HorizontalRefreshLayout.OnEventListener() {
            @Override
            public boolean onLeftEvent()
            {
                Analytics.onEvent("topic_rightside_join");
                // topic_type must hold an integer string, or parseInt throws. Type 1 opens the
                // drama maker for this topic; any other value opens the recorder with a
                // DramaItemBean built from the topic id and title. Both paths pass 100 as the
                // request code.
                if(Integer.parseInt(bean.getTopic_type()) == 1) {
                    UgcDramaMakeActivity.startWithTopic(context, bean, 100);
                } else {
                    DramaItemBean itemBean = new DramaItemBean("0", String.valueOf(bean.getTopic_id()), bean.getTopic_title(), "");
                    ShortVideoRecordActivity.start(mContext, itemBean, 100);
                }
                Log.e(logTag, "onLeftEvent item type " + bean.getItemType());
                return true;
            }

            @Override
            public boolean onRightEvent()
            {
                Analytics.onEvent("topic_leftside_topic");
                // Opens the same topic screen as a tap on the row, under a different analytics
                // event.
                context.startActivity(
                        ShortVideoTopic2Activity.newIntentFromBean(context, bean));
                Log.e(logTag, " onRightEvent item type " + bean.getItemType());
                return true;
            }
        };

        // 左右布局
        refreshLayout.setLeftLayout(R.layout.topic_item_left_layout);
        refreshLayout.setRightView(R.layout.topic_item_right_layout);
        refreshLayout.setVisibleHandler(handler);
        refreshLayout.setEventListener(eventListener);
        refreshLayout.setScrollRatio(0.8);
    }

    /**
     * A single listener instance is shared by every creator row, which is what lets the
     * remove-then-add step above find and replace an earlier registration.
     */
    private final RecyclerView.OnScrollListener creativeScrollListener = new RecyclerView.OnScrollListener()
    {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState)
        {
            super.onScrollStateChanged(recyclerView, newState);
            // The event fires once each time the user starts dragging.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                Analytics.onEvent("mv_slide_anchor");
            }
        }
    };

    /**
     * Refresh and load-more are handled the same way: the loading flag is turned on for on-screen
     * inner adapters, and those adapters then reload their visible images.
     */
    private TopicDataSource.DataListener refreshListener = new TopicDataSource.DataListener()
    {
        @Override
        public void onRefresh()
        {
            setLoadingNow(true);
            refreshInnerItems();
        }

        @Override
        public void onLoadMore()
        {
            setLoadingNow(true);
            refreshInnerItems();
        }
    };
}
