/*
 * The view is a FrameLayout with the player underneath and a full-size cover image above it. The
 * player's first-frame callback hides the cover. refresh() is the single way to start playback: it
 * is reached from loadData, from onViewCreated when the page is already visible, and from outside.
 * It prefers a local path and otherwise fetches the feed, which it keeps for getFeed(). Playback
 * follows the lifecycle: it pauses in onPause, resumes in onResume, and is stopped and dropped in
 * onDestroyView.
 */
package com.soltarix.mktv.shortvideo.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.BaseFragment;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.shortvideo.qcloud.TXVideoPlayView;

/**
 * Page 0 of ShortVideoPlayActivity: plays one short video, looping. A local VIDEO_PATH plays at
 * once; otherwise the video is looked up by VIDEO_ID (and ANCHOR_ID) through shortVideoWatchV2.
 * The cover (VIDEO_COVER_PATH or the video's own) shows until the first frame.
 */
public class ShortVideoFragment extends BaseFragment {
    private TXVideoPlayView playView;
    private ImageView coverView;
    /**
     * Set only after a successful shortVideoWatchV2 answer; it stays unchanged while a local path
     * plays or before the request returns.
     */
    private FeedModel feed;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        playView = new TXVideoPlayView(inflater.getContext());
        root.addView(playView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        coverView = new ImageView(inflater.getContext());
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Added after the player, so it is drawn on top and covers the player until onFirstFrame.
        root.addView(coverView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        playView.setLisener(new TXVideoPlayView.PlayListener() {
            @Override
            public void onProgress(int progess, int duration) {
            }

            @Override
            public void onDelayedPlay(int maxPlayNum) {
            }

            @Override
            public void onFirstFrame() {
                coverView.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                // The cover stays visible here, because no first frame was reported.
                showToast("视频加载失败");
            }

            @Override
            public void onComplete() {
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The pager shows page 0 (loadData) before its view exists; it plays once the view is made.
        if (getUserVisibleHint()) {
            refresh();
        }
    }

    @Override
    protected void loadData() {
        refresh();
    }

    public FeedModel getFeed() {
        return feed;
    }

    /**
     * Plays what the activity's current extras name; called again when the activity gets a new
     * intent.
     */
    public void refresh() {
        // The activity's page extras (VIDEO_ID, ANCHOR_ID, VIDEO_PATH, ...) come as the arguments;
        // without them the activity's own intent is read.
        Bundle args = getArguments();
        // The fallback applies only when the arguments hold neither VIDEO_ID nor VIDEO_PATH;
        // arguments holding either one win over the intent.
        if ((args == null || (!args.containsKey("VIDEO_ID") && !args.containsKey("VIDEO_PATH")))
                && getActivity() != null && getActivity().getIntent() != null) {
            args = getActivity().getIntent().getExtras();
        }
        // Without a view there is nothing to play into, and without extras there is nothing to
        // read.
        if (args == null || playView == null) {
            return;
        }
        String coverPath = args.getString("VIDEO_COVER_PATH");
        // The cover is shown before the source is chosen, so it covers loading on both paths; an
        // empty path leaves the cover view as it is.
        showCover(coverPath);
        String videoPath = args.getString("VIDEO_PATH");
        if (!TextUtils.isEmpty(videoPath)) {
            // A local path plays straight away and skips the request, so feed is not touched.
            playView.startPlayback(videoPath, true);
            return;
        }
        String videoId = args.getString("VIDEO_ID");
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        // The extra is read as a plain Object, so any stored type works; String.valueOf turns an
        // int 42 into "42", and a missing extra is sent as an empty string.
        Object anchor = args.get("ANCHOR_ID");
        new ApiClient.RequestBuilder().setUrl(ApiUrls.shortVideoWatchV2)
                .addParam("short_video_id", videoId)
                .addParam("anchor_id", anchor == null ? "" : String.valueOf(anchor))
                .build()
                .getWithQuery(new JsonCallback<ResultData<FeedModel>>() {
                    @Override
                    public void onSuccess(ResultData<FeedModel> data, String message, int code) {
                        // A null body, a non-zero code or missing data all count as failure; the
                        // server's message is shown unless the body is null.
                        if (data == null || data.getCode() != 0 || data.getData() == null) {
                            showToast(data == null ? "视频加载失败" : data.getMessage());
                            return;
                        }
                        feed = data.getData();
                        // The video's own cover is loaded only when the view holds no drawable
                        // yet, for example when no VIDEO_COVER_PATH was given.
                        if (coverView.getDrawable() == null) {
                            showCover(feed.getCover());
                        }
                        // playView is checked again because the answer can arrive after
                        // onDestroyView has cleared it.
                        if (playView != null && !TextUtils.isEmpty(feed.getVideoUrl())) {
                            playView.startPlayback(feed.getVideoUrl(), true);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String error) {
                        showToast(error);
                    }
                });
    }

    private void showCover(String cover) {
        // An empty cover leaves the visibility unchanged, so a cover already hidden by
        // onFirstFrame stays hidden.
        if (!TextUtils.isEmpty(cover)) {
            coverView.setVisibility(View.VISIBLE);
            // Glide loads asynchronously: the view turns visible at once, and the image appears
            // when it has loaded.
            Glide.with(coverView.getContext()).load(cover).into(coverView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playView != null) {
            playView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (playView != null) {
            playView.resume();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (playView != null) {
            // The player is stopped before the reference is cleared; the null checks in refresh,
            // onPause, onResume and the request callback then skip it.
            playView.stopAll(true);
            playView = null;
        }
    }
}
