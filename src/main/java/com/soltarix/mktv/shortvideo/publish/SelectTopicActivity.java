/*
 * Shows a paged list of topics of one type and returns the tapped topic to the caller. start()
 * launches it for a result with the type as an extra, and onCreate reads that type, wires the
 * adapter to the RecyclerView and asks TopicListPresenter for the first page. Each page arrives in
 * onTopicsLoaded, which appends it to topics and advances pageIndex, while scrolling to the bottom
 * asks for the next page. A tap comes back through onClick, which puts the topic id and title into
 * the result and finishes.
 */
package com.soltarix.mktv.shortvideo.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.layoutmanager.LinearLayoutManagerWrapper;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.home.view.LoadMoreFooterView;
import com.soltarix.mktv.shortvideo.model.TopicModel;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectTopicActivity extends BaseCompatActivity implements SelectTopicDramaAdapter.TopicClickListener, TopicListContract.TopicListCallback, BaseQuickAdapter.RequestLoadMoreListener{
    public static int requestCode = 1;
    private TopBarView topBar;
    private RecyclerView recyclerView;
    private SelectTopicDramaAdapter adapter;
    private TopicListPresenter topicPresenter;
    private LoadMoreFooterView loadMoreView = new LoadMoreFooterView();
    /**
     * Number of pages received so far. requestTopics turns it into an offset, and it advances only
     * on success, so a failed page is asked for again at the same offset.
     */
    private int pageIndex = 0;
    private int topicType = 0;
    /**
     * Set while a scroll-triggered page request is pending, so onLoadMoreRequested ignores
     * repeated triggers until a result or an error clears it.
     */
    private boolean loading = false;
    private List<TopicModel> topics = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_topic);
        initTopBar();
        initRecyclerView();
        initData();
    }

    private void initTopBar() {
        topBar = getTopBar();
        topBar.setMode(3);
        topBar.setTitle("话题推荐");
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) ViewUtils.findView(this, R.id.recycle_view);
    }

    public static void start(Activity activity, int topicType) {
        Intent intent = new Intent(activity, SelectTopicActivity.class);
        intent.putExtra("topicType", topicType);
        activity.startActivityForResult(intent, requestCode);
    }

    private void initData() {
        Intent intent = getIntent();
        topicType = intent.getIntExtra("topicType", 0);
        adapter = new SelectTopicDramaAdapter(this, topics);
        adapter.setLoadMoreView(loadMoreView);
        adapter.setOnTopicClickListener(this);
        setupRecyclerView();
        topicPresenter = new TopicListPresenter<>(this);
        requestTopics();
    }

    private void setupRecyclerView() {
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * 滚动底部加载数据
     */
    @Override
    public void onLoadMoreRequested() {
        if (!loading) {
            loadNextPage();
        }
    }

    private void loadNextPage() {
        loading = true;
        requestTopics();
    }

    // 每页 20 条，按页码计算偏移
    private void requestTopics() {
        // The offset is pageIndex × 20, so page 0 starts at 0 and the request with pageIndex 3
        // starts at 60.
        topicPresenter.loadTopics(this, topicType, pageIndex * 20);
    }

    @Override
    public void onTopicsLoaded(List<TopicModel> loadedTopics) {
        pageIndex++;
        topics.addAll(loadedTopics);
        if (topics.size() == 0) {
            finishLoading();

        }else {
            finishLoading();
            // A page shorter than 20 rows marks the end. For example, pages of 20, 20 and then 7
            // rows stop further load-more calls. While the whole list is still empty, this check
            // is skipped.
            if (loadedTopics.size()<20) {
                adapter.loadMoreEnd(false);
            }
        }
        adapter.notifyDataSetChanged();
        loading = false;
    }

    @Override
    public void onLoadError(int code, String error) {
        loading = false;
        // pageIndex is left as it was, so the next load-more request repeats the same offset.
        adapter.loadMoreFail();
    }

    private void finishLoading(){
        loading = false;
        adapter.loadMoreComplete();
    }

    @Override
    public void onClick(int topicId, String topicTitle) {
        Intent intent = new Intent();
        intent.putExtra("TOPIC_ID", topicId);
        intent.putExtra("TOPIC_TITLE", topicTitle);
        setResult(RESULT_OK, intent);
        finish();
    }
}
