/*
 * Shows one user's replays in a two-column staggered grid, with pull-to-refresh and paging when
 * the list is scrolled to the end. The user id comes from the intent extra "userId", which
 * defaults to 0. Each request goes through ProfilePresenter.loadReplays, and the results come back
 * through the ProfileListener callbacks: onReplaysLoaded, onReplayTotal and onProfileError. The
 * flags isRefreshing and isLoadingMore are shared by these paths: they choose the request offset
 * and whether results replace or extend the list, and finishLoad clears both. EventBus events can
 * remove a single replay or start a refresh, and this activity posts the replay total back on the
 * bus.
 */
package com.soltarix.mktv.usercentre.replay;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.TVRefreshHeader;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.home.view.QuickLoadMoreView;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.usercentre.adapter.UserPlayBackAdapter;
import com.soltarix.mktv.usercentre.profile.ProfileCallbacks;
import com.soltarix.mktv.usercentre.profile.ProfilePresenter;
import com.soltarix.mktv.usercentre.model.SimpleUser;
import com.soltarix.mktv.usercentre.replay.model.ReplayModel;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.soltarix.mktv.view.recyclerview.decoration.SpaceDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserReplayActivity extends BaseCompatActivity implements ProfileCallbacks.ProfileListener, BaseQuickAdapter.RequestLoadMoreListener , PtrHandler {

    private UserPlayBackAdapter adapter;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private LinearLayout emptyLayout;
    private LinearLayout noSignalLayout;
    private ProfilePresenter presenter;
    private int userId;
    private PtrClassicFrameLayout ptrLayout;
    private QuickLoadMoreView loadMoreView = new QuickLoadMoreView();
    /**
     * Blocks repeated end-of-list callbacks while a page is loading; it is also set to true after
     * the last page so that no further pages are requested.
     */
    private boolean isLoadingMore = false;
    /**
     * The list handed to the adapter; this activity changes it directly and then calls the
     * adapter's notify methods.
     */
    private List<FeedModel> replayList = new ArrayList<FeedModel>();
    /**
     * While true, the request starts at offset 0, and onReplaysLoaded clears the list before
     * adding the results.
     */
    private boolean isRefreshing = false;

    private TextView emptyTipsView;

    private TopBarView topBar;

    /**
     * Latest total from onReplayTotal, lowered by one for each replay removed here.
     */
    private int replayCount = 0;

    /**
     * Used only to decide when paging is over by comparing it with page and list sizes; it is not
     * sent with the request.
     */
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_replay);
        userId = getIntent().getIntExtra("userId", 0);

        // Paired with unregisterBus in onDestroy, so events reach this activity only while it
        // exists.
        registerBus();
        // initViews must run first: initAdapter needs recyclerView, and requestReplays needs
        // emptyLayout and ptrLayout.
        initViews();
        initData();
    }
    private void initViews()
    {
        initTopBar();
        initRefreshLayout();

        progressBar = ViewUtils.findView(this, R.id.ProgressBar);

        // SRC_IN keeps the spinner's shape but replaces its color with C17.
        progressBar.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.C17), PorterDuff.Mode.SRC_IN);
        progressBar.setVisibility(View.GONE);

        emptyLayout = ViewUtils.findView(this, R.id.record_empty_layout);
        noSignalLayout = ViewUtils.findView(this,R.id.ll_no_signal);

        emptyTipsView = ViewUtils.findView(this,R.id.record_empty_tips);
        // Picks the empty-state text by checking whether the replays belong to the logged-in user.
        if (userId == LoginManager.getInstance().getUid())
            emptyTipsView.setText("全世界都在等你挥洒才华");
        else
            emptyTipsView.setText("TA还没有直播过");


        recyclerView = ViewUtils.findView(this, R.id.recycle_view);
        recyclerView.addItemDecoration(new SpaceDecoration(this));
    }
    private void initTopBar()
    {
        topBar=getTopBar();
        topBar.setMode(3);
        topBar.setTitle("精彩回放");

    }

    private void initRefreshLayout()
    {
        ptrLayout = ViewUtils.findView(this, R.id.ptr_layout);
        // This activity supplies checkCanDoRefresh and onRefreshBegin.
        ptrLayout.setPtrHandler(this);
        TVRefreshHeader header = new TVRefreshHeader(this.getContext());
        RelativeLayout headerLayout = header.findViewById(R.id.header_rl_layout);
        headerLayout.setBackgroundColor(getResources().getColor(R.color.G4));
        ptrLayout.setHeaderView(header);
        // Registering the header as a UI handler lets it follow the pull and refresh states.
        ptrLayout.addPtrUIHandler(header);
    }

    /**
     * 数据初始化
     */
    private void initData() {
        initAdapter();
        presenter = new ProfilePresenter(this);
        // Shows the spinner for the first load; onReplaysLoaded or onProfileError hides it.
        progressBar.setVisibility(View.VISIBLE);
        requestReplays();
    }

    private void initAdapter()
    {
        adapter = new UserPlayBackAdapter(replayList);
        adapter.setLoadMoreView(loadMoreView);
        // Giving the adapter the RecyclerView lets it detect the end of the list and call
        // onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, recyclerView);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 滑动到底部listener
     */
    @Override
    public void onLoadMoreRequested() {
        if (!isLoadingMore) {
            loadMore();
        }
    }

    private void loadMore() {
        isLoadingMore = true;
        requestReplays();
    }

    private void finishLoad() {
        isRefreshing = false;
        isLoadingMore = false;
        // Ends both the footer and the pull header, since either one may have started the request.
        adapter.loadMoreComplete();
        ptrLayout.refreshComplete();
    }

    private void requestReplays()
    {
        if (AppUtils.isNetworkConnected())
        {
            emptyLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            // For example, a refresh asks from offset 0, while a load-more with 40 items already
            // held asks from offset 40.
            if (isRefreshing)
                presenter.loadReplays(userId, 0, 1);
            else
                presenter.loadReplays(userId, replayList.size(), 1);
        }
        else
        {
            // When offline, no request is made; this ends the loading state, hides the list and
            // shows the no-signal view.
            progressBar.setVisibility(View.GONE);
            finishLoad();
            recyclerView.setVisibility(View.GONE);
            noSignalLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pulling to refresh is allowed only while the grid is scrolled to the top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Set before the request so that requestReplays uses offset 0; when offline, finishLoad
        // clears it again at once.
        isRefreshing = true;
        requestReplays();
    }

    /**
     * Chooses the list or the no-signal view from the network state when the results arrive.
     */
    private void refreshViewState(){
        if (AppUtils.isNetworkConnected()) {
            recyclerView.setVisibility(View.VISIBLE);
            noSignalLayout.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            noSignalLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onProfileLoaded(SimpleUser user) {

    }

    @Override
    public void onFollowChanged(int uid, int status) {

    }

    @Override
    public void onProfileError(int code, String msg) {
        progressBar.setVisibility(View.GONE);
        // INVISIBLE hides the empty view but keeps its space in the layout.
        emptyLayout.setVisibility(View.INVISIBLE);
        finishLoad();
    }

    @Override
    public void onReplayTotal(int total) {

        replayCount = total;
        // For example, a total of 12 gives the title "精彩回放(12)" and posts "12" under index 53; a
        // total of 0 gives the plain title and posts an empty string.
        if (replayCount>0){
            topBar.setTitle("精彩回放"+"("+total+")");
            EventBus.getDefault().post(new IndexedValues.IndexedValue<String>(53,String.valueOf(replayCount)));

        }else
        {
            topBar.setTitle("精彩回放");
            EventBus.getDefault().post(new IndexedValues.IndexedValue<String>(53,""));

        }
    }


    @Override
    public void onReplaysLoaded(ReplayModel model, boolean fromServer) {
        refreshViewState();
        progressBar.setVisibility(View.GONE);
        // Applies the display type from the response before the new items are bound.
        adapter.setDisplayMode(model.getDisplayType());

        if (isRefreshing) {
            // The list is cleared only on refresh, so a refresh replaces the content and a
            // load-more adds to it.
            replayList.clear();
        }
        replayList.addAll(model.getList());

        // Nothing is held even after merging, so the empty view is shown and both loading states
        // end.
        if (replayList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            finishLoad();
        } else {
            emptyLayout.setVisibility(View.GONE);
            // Empty page with items already held. The load-more footer ends in either case.
            // isLoadingMore is set back to true after finishLoad so
            // no further requests are sent.
            if (model.getList().size() == 0) {
                // For example, with 15 items held the limit 20 is at least 15, so the flags reset
                // and isLoadingMore is then set back; with 45 items held, only the footer ends,
                // and isLoadingMore is still true from loadMore.
                if (pageSize >= replayList.size()) {
                    finishLoad();
                    isLoadingMore = true;
                    adapter.loadMoreEnd(false);
                } else {
                    adapter.loadMoreEnd(false);
                }
            } else if (model.getList().size() < pageSize && replayList.size() > pageSize) {
                adapter.loadMoreEnd(false);
            } else {
                // A full page of 20 resets the flags so that paging can go on; a short first page,
                // such as 12 items, also ends paging and asks the adapter to hide its end footer.
                finishLoad();
                if (model.getList().size() < pageSize) {
                    isLoadingMore = true;
                    adapter.loadMoreEnd(true);
                }
            }
        }
        // The list may have been cleared and refilled, so every item is rebound.
        adapter.notifyDataSetChanged();
    }

    /**
     * Drops one replay from the list and the grid, then lowers the count and reuses onReplayTotal,
     * so the title and the posted total update the same way as after a server total.
     */
    private void removeReplayAt(int position) {
        ToastUtils.showMessage("删除成功");
        adapter.notifyItemRemoved(position);
        replayList.remove(position);
        adapter.notifyItemRangeChanged(0,adapter.getItemCount());
        adapter.notifyDataSetChanged();
        replayCount--;
        // For example, a total of 5 becomes 4 and the title "精彩回放(4)"; a total of 1 becomes 0 and
        // gives the plain title with an empty value posted.
        onReplayTotal(replayCount);
    }

    @Subscribe
    public void onEventMainThread(IndexedValues.IndexedValue<String> indexedValue) {
        // 106: 删除回放, 115: 刷新回放列表
        if (106 == indexedValue.getIndex()){
            String videoUrl = indexedValue.getValue();

            // A null or empty value is ignored; otherwise only the first item whose stream id
            // matches is removed, and the loop ends there.
            if (videoUrl != null && !"".equals(videoUrl)) {
                int size = replayList.size();
                for (int i = 0; i < size; i++) {
                    if (videoUrl.equals(replayList.get(i).getStreamId())) {
                        removeReplayAt(i);
                        return;
                    }
                }
            }

        }else if (115 == indexedValue.getIndex()){
            // Runs the same path as a pull, with offset 0 and the list replaced; null is passed
            // because onRefreshBegin does not read the frame.
            onRefreshBegin(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterBus();
    }
}
