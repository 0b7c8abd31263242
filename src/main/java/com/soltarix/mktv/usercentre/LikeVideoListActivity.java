/*
 * Shows the user's liked videos in a three-column staggered grid with pull-to-refresh and
 * scroll-to-load-more. Offsets are page-based: each request asks from pageCount * 10. Each
 * successful response increments pageCount. The first page replaces the adapter's data, and later
 * pages are inserted after the existing items. A bus event with index 67 can also trigger a
 * load-more, after which the adapter's data is handed to AppDataManager.
 */
package com.soltarix.mktv.usercentre;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.data.AppDataManager;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.util.PermissionUtil;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.TVRefreshHeader;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.home.view.QuickLoadMoreView;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.usercentre.adapter.LikeVideoListAdapter;
import com.soltarix.mktv.usercentre.profile.FeedCallbacks;
import com.soltarix.mktv.usercentre.profile.FeedPresenter;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LikeVideoListActivity extends BaseCompatActivity implements
        FeedCallbacks.FeedListener, BaseQuickAdapter.RequestLoadMoreListener, PtrHandler {

    private PtrClassicFrameLayout refreshLayout;

    private RecyclerView recyclerView;

    private ProgressBar progressBar;

    private LinearLayout emptyLayout;

    private TopBarView topBar;

    private LikeVideoListAdapter adapter;
    private FeedPresenter presenter;

    // 页数
    private int pageCount = 0;
    /**
     * Load-more footer view. Its status is checked by the bus handler before the handler loads
     * more.
     */
    private QuickLoadMoreView defaultLoadMoreView = new QuickLoadMoreView();
    // 由事件触发的加载完成后需同步列表数据
    private boolean pendingReload = false;
    /**
     * True while a request is outstanding, and load-more and refresh requests are ignored while it
     * is set.
     */
    private boolean loading = false;
    /**
     * This list collects every loaded feed, and start in onFeedsLoaded is taken from its size.
     */
    private List<FeedModel> feeds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_video_list);

        initViews();
        registerBus();
        initData();
    }

    private void initViews() {
        initTopBar();
        initRefreshLayout();
        progressBar = ViewUtils.findView(this, R.id.ProgressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.C17), PorterDuff.Mode.SRC_IN);
        progressBar.setVisibility(View.GONE);
        emptyLayout = ViewUtils.findView(this, R.id.record_empty_layout);

        recyclerView = ViewUtils.findView(this, R.id.recycle_view);
    }


    private void initTopBar() {
        topBar = getTopBar();
        topBar.setMode(3);
        topBar.setTitle("我的喜欢");
    }


    private void initRefreshLayout() {
        refreshLayout = ViewUtils.findView(this, R.id.ptr_layout);
        refreshLayout.setPtrHandler(this);
        TVRefreshHeader header = new TVRefreshHeader(getContext());
        RelativeLayout rl = header.findViewById(R.id.header_rl_layout);
        rl.setBackgroundColor(getResources().getColor(R.color.G4));
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
    }


    private void initData() {
        adapter = new LikeVideoListAdapter(this, feeds);

        adapter.setLoadMoreView(defaultLoadMoreView);
        initRecycler();
        presenter = new FeedPresenter(this);


        // The spinner stays visible until the first response or error arrives.
        progressBar.setVisibility(View.VISIBLE);
        requestData();
    }
    private void initRecycler() {
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
    }

    @Override
    public void onLoadMoreRequested() {
        // loadMore sets loading before requesting, so repeated scroll callbacks start only one
        // request.
        if (!loading) {
            loadMore();
        }
    }

    private void loadMore() {
        loading = true;
        requestData();
    }

    private void requestData() {
        emptyLayout.setVisibility(View.GONE);
        // The offset counts successful responses, not items. After two pages it asks from 20. An
        // error leaves pageCount unchanged, so a retry repeats the same offset.
        presenter.loadFeeds(pageCount * 10, 0);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
       if(!loading){
           emptyLayout.setVisibility(View.GONE);
           // Resetting pageCount makes the next response count as page 1, so it replaces the
           // adapter's data instead of being appended.
           pageCount = 0;
           feeds.clear();
           requestData();
           loading = true;
       }
    }

    @Override
    public void onFeedsLoaded(List<FeedModel> loadFeeds) {
        progressBar.setVisibility(View.GONE);
        // pageCount is incremented before the branch below, so the first response after start or
        // refresh sees pageCount of 1.
        pageCount++;
        // start records where the new items begin, before they are appended.
        int start  = feeds.size();
        int loadSize = loadFeeds.size();

        feeds.addAll(loadFeeds);
        if (feeds.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            finishLoading();
        } else {
            emptyLayout.setVisibility(View.GONE);
            finishLoading();
        }
        // For later pages, only the new items are inserted at start. For example, with 10 items
        // held and 10 new ones, addData(10, loadFeeds) is called. An empty later page inserts
        // nothing.
        if (pageCount > 1) {
            if (loadSize > 0) {
                adapter.addData(start,loadFeeds);
            }
        } else {
            // The first page goes to the adapter in a fresh list holding the same items, so the
            // adapter does not get the feeds list itself.
            List<FeedModel> mListDatas = new ArrayList<>();
            mListDatas.addAll(feeds);
            adapter.setNewData(mListDatas);
        }
        // Only an empty response ends loading more. With 12 or fewer items in total the end footer
        // is hidden, and above 12 it is shown. Any non-empty page lets scrolling request again.
        if ((loadFeeds.size() < 1)) {
            if (feeds.size() <= 12) {
                adapter.loadMoreEnd(true);

            } else {
                adapter.loadMoreEnd(false);
            }
        }
        // Set by the bus handler. Once the extra load finishes, the adapter's current data is
        // passed to AppDataManager and the flag is cleared.
        if (pendingReload) {
            AppDataManager.getInstance().setFeedList(adapter.getData());
            pendingReload = false;
        }

        loading = false;
    }

    @Override
    public void onFeedsError(int code, String error) {
        progressBar.setVisibility(View.GONE);
        // Only a non-empty message is toasted. The spinners are stopped in either case.
        if (!TextUtils.isEmpty(error)){
            ToastUtils.showToast(error);
        }
        finishLoading();
    }

    private void finishLoading() {
        loading = false;
        refreshLayout.refreshComplete();
        adapter.loadMoreComplete();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PermissionUtil.release();
        unregisterBus();
    }

    /**
     * Runs on the main thread, so it can touch the views and start a request directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IndexedValues.IndexedValue<String> value) {
        // Only index 67 is handled. Other indices are ignored.
        switch (value.getIndex()) {
            case 67:
                // 还未加载到底时继续加载更多
                if(defaultLoadMoreView.getLoadMoreStatus()!= 4) {
                    // pendingReload is set even while a request is in flight. In that case the
                    // running request's response publishes the data instead of a new load.
                    pendingReload = true;
                    if (!loading) {
                        loadMore();
                    }
                }
                break;
        }
    }
}
