/*
 * Sets up the comment RecyclerView. Its header row is filled by a VideoPlayRecommendDelegate, and
 * a CommentSectionController manages the list. It forwards touch and key events to the controller
 * and lifecycle calls to both helpers. It reports state changes to the host activity as Message
 * objects with numeric what codes, but only when the activity implements CommentCallback. setView
 * must run before loadFeed, because the views and helpers are created there. loadFeed only asks
 * WatchRecordPresenter for the stream, and the views are rebound when showCollectItem or
 * switchFeed(model, false) passes in a feed.
 */
package com.soltarix.mktv.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BasePresenter;
import com.soltarix.mktv.common.layoutmanager.LinearLayoutManagerWrapper;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.recyclerview.RecyclerViewUtils;
import com.soltarix.mktv.play.adapter.CommentAdapter;
import com.soltarix.mktv.play.comment.CommentCallback;
import com.soltarix.mktv.play.live.CollectContract;
import com.soltarix.mktv.play.live.WatchRecordPresenter;
import com.soltarix.mktv.play.model.CommentModel;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.util.AppUtils;

import java.util.ArrayList;

/**
 * 视频播放页的内容区代理. 负责评论列表及其头部的展示, 并把事件转交给宿主处理.
 */
public class VideoPlayContentDelegate
        extends BasePresenter
        implements VideoPlayRecommendDelegate.OnRecommendListener, CollectContract.CollectView {

    /**
     * Null when the activity does not implement CommentCallback; messages are then dropped.
     */
    private CommentCallback host;

    private VideoPlayRecommendDelegate recommendDelegate;

    private WatchRecordPresenter watchRecordPresenter;

    private RecyclerView commentRecyclerView;

    private View rootView;

    private CommentSectionController commentListHelper;

    private final String TAG = "VideoPlayContentDelegate";

    /**
     * Passed to the comment controller with each feed update.
     */
    private CommentModel commentModel;

    private FeedModel currentFeed;

    public VideoPlayContentDelegate(Activity activity) {
        super(activity);
        if (activity instanceof CommentCallback) {
            host = (CommentCallback) activity;
        }
    }

    @Override
    public void setView(View view) {
        super.setView(view);
        initViews(view);
    }

    private void initViews(View view) {
        rootView = view;

        commentRecyclerView = (RecyclerView) ViewUtils.findView(rootView, R.id.comment_recycler_view);

        // 评论区头部View
        View headerView = View.inflate(getActivity(), R.layout.header_for_comment, null);

        // The adapter starts empty; CommentSectionController fills it later.
        CommentAdapter adapter = new CommentAdapter(new ArrayList<CommentModel>());

        // The same header view is handed to recommendDelegate below, so the recommend section it
        // fills shows as the first row of the comment list.
        adapter.addHeaderView(headerView);

        recommendDelegate = new VideoPlayRecommendDelegate(getActivity(), headerView);

        recommendDelegate.setListener(this);

        commentRecyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getActivity(),
                LinearLayoutManager.VERTICAL, false));
        commentRecyclerView.setAdapter(adapter);

        RecyclerViewUtils.setup(commentRecyclerView, 0);

        // 重新加载内容
        rootView.findViewById(R.id.try_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshContent();
            }
        });

        // Created with this delegate as its view, so its results come back through the CollectView
        // callbacks.
        watchRecordPresenter = new WatchRecordPresenter(this);

        commentListHelper = new CommentSectionController(getActivity(), commentRecyclerView, adapter);
    }

    /** 加载与当前视频相关的评论和内容 */
    public void loadFeed(FeedModel model, CommentModel commentModel) {
        if (model != null) {
            currentFeed = model;
            refreshContent();
            this.commentModel = commentModel;
        }
    }

    public void updateShareCount() {
        if (recommendDelegate != null) {
            recommendDelegate.updateShareCount();
        }
    }

    /** 交给评论列表处理触摸事件 */
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returns false before setView and after onDestroy, when the controller is null.
        return commentListHelper != null ? commentListHelper.handleTouchEvent(event) : false;
    }

    /** 交给评论列表处理按键事件 */
    public boolean dispatchKeyEvent(KeyEvent event) {
        return commentListHelper != null ? commentListHelper.handleKeyEvent(event) : false;
    }

    /** 请求数据并刷新UI */
    private void refreshContent() {
        // When offline, the no-network container is shown and the list is hidden, and try_again
        // runs this method again. Message 101 with currentFeed is sent to the host in both cases.
        if (AppUtils.isNetworkConnected()) {
            rootView.findViewById(R.id.no_network_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.video_play_content).setVisibility(View.VISIBLE);
            commentRecyclerView.setVisibility(View.VISIBLE);

            // needWatch is true, so this only asks watchRecordPresenter for the stream. No view is
            // rebound here.
            switchFeed(currentFeed, true);
        } else {
            rootView.findViewById(R.id.no_network_container).setVisibility(View.VISIBLE);
            commentRecyclerView.setVisibility(View.GONE);
        }

        sendMessage(obtainMessage(101, currentFeed));
    }

    /** 更新评论与推荐区 */
    private void updateFeed(FeedModel feed) {
        if (feed != null) {
            currentFeed = feed;
            if (recommendDelegate != null) {
                recommendDelegate.bindFeed(feed);
            }

            if (commentListHelper != null) {
                commentListHelper.updateData(feed, commentModel);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (recommendDelegate != null) {
            recommendDelegate.pauseBanner();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (recommendDelegate != null) {
            recommendDelegate.startCarousel();
        }

        if (commentListHelper != null) {
            commentListHelper.recordKeyboardStatus();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (recommendDelegate != null) {
            recommendDelegate.release();
        }
        recommendDelegate = null;

        if (commentListHelper != null) {
            commentListHelper.saveSentRecords();
        }

        commentListHelper = null;
    }

    /** 播放推荐的视频 */
    public void switchFeed(FeedModel model, boolean needWatch) {
        if (needWatch) {
            watchRecordPresenter.watchVideo(model.getStreamId());
        } else {
            if (currentFeed != null && model != null &&
                    currentFeed.getStreamId() != null &&
                    currentFeed.getStreamId().equals(model.getStreamId())) {
            }

            currentFeed = model;

            updateFeed(currentFeed);
        }
    }

    /**
     * Sends message 106 with the new model when its stream id differs from the current one, or
     * when the current id is null. Then the new model replaces currentFeed. currentFeed must be
     * non-null when this runs.
     */
    @Override
    public void showCollectItem(FeedModel model) {
        if (model != null) {
            if (currentFeed.getStreamId() == null || !currentFeed.getStreamId().equals(model.getStreamId())) {
                sendMessage(obtainMessage(106, model));
            }

            currentFeed = model;

            updateFeed(currentFeed);
        }
    }

    @Override
    public void showCommentError(String requestApi, int errorCode, String errorMessage) {
        Log.d("devlog", "从网络获取到的最新实体失败 " + errorCode + "  " + errorMessage);
    }

    /**
     * Forwards the flag to the recommend section's banner visibility.
     */
    public void setCommentsEnabled(boolean flag) {
        if (recommendDelegate != null) {
            recommendDelegate.setBannerVisible(flag);
        }
    }

    public void setCommentPosition(int index) {
        if (recommendDelegate != null) {
            recommendDelegate.dispatchAction(index);
        }
    }

    /**
     * A tap on a recommended video goes through the same watch request that loadFeed uses.
     */
    @Override
    @SuppressLint("LongLogTag")
    public void onRecommendClick(FeedModel feed) {
        Log.d(TAG, "相关推荐，我要去切换视频啦:" + feed.getStreamId());
        switchFeed(feed, true);
    }

    /**
     * The state is boxed as a Boolean in message 107; collect changes use 108 the same way.
     */
    @Override
    public void onLikeChanged(boolean hasLike) {
        sendMessage(obtainMessage(107, Boolean.valueOf(hasLike)));
    }

    @Override
    public void onCollectChanged(boolean hasCollected) {
        sendMessage(obtainMessage(108, Boolean.valueOf(hasCollected)));
    }

    /**
     * Does nothing when the activity is not a CommentCallback.
     */
    private void sendMessage(Message message) {
        if (host != null) {
            host.handleMessage(message);
        }
    }
}
