/*
 * Shows a scrolling list of topics for one drama type and loads more as the user reaches the
 * bottom. The first page comes from loadData, which BaseFragment triggers, and later pages come
 * from the scroll listener. Both go through request, which keeps one request in flight at a time.
 * It asks for the next 20 topics, starting at the number already held, and appends them to the
 * list it shares with the adapter.
 */
package com.soltarix.mktv.shortvideo.record;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ListData;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.BaseFragment;
import com.soltarix.mktv.shortvideo.adapter.SelectTopicDramaAdapter;
import com.soltarix.mktv.shortvideo.model.TopicModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the drama picker (SelectTopicDramaActivity): the topics of one drama type
 * (DRAMA_TYPE) with their dramas, 20 at a time, the topic named by topic_id first when given.
 */
public class DramaListFragment extends BaseFragment {
    private static final int PAGE_SIZE = 20;

    /**
     * Shared with the adapter: it is filled in place and followed by notifyDataSetChanged, never
     * replaced.
     */
    private final List<TopicModel> topics = new ArrayList<>();
    private SelectTopicDramaAdapter adapter;
    private int dramaType;
    private String topicId;
    /**
     * loading is true while a request is outstanding; noMore means the last page came back short,
     * so paging stops until a fresh load.
     */
    private boolean loading;
    private boolean noMore;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // Drama type defaults to 1 when the argument is absent; with no arguments at all the
            // field keeps 0.
            dramaType = args.getInt("DRAMA_TYPE", 1);
            topicId = args.getString("topic_id");
        }
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new SelectTopicDramaAdapter(getActivity(), topics);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // dy > 0 means scrolling down, and canScrollVertically(1) false means the bottom
                // is reached, so the next page is asked for.
                if (dy > 0 && !rv.canScrollVertically(1)) {
                    request(false);
                }
            }
        });
        return recyclerView;
    }

    @Override
    protected void loadData() {
        request(true);
    }

    private void request(final boolean fromStart) {
        // A reload from the start ignores noMore but still waits for any request in flight.
        if (loading || (!fromStart && noMore)) {
            return;
        }
        loading = true;
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder().setUrl(ApiUrls.shortVideoTopicRecommendList)
                .addParam("drama_type", dramaType)
                .addParam("skip", fromStart ? 0 : topics.size())
                .addParam("limit", PAGE_SIZE);
        if (!TextUtils.isEmpty(topicId)) {
            builder.addParam("topic_id", topicId);
        }
        builder.build().getWithQuery(new JsonCallback<ResultData<ListData<TopicModel>>>() {
            @Override
            public void onSuccess(ResultData<ListData<TopicModel>> result, String raw, int code) {
                // Cleared first so that an error answer doesn't block every later request.
                loading = false;
                if (result == null || result.getCode() != 0) {
                    showToast(result == null ? raw : result.getMessage());
                    return;
                }
                List<TopicModel> page = result.getData() == null ? null : result.getData().getList();
                // The old list is cleared only once the first page has arrived, so a failed reload
                // leaves it on screen.
                if (fromStart) {
                    topics.clear();
                }
                if (page != null) {
                    topics.addAll(page);
                }
                // A page shorter than 20 ends paging: pages of 20, 20, then 7 topics set noMore
                // after the third.
                noMore = page == null || page.size() < PAGE_SIZE;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                loading = false;
                showToast(msg);
            }
        });
    }
}
