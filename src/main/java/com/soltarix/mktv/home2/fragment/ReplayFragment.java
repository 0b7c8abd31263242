/*
 * Lists a user's replays in a two-column staggered grid with paging, loading them through
 * ProfilePresenter and receiving the results in the ProfileListener callbacks. userId and
 * belongPage come from the fragment arguments. isRefreshing and isLoadingMore choose the request
 * offset and keep load-more requests from overlapping, and replayList mirrors what the adapter
 * shows. EventBus events remove a deleted replay by stream id, force a refresh or switch to
 * another user. The replay total is posted back on the bus after each total and each deletion.
 */
package com.soltarix.mktv.home2.fragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseFragment;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.home.view.QuickLoadMoreView;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.usercentre.adapter.UserPlayBackAdapter;
import com.soltarix.mktv.usercentre.model.SimpleUser;
import com.soltarix.mktv.usercentre.profile.ProfileCallbacks;
import com.soltarix.mktv.usercentre.profile.ProfilePresenter;
import com.soltarix.mktv.usercentre.replay.model.ReplayModel;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.backends.pipeline.Fresco;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//录播
public class ReplayFragment extends BaseFragment implements ProfileCallbacks.ProfileListener, BaseQuickAdapter.RequestLoadMoreListener {

    private View rootView;
    private int userId;
    /**
     * Footer that the adapter shows while more items load.
     */
    private QuickLoadMoreView loadMoreView = new QuickLoadMoreView();
    /**
     * True from a load-more request until the next page or an error arrives, which blocks
     * duplicate requests.
     */
    private boolean isLoadingMore = false;
    /**
     * Loaded replays in display order; its size is the offset for the next page.
     */
    private List<FeedModel> replayList = new ArrayList<>();

    /**
     * When true, refreshData asks for offset 0 instead of the current list size; finishLoadMore
     * clears it.
     */
    private boolean isRefreshing = false;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private UserPlayBackAdapter adapter;
    private LinearLayout emptyLayout;
    private TextView tipsView;
    // profile
    private ProfilePresenter replayLoader;
    private String belongPage;

    /**
     * Last reported total, lowered by one on each local deletion.
     */
    private int replayCount = 0;
    /**
     * A page shorter than this ends load-more.
     */
    private int pageSize = 20;

    @Override
    protected void loadData() {
        // Only on the activity page does this hook load; elsewhere the first load happens in
        // initData.
        if ("activityPage".equals(belongPage)) {
            refreshData();
        }
    }

