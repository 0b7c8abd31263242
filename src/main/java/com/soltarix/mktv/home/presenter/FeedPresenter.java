package com.soltarix.mktv.home.presenter;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.play.model.remodel.FeedModel;

/**
 * Fetches one anchor's video (anchorVideoInfo, by stream id and anchor id) so the caller can tell
 * a running live (status 1) from a replay or a short video before opening it.
 */
public class FeedPresenter {

    private FeedContract.FeedCallback callback;

    public FeedPresenter(FeedContract.FeedCallback callback) {
        this.callback = callback;
    }

    /**
     * Looks the video up; the result goes to onFeedLoaded, a refusal or transport error to
     * onFailure with the server's code and message.
     */
    public void loadFeed(final String streamId, final int anchorId) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.anchorVideoInfo)
                .addParam("stream_id", streamId)
                .addParam("anchor_id", anchorId)
                .build()
                .getWithQuery(new JsonCallback<ResultData<FeedModel>>() {
                    @Override
                    public void onSuccess(ResultData<FeedModel> result, String rawData, int code) {
                        if (callback == null) {
                            return;
                        }
                        if (result == null) {
                            callback.onFailure(code, rawData);
                        } else if (result.getCode() == 0 && result.getData() != null) {
                            callback.onFeedLoaded(result.getData(), streamId, anchorId);
                        } else {
                            callback.onFailure(result.getCode(), result.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (callback != null) {
                            callback.onFailure(code, msg);
                        }
                    }
                });
    }

    /**
     * Looks up a tapped banner's video in order to play it; the same lookup as loadFeed.
     */
    public void play(String streamId, int anchorId) {
        loadFeed(streamId, anchorId);
    }

    public void release() {
        callback = null;
    }
}
