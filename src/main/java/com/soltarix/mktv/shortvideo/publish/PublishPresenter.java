/*
 * Holds one PublishView until release is called. The signature request and both publish calls
 * report to it, and each failure is tagged with CMD_SIGNATURE or CMD_PUBLISH so the view can tell
 * which step failed. The signature itself is not used here; it is only handed to the view. The two
 * publish methods build requests for different endpoints and share publish() for handling the
 * answer.
 */
package com.soltarix.mktv.shortvideo.publish;

import android.content.Context;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.PublishShortVideoBean;
import com.soltarix.mktv.api.model.QcloudSignature;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;

/**
 * Asks for the upload signature, then publishes the uploaded video as a user video with a topic
 * (publishUgc) or as a take of a drama (publishDrama). A server code other than 0 and a transport
 * failure both reach onUploadFailed with the message.
 */
public class PublishPresenter {
    /**
     * These values are passed as cmd to onUploadFailed.
     */
    public static final int CMD_SIGNATURE = 1;
    public static final int CMD_PUBLISH = 2;

    private PublishContract.PublishView view;

    public PublishPresenter(PublishContract.PublishView view) {
        this.view = view;
    }

    public void requestQcloudSignature(Context context) {
        new ApiClient.RequestBuilder().setUrl(ApiUrls.shortVideoApplySignatureV2).build()
                .post(new JsonCallback<ResultData<QcloudSignature>>() {
                    @Override
                    public void onSuccess(ResultData<QcloudSignature> result, String raw, int code) {
                        if (view == null)
                            return;
                        if (result != null && result.getCode() == 0 && result.getData() != null) {
                            view.onSignatureReceived(result.getData());
                        } else {
                            // When nothing was parsed, a fixed text stands in for the server
                            // message.
                            view.onUploadFailed(CMD_SIGNATURE, result == null ? "获取签名失败" : result.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (view != null)
                            view.onUploadFailed(CMD_SIGNATURE, msg);
                    }
                });
    }

    /**
     * Posts to the ordinary-UGC endpoint with the topic, description and duration as well as the
     * video fields.
     */
    public void publishUgc(Context context, int topicId, String description, String videoUrl, int width, int height,
                           String coverUrl, String gifUrl, int timeSecond) {
        publish(new ApiClient.RequestBuilder().setUrl(ApiUrls.shortVideoPublishOrdinaryUgc)
                .addParam("topic_id", topicId)
                .addParam("description", description)
                .addParam("video_url", videoUrl)
                .addParam("width", width)
                .addParam("height", height)
                .addParam("cover_url", coverUrl)
                .addParam("gif_url", gifUrl)
                .addParam("duration", timeSecond));
    }

    /**
     * Posts to a different endpoint, keyed by drama id, with no topic, description or duration.
     */
    public void publishDrama(Context context, int dramaId, String videoUrl, int width, int height, String gifUrl,
                             String coverUrl) {
        publish(new ApiClient.RequestBuilder().setUrl(ApiUrls.shortVideoPublishOrdinary)
                .addParam("drama_id", dramaId)
                .addParam("video_url", videoUrl)
                .addParam("width", width)
                .addParam("height", height)
                .addParam("gif_url", gifUrl)
                .addParam("cover_url", coverUrl));
    }

    /**
     * Builds and posts the request; while a view is set, exactly one of its two methods runs per
     * answer.
     */
    private void publish(ApiClient.RequestBuilder builder) {
        builder.build().post(new JsonCallback<ResultData<PublishShortVideoBean>>() {
            @Override
            public void onSuccess(ResultData<PublishShortVideoBean> result, String raw, int code) {
                if (view == null)
                    return;
                if (result != null && result.getCode() == 0 && result.getData() != null) {
                    view.onPublishSuccess(result.getData());
                } else {
                    view.onUploadFailed(CMD_PUBLISH, result == null ? "发布失败" : result.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (view != null)
                    view.onUploadFailed(CMD_PUBLISH, msg);
            }
        });
    }

    /**
     * Every callback checks the view first, so answers that arrive after this are dropped.
     */
    public void release() {
        view = null;
    }
}