    @Override
    public void dispatchVisibilityChanged(boolean isVisible, boolean isFirstVisible) {
        super.dispatchVisibilityChanged(isVisible, isFirstVisible);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    private void readArguments() {
        // Without arguments, userId stays 0 and belongPage stays null.
        Bundle bundle = getArguments();
        if (null != bundle) {
            userId = bundle.getInt("userId");
            belongPage = bundle.getString("belongPage");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_user_replay, null);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        registerEventBus();
        initData();
    }

    private void initViews() {
        // Hides the BaseFragment top bar, not a loading indicator.
        hideLoading();
        progressBar = (ProgressBar) ViewUtils.findView(rootView, R.id.ProgressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.C17),
                PorterDuff.Mode.SRC_IN);
        progressBar.setVisibility(View.GONE);

        emptyLayout = (LinearLayout) ViewUtils.findView(rootView, R.id.record_empty_layout);
        tipsView = (TextView) ViewUtils.findView(rootView, R.id.record_empty_tips);
        // Your own list and another user's list get different empty texts, and this needs a
        // current user from LoginManager.
        if (userId == LoginManager.getCurrentUser().getUid()) {
            tipsView.setText("\u5168\u4e16\u754c\u90fd\u5728\u7b49\u4f60\u6325\u6d12\u624d\u534e");
        } else {
            tipsView.setText("TA\u8fd8\u6ca1\u6709\u76f4\u64ad\u8fc7");
        }

        recyclerView = (RecyclerView) ViewUtils.findView(rootView, R.id.recycle_view);
        // Pauses Fresco image loading while the list moves and resumes it when scrolling stops.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Fresco.getImagePipeline().resume();
                } else {
                    Fresco.getImagePipeline().pause();
                }
            }
        });
    }

    private void hideLoading() {
        getTopBar().setVisibility(View.GONE);
    }

    private void initData() {
        setupAdapter();
        replayLoader = new ProfilePresenter(this);

        progressBar.setVisibility(View.VISIBLE);
        refreshData();
    }

    private void setupAdapter() {
        // The adapter starts with replayList, and load-more is bound to recyclerView so the
        // adapter calls onLoadMoreRequested near the end of the list.
        adapter = new UserPlayBackAdapter(replayList);
        adapter.setLoadMoreView(loadMoreView);
        adapter.setOnLoadMoreListener(this, recyclerView);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    // 重写 loadmore
    @Override
    public void onLoadMoreRequested() {
        // Ignored while a load-more is still pending.
        if (!isLoadingMore) {
            requestMore();
        }
    }

    private void requestMore() {
        // Setting the flag before refreshData keeps a second request out, and with isRefreshing
        // false the request uses the list size as its offset.
        isLoadingMore = true;
        refreshData();
    }

    /**
     * Resets both flags and ends the adapter's loading footer; it runs on every result and on
     * every error.
     */
    private void finishLoadMore() {
        isRefreshing = false;
        isLoadingMore = false;
        adapter.loadMoreComplete();
    }

    private void refreshData() {

        // The offline empty state appears only when nothing is shown yet; offline with items still
        // sends the request.
        if (!AppUtils.isNetworkConnected() && (adapter.getItemCount() == 0)) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

            tipsView.setText("\u5443\uff0c\u4f60\u4e0d\u662f\u6b20\u7f51\u8d39\u4e86\u5427\uff0c\u518d\u5237\u65b0\u8bd5\u8bd5");
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);

            // Sets the empty text ahead of the result; for another user it differs from the text
            // set in initViews.
            if (userId == LoginManager.getCurrentUser().getUid()) {
                tipsView.setText("\u5168\u4e16\u754c\u90fd\u5728\u7b49\u4f60\u6325\u6d12\u624d\u534e");
            } else {
                tipsView.setText("TA\u8fd8\u6ca1\u6709\u53d1\u5e03\u5185\u5bb9");
            }

            // Example: with 20 replays loaded, a load-more asks from offset 20, while a pull
            // refresh asks from 0.
            if (isRefreshing) {
                replayLoader.loadReplays(userId, 0, 1);
            } else {
                replayLoader.loadReplays(userId, replayList.size(), 1);
            }
        }
    }

    /**
     * The frame is not read, and event 115 calls this with null.
     */
    public void onPullRefresh(PtrFrameLayout frame) {
        isRefreshing = true;
        refreshData();
    }

    @Override
    public void onProfileLoaded(SimpleUser user) {}

    @Override
    public void onFollowChanged(int uid, int follow) {}

    @Override
    public void onProfileError(int errCode, String errMsg) {
        // The empty layout goes INVISIBLE, so an error shows no empty text, and the flags reset so
        // load-more can try again.
        progressBar.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.INVISIBLE);
        finishLoadMore();
    }

    @Override
    public void onReplayTotal(int total) {
        // Posts index 53 carrying the total as text, or an empty value when it is zero or below;
        // for example, 7 gives "7" and 0 gives "".
        replayCount = total;
        if (replayCount <= 0) {
            EventBus.getDefault().post(new IndexedValues.IndexedValue<String>(53, ""));
        } else {
            EventBus.getDefault().post(new IndexedValues.IndexedValue<String>(53, String.valueOf(total)));
        }
    }

    @Override
    public void onReplaysLoaded(ReplayModel replay, boolean isMore) {
        List<FeedModel> replaylists = replay.getList();
        // start is taken before any clear, so a page can be inserted right after the old last
        // item.
        int start = replayList.size();
        int replaySize = replaylists.size();
        // isMore false means a first page or a refresh, which replaces the list.
        if (!isMore) {
            replayList.clear();
        }
        replayList.addAll(replaylists);

        progressBar.setVisibility(View.GONE);
        adapter.setDisplayMode(replay.getDisplayType());

        if (replayList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            finishLoadMore();
        } else {
            emptyLayout.setVisibility(View.GONE);
            finishLoadMore();
        }

        if (isMore) {
            if (replaySize > 0) {
                // Inserts the page at the old end; for example, 20 loaded plus 20 new inserts at
                // position 20. An empty page changes nothing.
                adapter.addData(start, replaylists);
            }
        } else {
            // Hands the adapter a fresh copy, so from here on the adapter's data and replayList
            // are different lists, which removeItem checks for.
            List<FeedModel> playbacks = new ArrayList<>();
            playbacks.addAll(replayList);
            adapter.setNewData(playbacks);
        }

        // A short page means there is no more data; loadMoreEnd(true) hides the end footer for
        // four or fewer items, and false shows it.
        if (replaylists.size() < pageSize) {
            if (replayList.size() <= 4 ) {
                adapter.loadMoreEnd(true);
            }else {
                adapter.loadMoreEnd(false);
            }
        }

        isLoadingMore = false;
    }

    // 列表删除item.
    private void removeItem(int pos) {
        // Removes the same position from both lists. The identity check avoids removing twice when
        // the adapter still holds replayList itself, as it does right after setupAdapter. It then
        // refreshes the rows and posts the total lowered by one.
        ToastUtils.showMessage("\u5220\u9664\u6210\u529f");
        replayList.remove(pos);
        if (adapter.getData() != replayList) {
            adapter.getData().remove(pos);
        }
        adapter.notifyItemRemoved(pos);
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        adapter.notifyDataSetChanged();
        onReplayTotal(--replayCount);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IndexedValues.IndexedValue<String> event) {
        try {
            // Index 106 carries a stream id, and a null or empty id is ignored.
            if (106 == event.getIndex()) {
                String streamid = event.getValue();
                if (streamid == null || "".equals(streamid)) {
                    return;
                }

                // The break is needed because len is cached and the list shrinks in removeItem;
                // only the first match is removed.
                for(int i = 0, len = replayList.size(); i < len; i++){
                    if(streamid.equals(replayList.get(i).getStreamId())){
                        removeItem(i);
                        break;
                    }
                }
            } else if (115 == event.getIndex()) {
                onPullRefresh(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserResetEvent(IndexedValues.IndexedValue<Bundle> event) {
        try {
            int index = event.getIndex();
            // Indices 60 and 63 both reset the page, but only when the Bundle's belongPage matches
            // this page's. The uid arrives as a string and is parsed, and exceptions such as a
            // non-numeric uid are printed and ignored.
            if(60 == event.getIndex() && belongPage.equals(event.getValue().getString("belongPage"))){
                resetUser(Integer.valueOf(event.getValue().getString("uid")));
            }else if(63 == event.getIndex() && belongPage.equals(event.getValue().getString("belongPage"))){
                resetUser(Integer.valueOf(event.getValue().getString("uid")));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * isRefreshing makes the next request start at offset 0. Both lists are cleared when the
     * adapter exists, and the list scrolls to the top before reloading.
     */
    public void resetUser(int uerId){
        this.userId = uerId;
        isRefreshing = true;
        if(adapter != null){
            replayList.clear();
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
        }
        recyclerView.scrollToPosition(0);
        refreshData();
    }

    protected void registerEventBus() {
        // Registered in onViewCreated and unregistered only in onDestroy; the check keeps a
        // recreated view from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    @Override
    public boolean canScrollUp(int direction) {
        // Returns false until the list view exists.
        return recyclerView != null && recyclerView.canScrollVertically(direction);
    }

    @Override
    public void scrollBy(int offset, long duration) {
        if (recyclerView != null) {
            recyclerView.smoothScrollBy(0, offset);
        }
    }
}
