/*
 * Sends the server requests of one short-video page and reports each outcome to its
 * LiveViewListener. Every request uses the inner Answer callback. Answer drops the reply when
 * release() has cleared the listener, passes the data of a code-0 answer to that request's ok
 * step, and otherwise reports the failure and shows the message. Play requests go through load,
 * which calls onLoadingStart before the fetch, then ends loading and hands the video to the page.
 */
package com.soltarix.mktv.shortvideo.record;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.play.model.remodel.FeedModel;

/**
 * The requests of one short-video page: load and play the video (plain, or one option of an
 * interactive one), like and unlike it, follow its anchor, join its topic to record, report and
 * delete it. Each answer goes to the page's LiveViewListener; a server refusal shows its message.
 */
public class RecordController {
    /**
     * Set to null by release(); Answer checks it before any callback, so late answers are ignored.
     */
    private RecordContract.LiveViewListener listener;

    public RecordController(RecordContract.LiveViewListener listener) {
        this.listener = listener;
    }

    public void release() {
        listener = null;
    }

    /**
     * Each request subclasses this with an ok step. ok runs only after onSuccess has found the
     * listener set, which is why the ok bodies use it without a check.
     */
    private abstract class Answer<T> extends JsonCallback<ResultData<T>> {
        abstract void ok(T data);

        @Override
        public void onSuccess(ResultData<T> result, String raw, int code) {
            if (listener == null)
                return;
            if (result != null && result.getCode() == 0) {
                ok(result.getData());
            } else {
                // A refusal and a network failure are reported the same way: onRequestFailed, then
                // showMessage, with the server's message or, if no result was parsed, the raw
                // body.
                String msg = result == null ? raw : result.getMessage();
                listener.onRequestFailed(msg);
                listener.showMessage(msg);
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            if (listener != null) {
                listener.onRequestFailed(msg);
                listener.showMessage(msg);
            }
        }
    }

    /**
     * playNormal and playOption differ only in the endpoint and in sending choice_id, which
     * selects the interactive option.
     */
    public void playNormal(String shortVideoId, String anchorId, final boolean fadeInCover) {
        load(ApiUrls.shortVideoWatchV2, shortVideoId, anchorId, null, fadeInCover);
    }

    public void playOption(String shortVideoId, String anchorId, String choiceId, final boolean fadeInCover) {
        load(ApiUrls.shortVideoWatchInteraction, shortVideoId, anchorId, choiceId, fadeInCover);
    }

    private void load(String url, String shortVideoId, String anchorId, String choiceId, final boolean fadeInCover) {
        if (listener != null)
            listener.onLoadingStart();
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder().setUrl(url)
                .addParam("short_video_id", shortVideoId)
                .addParam("anchor_id", anchorId);
        // choice_id is left out when null, as it always is for playNormal.
        if (choiceId != null)
            builder.addParam("choice_id", choiceId);
        builder.build().getWithQuery(new Answer<FeedModel>() {
            @Override
            void ok(FeedModel feed) {
                // Loading ends before the null check, so an empty answer still clears the loading
                // state.
                listener.onLoadingEnd();
                if (feed == null)
                    return;
                listener.onFeedLoaded(feed, true);
                // fadeInCover is passed as the autoHidePauseIcon argument; fullScreen comes from
                // the feed.
                listener.playVideo(feed.getVideoUrl(), fadeInCover, feed.isFullScreen());
            }
        });
    }

    public void like(String shortVideoId, String anchorId) {
        new ApiClient.RequestBuilder().setUrl(ApiUrls.shortVideoPraiseV2)
                .addParam("short_video_id", shortVideoId)
                .addParam("anchor_id", anchorId).build()
                .post(new Answer<Object>() {
                    @Override
                    void ok(Object data) {
                        // like reports onLike and then onPraiseSuccess; unlike reports only
                        // onUnlike.
                        listener.onLike();
                        listener.onPraiseSuccess();
                    }
                });
    }

    public void unlike(String shortVideoId, String anchorId) {
        new ApiClient.RequestBuilder().setUrl(ApiUrls.shortVideoCancelPraiseV2)
                .addParam("short_video_id", shortVideoId)
                .addParam("anchor_id", anchorId).build()
                .post(new Answer<Object>() {
                    @Override
                    void ok(Object data) {
                        listener.onUnlike();
                    }
                });
    }

    public void follow(int anchorId) {
        new ApiClient.RequestBuilder().setUrl(ApiUrls.shortVideoAttention)
                .addParam("anchor_id", anchorId).build()
                .post(new Answer<Object>() {
                    @Override
                    void ok(Object data) {
                        // A follow always reports the change from 0 (none) to 1 (following).
                        listener.updateRelation(0, 1);
                        listener.onFollowSuccess();
                    }
                });
    }

    public void joinTopic(String topicId, String dramaId) {
        new ApiClient.RequestBuilder().setUrl(ApiUrls.JOIN_TOPIC)
                .addParam("topic_id", topicId)
                .addParam("drama_id", dramaId).build()
                .getWithQuery(new Answer<Object>() {
                    @Override
                    void ok(Object data) {
                        listener.onRecordRequest();
                    }
                });
    }

    public void report(String shortVideoId, String anchorId, Object reason) {
        new ApiClient.RequestBuilder().setUrl(ApiUrls.shortVideoReportV2)
                .addParam("short_video_id", shortVideoId)
                .addParam("anchor_id", anchorId)
                .addParam("reason", String.valueOf(reason)).build()
                .post(new Answer<Object>() {
                    @Override
                    void ok(Object data) {
                        // report and delete share onRequestSuccess, told apart by the tag string.
                        listener.onRequestSuccess("report");
                    }
                });
    }

    public void delete(String shortVideoId) {
        new ApiClient.RequestBuilder().setUrl(ApiUrls.shortVideoDeleteV2)
                .addParam("short_video_id", shortVideoId).build()
                .post(new Answer<Object>() {
                    @Override
                    void ok(Object data) {
                        listener.onRequestSuccess("delete");
                    }
                });
    }
}
