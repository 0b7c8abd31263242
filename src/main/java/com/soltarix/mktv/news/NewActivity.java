/*
 * Shows a message screen: a RecyclerView of NewsCommentBean items backed by newsList, with a
 * notice header on top, pull-to-refresh and load-more. Item and video taps send a follow or
 * unfollow request through CommentPresenterImpl depending on the item's video type, and the
 * presenter's callbacks either toast or fall back to a deletion check. A pull refresh reloads the
 * notice header's system messages, and bus events reload notices or rebind the last tapped item.
 * The loadingMore and refreshing flags are cleared together in finishLoading.
 */
package com.soltarix.mktv.news;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.layoutmanager.LinearLayoutManagerWrapper;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.TVRefreshHeader;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.home.view.QuickLoadMoreView;
import com.soltarix.mktv.news.adapter.NewsAdapter;
import com.soltarix.mktv.news.model.NewsCommentBean;
import com.soltarix.mktv.news.presenter.CommentContract;
import com.soltarix.mktv.news.presenter.CommentPresenterImpl;
import com.soltarix.mktv.news.view.NewsNoticeView;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 消息界面
 */

@Deprecated
public class NewActivity extends BaseCompatActivity implements CommentContract.CommentView, BaseQuickAdapter.RequestLoadMoreListener, PtrHandler {
    private Context activityContext;

    private TopBarView topBar;
    private RecyclerView recyclerView;
    private NewsAdapter newsAdapter;
    private List<NewsCommentBean> newsList;

    private CommentPresenterImpl newsPresenter;
    private int pageSize = 20;
    private int page = 0;
    private PtrClassicFrameLayout refreshLayout;
    private QuickLoadMoreView loadMoreView;
    private ProgressBar progressBar;
    /**
     * An index into newsList, not an adapter position, because the tap handlers subtract one for
     * the header; presenter callbacks and bus event 137 read it later, so it must still point at
     * the tapped item when they arrive.
     */
    private int selectedPosition;
    private int clickType;
    private LinearLayout emptyLayout;
    /**
     * Reset to false only by a pull refresh; while true, load-more requests are dropped.
     */
    private boolean noMoreData;
    private boolean loadingMore = false;
    private boolean refreshing = false;
    private NewsNoticeView noticeView;
    private int noticeType;

