/*
 * Shows the user's collected videos as a paged list and opens the player for a tapped one.
 * onCreate builds the views and two presenters, then loadData asks the collect presenter for 15
 * items at a time. Results come back through showCollectList, which appends them and decides
 * whether another page exists, while showCommentError handles failures by request flag. Tapping a
 * row asks the watch-record presenter for the video, and its answer arrives in showCollectItem,
 * which starts the player. The loading flag is shared by these callbacks so that only one list
 * request is out at a time.
 */
package com.soltarix.mktv.play;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.layoutmanager.LinearLayoutManagerWrapper;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.home.view.QuickLoadMoreView;
import com.soltarix.mktv.play.adapter.CollectVideoAdapter;
import com.soltarix.mktv.play.live.CollectContract;
import com.soltarix.mktv.play.live.VideoActionPresenter;
import com.soltarix.mktv.play.live.WatchRecordPresenter;
import com.soltarix.mktv.play.model.ShareInfoBean;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class CollectListActivity extends BaseCompatActivity implements CollectContract.CollectListView, CollectContract.CollectView {

    private RecyclerView recyclerView;
    private CollectVideoAdapter adapter;
    private View emptyView;
    private ProgressBar progressBar;

    /**
     * Counts full pages received. While it is 0, loadData shows the full-screen progress bar and a
     * short result shows the empty view.
     */
    private int pageIndex = 0;
    /**
     * Set when a list request is sent and cleared in showCollectList or on a GET_COLLECT_LIST
     * error, so load-more and retry clicks cannot send a second request meanwhile.
     */
    private boolean loading = false;


    private QuickLoadMoreView loadMoreView = new QuickLoadMoreView();
    private List<FeedModel> collectList = new ArrayList<>();
    private VideoActionPresenter collectPresenter;
    private WatchRecordPresenter videoPresenter;
    private boolean fromVideoPlayPage = false;//是否从视频播放页进入

    /**
     * The flag travels as an intent extra and is read back in onCreate.
     */
    public static void start(Context context, boolean fromVideoPlayPage) {
        Intent intent = new Intent(context, CollectListActivity.class);
        intent.putExtra("FROM_VIDEO_PLAY_PAGE", fromVideoPlayPage);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_list);
        // If the extra is absent, the field's initial false is kept.
        fromVideoPlayPage = getIntent().getBooleanExtra("FROM_VIDEO_PLAY_PAGE", fromVideoPlayPage);

        initTopBar();

        recyclerView = (RecyclerView) ViewUtils.findView(this, R.id.list);
        progressBar = (ProgressBar) ViewUtils.findView(this, R.id.progress_bar);
        // The parent is passed only for layout parameters and the view is not attached, because
        // the adapter shows it as its empty view.
        emptyView = getLayoutInflater().inflate(R.layout.collect_list_empty, (ViewGroup) recyclerView.getParent(), false);

        collectPresenter = new VideoActionPresenter(this);
        videoPresenter = new WatchRecordPresenter(this);

        initList();
        loadData();
    }


    private void initTopBar() {
        getTopBar().setMode(3);
        getTopBar().setTitle(getString(R.string.video_collect));
    }

    private void loadData() {
        // The first page hides the list behind the progress bar. Later pages keep the list visible
        // and rely on the adapter's load-more footer.
        if (pageIndex == 0){
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }

        // While a request is pending, only the visibility changes above take effect.
        if (!loading){
            loading = true;
            // The offset is the number of items already held. After two full pages it is 30, so
            // the request covers items 30 to 44.
            collectPresenter.getCollectList(15, collectList.size());
        }
    }

    private void initList() {
        adapter = new CollectVideoAdapter(collectList);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData();
            }
        });
        adapter.setEmptyView(emptyView);

        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        adapter.setLoadMoreView(loadMoreView);

        adapter.setOnVideoClickListener(new CollectVideoAdapter.OnVideoClickListener() {
            @Override
            public void onClick(View view, FeedModel feed) {
                // Rows without a stream id are ignored.
                if (feed != null && !TextUtils.isEmpty(feed.getStreamId())){
                    videoPresenter.watchVideo(feed.getStreamId());
                }
            }
        });
    }

    @Override
    public void showCollectList(List<FeedModel> list) {
        loading = false;
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        // The empty view is shown only when the first page comes back null or empty. Later empty
        // pages keep the existing rows.
        if (pageIndex == 0 && (list == null || list.size() == 0)){
            emptyView.setVisibility(View.VISIBLE);
        }
        if (list != null && list.size() > 0){
            collectList.addAll(list);
        }

        int size = list == null ? 0 : list.size();
        // A page of fewer than 15 items ends paging, and true is passed only when that page was
        // the first. For example, 15 items raise pageIndex to 1, and a following 7 items end the
        // list.
        if (size < 15){
            adapter.loadMoreEnd(pageIndex == 0);
        } else {
            adapter.loadMoreComplete();
            pageIndex ++;
        }
    }

    @Override
    public void showCollectState(boolean collect, boolean success) {

    }

    @Override
    public void showShareInfo(ShareInfoBean shareInfo) {

    }

    @Override
    public void showCollectItem(FeedModel feedModel) {
        if (feedModel != null){
            // When this list was opened from the player page, it finishes after starting the new
            // player, so it does not stay in the back stack.
            VideoPlayActivity.start(CollectListActivity.this, feedModel, true);
            if (fromVideoPlayPage){
                finish();
            }
        }
    }

    @Override
    public void showLikeState(boolean state) {

    }

    @Override
    public void showReportState(boolean reportSuccess, boolean reported) {

    }

    @Override
    public void showCommentError(String flag, int errCode, String message) {
        // These visibility changes run for every flag, including a failed watch request.
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        if ("GET_COLLECT_LIST".equals(flag)){
            loading = false;
            if (!TextUtils.isEmpty(message)){
                ToastUtils.showToast(message);
            }
            // After marking the load-more as failed, a tv_prompt view found inside the list
            // becomes a retry button. The retry can send because loading was just cleared.
            adapter.loadMoreFail();
            View promptView = recyclerView.findViewById(R.id.tv_prompt);
            if (promptView != null){
                promptView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData();
                    }
                });
            }
        } else if ("WATCH_VIDEO_START".equals(flag)){
            if (!TextUtils.isEmpty(message)){
                ToastUtils.showToast(message);
            }
        }
    }
}
