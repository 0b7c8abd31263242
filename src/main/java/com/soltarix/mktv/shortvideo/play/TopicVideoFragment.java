/*
 * The view is a two-column grid backed by feeds. loadData reads the arguments and loads the first
 * page, and scrolling to the bottom appends the next page. request() is the only path to the
 * server: it asks shortVideoTopic for PAGE_SIZE items, starting at 0 or at the current count, and
 * the loading flag lets only one request run at a time. Results replace or extend feeds and
 * refresh the whole grid; a tap on a cover opens ShortVideoPlayActivity for that feed.
 */
package com.soltarix.mktv.shortvideo.play;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.BaseFragment;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.shortvideo.ShortVideoPlayActivity;
import com.soltarix.mktv.shortvideo.model.TopicVideoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a topic: its videos, hottest or newest first (IS_HOTEST_PAGE), as a grid of covers
 * that open the player. With shouldGetVideoCount the topic's video count goes to
 * ShortVideoTopic2Activity.setVideoCount.
 */
public class TopicVideoFragment extends BaseFragment {
    /**
     * The limit sent with each request, and so the most items one page can add.
     */
    private static final int PAGE_SIZE = 20;

    private final List<FeedModel> feeds = new ArrayList<>();
    private RecyclerView recyclerView;
    private VideoAdapter adapter;
    private int topicId;
    /**
     * true asks the server for sort "hot" and false for "new"; it defaults to true when the
     * argument is absent.
     */
    private boolean hottest;
    private boolean shouldGetVideoCount;
    /**
     * Set before sending and cleared in both callbacks, so it stays set, and blocks every new
     * request, until an answer comes.
     */
    private boolean loading;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), 2));
        adapter = new VideoAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Pages only when scrolling down and the list can't scroll any further down;
                // scrolling up, or a layout pass with dy 0, does not page.
                if (dy > 0 && !rv.canScrollVertically(1)) {
                    // Several scroll events can fire at the bottom before the answer arrives; the
                    // loading flag turns the extra calls into no-ops.
                    request(false);
                }
            }
        });
        return recyclerView;
    }

    @Override
    protected void loadData() {
        // Read here, when the pager first shows the page (this call).
        Bundle args = getArguments();
        if (args != null) {
            // getInt gives 0 when TOPIC_ID is missing.
            topicId = args.getInt("TOPIC_ID");
            hottest = args.getBoolean("IS_HOTEST_PAGE", true);
            shouldGetVideoCount = args.getBoolean("shouldGetVideoCount", false);
        }
        refresh(true);
    }

    public View getScrollableView() {
        return recyclerView;
    }

    /**
     * fromStart reloads the first page; otherwise the next page is appended.
     */
    public void refresh(boolean fromStart) {
        request(fromStart);
    }

    private void request(final boolean fromStart) {
        if (loading) {
            return;
        }
        loading = true;
        // skip is 0 for a reload and otherwise the number of feeds already held; with 40 feeds,
        // the next request asks for items 40 to 59.
        new ApiClient.RequestBuilder().setUrl(ApiUrls.shortVideoTopic)
                .addParam("topic_id", topicId)
                .addParam("sort", hottest ? "hot" : "new")
                .addParam("skip", fromStart ? 0 : feeds.size())
                .addParam("limit", PAGE_SIZE)
                .build()
                .getWithQuery(new JsonCallback<ResultData<TopicVideoModel>>() {
                    @Override
                    public void onSuccess(ResultData<TopicVideoModel> result, String raw, int code) {
                        loading = false;
                        // A null result, a non-zero code or missing data leaves feeds unchanged; a
                        // message is shown only when the result itself is not null.
                        if (result == null || result.getCode() != 0 || result.getData() == null) {
                            if (result != null) {
                                showToast(result.getMessage());
                            }
                            return;
                        }
                        TopicVideoModel data = result.getData();
                        if (fromStart) {
                            // The list is cleared only once the new page has arrived, so a failed
                            // reload keeps the old list on screen.
                            feeds.clear();
                        }
                        if (data.getTopicVideoList() != null) {
                            feeds.addAll(data.getTopicVideoList());
                        }
                        if (adapter != null) {
                            // The whole grid is refreshed, since a reload can replace every row.
                            adapter.notifyDataSetChanged();
                        }
                        // Runs on every successful page, so the count follows the latest answer;
                        // the instanceof check also skips it when getActivity is null.
                        if (shouldGetVideoCount && getActivity() instanceof ShortVideoTopic2Activity) {
                            ((ShortVideoTopic2Activity) getActivity()).setVideoCount(data.getVideoCount());
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        loading = false;
                        showToast(msg);
                    }
                });
    }

    private final class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView cover = new ImageView(parent.getContext());
            // Each cell is two-thirds of the screen width tall, so a 720 px screen gives 480 px,
            // and each cell takes its column's width.
            int height = parent.getResources().getDisplayMetrics().widthPixels * 2 / 3;
            cover.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new RecyclerView.ViewHolder(cover) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final FeedModel feed = feeds.get(position);
            ImageView cover = (ImageView) holder.itemView;
            Glide.with(cover.getContext()).load(feed.getCover()).into(cover);
            // The listener is set again on each bind, so a recycled cell opens the feed it now
            // shows.
            cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A feed without user data passes a uid of 0.
                    int uid = feed.getUser() != null ? feed.getUser().getUid() : 0;
                    startActivity(ShortVideoPlayActivity.createIntent(v.getContext(), feed.getShortVideoId(), uid,
                            "topic", feed.getVideoType(), feed.isFullScreen(), feed.getCover()));
                }
            });
        }

        @Override
        public int getItemCount() {
            return feeds.size();
        }
    }
}