    /**
     * newsList and the presenter are created before initViews because initAdapter hands newsList
     * to the adapter; the bus is registered last, once noticeView and newsAdapter exist for the
     * event handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity);
        activityContext = this;

        newsList = new ArrayList<>();
        newsPresenter = new CommentPresenterImpl(this);
        initTopBar();
        initViews();
        registerBus();

    }

    /**
     * recyclerView must be found before initAdapter, which attaches the adapter, the load-more
     * listener and the layout manager to it.
     */
    private void initViews() {
        initRefresh();
        progressBar = (ProgressBar) findViewById(R.id.ProgressBar);
        // SRC_IN keeps the spinner drawable's shape and replaces its colour with C17.
        progressBar.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.C17), PorterDuff.Mode.SRC_IN);

        emptyLayout = (LinearLayout) findViewById(R.id.news_empty_layout);
        recyclerView = ViewUtils.findView(this, R.id.recycler_view);
        // SCROLL_STATE_DRAGGING is entered once per touch drag, so each drag is tracked once while
        // flings and settling are not counted.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    //滚动的时候统计一次
                    EventTracker.trackEvent("message_slide");
                }
            }
        });



        initAdapter();
    }

    private void initTopBar() {
        topBar = getTopBar();
        topBar.setMode(3);
        topBar.setTitle("\u6d88\u606f");
    }

    /**
     * The header is both set as the header view and added as a UI handler, so it is shown and also
     * gets pull and refresh progress; this activity is the PtrHandler deciding when a pull may
     * start.
     */
    private void initRefresh() {
        refreshLayout = ViewUtils.findView(this, R.id.ptr_layout);
        refreshLayout.setPtrHandler(this);

        //header
        TVRefreshHeader header = new TVRefreshHeader(getContext());
        RelativeLayout layout = (RelativeLayout) header.findViewById(R.id.header_rl_layout);
        layout.setBackgroundColor(getResources().getColor(R.color.G4));
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
    }

    private void initAdapter() {
        newsAdapter = new NewsAdapter(getContext(), newsList);
        newsAdapter.setListener(new NewsAdapter.OnCommentActionListener() {

            // Adapter position 3 maps to newsList index 2, because the notice header takes
            // position 0. Video type 0 triggers followAnchor and any other type unfollowAnchor,
            // and the item is marked read at once, before the presenter answers; the progress bar
            // stays visible until a success callback or finishLoading hides it.
            @Override
            public void onItemClick(int position) {
                clickType = 0;
                selectedPosition = position -1 ;
                NewsCommentBean bean = newsList.get(position -1);
                progressBar.setVisibility(View.VISIBLE);
                if(bean.getVideo_type() == 0) {
                    newsPresenter.followAnchor(bean.getShort_video_id(), bean.getAnchor_id());
                } else {
                    newsPresenter.unfollowAnchor(bean.getShort_video_id(), bean.getAnchor_id());
                }
                //统一的已读状态
                newsList.get(selectedPosition).setReadStatus(true);
            }

            // Same flow as onItemClick, but it also tracks the message_mv event and sets clickType
            // to 1.
            @Override
            public void onVideoClick(int position) {

                clickType = 1;
                selectedPosition = position - 1;
                EventTracker.trackEvent("message_mv");
                NewsCommentBean bean = newsList.get(position - 1);
                progressBar.setVisibility(View.VISIBLE);
                if(bean.getVideo_type() == 0) {
                    newsPresenter.followAnchor(bean.getShort_video_id(), bean.getAnchor_id());
                } else {
                    newsPresenter.unfollowAnchor(bean.getShort_video_id(), bean.getAnchor_id());
                }
                newsList.get(selectedPosition).setReadStatus(true);
            }
        });

        loadMoreView = new QuickLoadMoreView();
        newsAdapter.setLoadMoreView(loadMoreView);
        newsAdapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(newsAdapter);
        LinearLayoutManagerWrapper layoutManager = new LinearLayoutManagerWrapper(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // initNoticeHeader runs last because it needs newsAdapter and progressBar to exist.
        initNoticeHeader();
    }

    /**
     * The header becomes adapter position 0, which is why list taps subtract one. Choosing a
     * notice opens its detail screen, and a visibility change records the index in noticeType.
     */
    public void initNoticeHeader() {
        progressBar.setVisibility(View.GONE);
        noticeView = new NewsNoticeView(this);
        noticeView.setOnClickItemListener(new NewsNoticeView.NewsItemListener() {
            @Override
            public void onItemClick(int index) {
                openNoticeDetail(index);
            }

            @Override
            public void onVisibilityChanged(int index) {
                clearNoticeState();
                noticeType = index;
            }
        });
        newsAdapter.addHeaderView(noticeView);
    }

    private void clearNoticeState() {

    }

    /**
     * Index 0 passes "system" and index 1 passes "reward" to NewsDetailActivity.createIntent; any
     * other index does nothing.
     */
    private void openNoticeDetail(int index) {

        switch (index) {
            case 0:
                startActivity(NewsDetailActivity.createIntent(activityContext, "system"));
                break;
            case 1:
                startActivity(NewsDetailActivity.createIntent(activityContext, "reward"));
                break;
            default:
                break;
        }
    }

    /**
     * Ends both load paths at once: the pull header is closed, the load-more footer is completed
     * and then set to its end state, and the spinner is hidden.
     */
    public void finishLoading() {
        loadingMore = false;
        refreshing = false;
        refreshLayout.refreshComplete();
        newsAdapter.loadMoreComplete();
        newsAdapter.loadMoreEnd();

        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onDeleteChecked(boolean isDeleted) {

    }

    /**
     * Success hides the spinner and shows a toast. Failure shows no error; it asks the presenter
     * whether the tapped item's comment was deleted, using its video id, uid and both
     * creation-time parts, and the spinner stays up meanwhile.
     */
    @Override
    public void onFollowResult(boolean success) {
        if (success) {
           progressBar.setVisibility(View.GONE);
            ToastUtils.showMessage("\u89c6\u9891\u5df2\u5220\u9664");
        } else {
            NewsCommentBean bean = newsList.get(selectedPosition);
            newsPresenter.checkCommentDeleted(bean.getShort_video_id(), bean.getUid(), bean.getCreate_time(), bean.getCreate_time_usec());
        }
    }

    /**
     * Handled exactly like onFollowResult.
     */
    @Override
    public void onUnfollowResult(boolean success) {
        if (success) {
            progressBar.setVisibility(View.GONE);
            ToastUtils.showMessage("\u89c6\u9891\u5df2\u5220\u9664");
        } else {
            NewsCommentBean bean = newsList.get(selectedPosition);
            newsPresenter.checkCommentDeleted(bean.getShort_video_id(), bean.getUid(), bean.getCreate_time(), bean.getCreate_time_usec());
        }
    }

    /**
     * A null or empty message shows no toast, but the loading state is still reset.
     */
    @Override
    public void onError(int code, String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showMessage(message);
        }
        finishLoading();
    }

    /**
     * Both paths are logged under the news_debug tag; a request while noMoreData is true is
     * dropped.
     */
    @Override
    public void onLoadMoreRequested() {
        LogUtils.logInfo("news_debug", "isNoMoreData:" + noMoreData);
        if (noMoreData == false) {
            LogUtils.logInfo("news_debug", "onLoadMoreRequested");
            loadNextPage();
        }
    }

    /**
     * Setting loadingMore blocks pull refreshes until finishLoading runs.
     */
    private void loadNextPage() {
        EventTracker.trackEvent("message_pagination");
        loadingMore = true;
        clearNoticeState();
    }

    /**
     * Checks recyclerView instead of the content view passed in, so a pull starts only when the
     * list is scrolled to its top.
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    /**
     * Resets noMoreData, hides the empty layout, reloads the notice header and closes the pull
     * header immediately, without waiting for the reload; refreshing stays true until
     * finishLoading.
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A pull refresh is ignored while loadingMore is set; only finishLoading clears it.
        if (loadingMore) {
            return;
        }

        refreshing = true;
        noMoreData = false;
        emptyLayout.setVisibility(View.GONE);
        noticeView.loadSystemMessages();
        frame.refreshComplete();
        EventTracker.trackEvent("message_refresh");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Index 9 reloads notices only for the values "system" and "reward"; index 137 rebinds the row
     * at selectedPosition with its current newsList item. With no threadMode given, EventBus calls
     * this on the posting thread.
     */
    @Subscribe
    public void onEventMainThread(IndexedValues.IndexedValue<String> value) {
        int action = value.getIndex();
        if (9 == action) {
            // 刷新系统通知
            if ("system".equals(value.getValue())
                    || "reward".equals(value.getValue())) {
                noticeView.loadSystemMessages();
            }
        } else if (137 == action) {
            newsAdapter.setData(selectedPosition, newsList.get(selectedPosition));
        }
    }

    /**
     * Unregistering here stops bus events from reaching the activity once it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterBus();
    }
}
