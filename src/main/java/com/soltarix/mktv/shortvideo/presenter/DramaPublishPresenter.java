/*
 * Adds overloads on top of DramaPresenter that report to a PublishView passed in with each call,
 * rather than to the host or the attached view. They reuse the parent's requestSignature and
 * optionsJson. uploadVideo, uploadGifCover and publishDrama take different parameter types from
 * the parent's versions, so they overload rather than override, and both sets stay callable. When
 * no signature is given, a take upload first asks for one and passes it to the view through
 * onFileUrlReceived before starting the upload.
 */
package com.soltarix.mktv.shortvideo.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.PublishShortVideoBean;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.shortvideo.bean.DramaOption;
import com.soltarix.mktv.shortvideo.videoupload.UploadVideoIntentService;
import com.soltarix.mktv.shortvideo.videoupload.VideoUploader;

import java.io.File;
import java.util.List;

/**
 * Publishes a user's own drama from its preview: each take through UploadVideoIntentService
 * (events 124/125/126), the GIF cover through VideoUploader, then the drama with its topic and
 * description in one request.
 */
public class DramaPublishPresenter<V> extends DramaPresenter<V> {

    public interface PublishView {
        void onGifCoverUploaded(String gifUrl);

        /** The new video's id and its audit status (0: published at once). */
        void onPublishResult(String shortVideoID, int errorCode);

        /** The upload signature that takes are sent with. */
        void onFileUrlReceived(String fileUrl);

        void onRequestResult(int requestCode, String result);

        void onPublishFailed();
    }

    /**
     * A listener separate from the parent's UploadListener. In this class it is only ever told
     * onFailed, when the signature request fails.
     */
    public interface UploadListener {
        void onProgress(String vid, long uploadSize, long totalSize);

        void onComplete(String vid, VideoUploader.UploadResult result);

        void onFailed();
    }

    /** One take to upload and who hears about it. */
    public class UploadTask {
        /**
         * This nested UploadTask hides the imported videoupload UploadTask inside this class,
         * which is why the code below spells that one out by its full name.
         */
        final String videoPath;
        final UploadListener listener;

        public UploadTask(String videoPath, UploadListener listener) {
            this.videoPath = videoPath;
            this.listener = listener;
        }
    }

    public DramaPublishPresenter(Object host) {
        super(host);
    }

    public void uploadVideo(final Context context, final PublishView view, final UploadTask task, final String choiceId,
                            final String videoPath, final String cover, String signature) {
        // An existing signature starts the upload at once, and the view is not told anything.
        if (!TextUtils.isEmpty(signature)) {
            UploadVideoIntentService.startUpload(context, choiceId, videoPath, cover, signature);
            return;
        }
        requestSignature(new SignatureListener() {
            @Override
            public void onSignature(String sig) {
                if (view != null)
                    view.onFileUrlReceived(sig);
                UploadVideoIntentService.startUpload(context, choiceId, videoPath, cover, sig);
            }

            @Override
            public void onError(int code, String msg) {
                // A signature failure reaches only the task's listener; no upload is started.
                if (task != null && task.listener != null)
                    task.listener.onFailed();
            }
        });
    }

    public void uploadGifCover(final Context context, final File gif, final PublishView view) {
        requestSignature(new SignatureListener() {
            @Override
            public void onSignature(String signature) {
                VideoUploader uploader = new VideoUploader(context, "gif");
                // The full name is needed here because the nested UploadTask hides the videoupload
                // one.
                com.soltarix.mktv.shortvideo.videoupload.UploadTask.UploadParams params =
                        new com.soltarix.mktv.shortvideo.videoupload.UploadTask.UploadParams();
                params.signature = signature;
                params.videoPath = gif.getAbsolutePath();
                uploader.setUploadListener(new com.soltarix.mktv.shortvideo.videoupload.UploadTask.UploadListener() {
                    @Override
                    public void onProgress(long uploadBytes, long totalBytes) {
                    }

                    @Override
                    public void onComplete(com.soltarix.mktv.shortvideo.videoupload.UploadTask.UploadError result) {
                        // With no view, the result is discarded; upload code 0 passes on the cover
                        // url, and any other code counts as a publish failure.
                        if (view == null)
                            return;
                        if (result.code == 0)
                            view.onGifCoverUploaded(result.videoUrl);
                        else
                            view.onPublishFailed();
                    }
                });
                uploader.upload(params);
            }

            @Override
            public void onError(int code, String msg) {
                // A failed signature request is reported as a publish failure, and the cover
                // upload never starts.
                if (view != null)
                    view.onPublishFailed();
            }
        });
    }

    public void publishDrama(Context context, int topicId, String description, String cover, String gifCover,
                             List<DramaOption> options, final PublishView view) {
        // Same endpoint as the parent's publishDrama, but it sends topic_id and description in
        // place of drama_id and type.
        new ApiClient.RequestBuilder().setUrl(ApiUrls.shortVideoPublishInteractionUgc)
                .addParam("topic_id", topicId)
                .addParam("description", description)
                .addParam("cover", cover)
                .addParam("gif_cover", gifCover)
                .addParam("options", optionsJson(options))
                .build()
                .post(new JsonCallback<ResultData<PublishShortVideoBean>>() {
                    @Override
                    public void onSuccess(ResultData<PublishShortVideoBean> result, String raw, int code) {
                        if (view == null)
                            return;
                        // Success needs code 0 and data; the audit status is passed as the second
                        // argument.
                        if (result != null && result.getCode() == 0 && result.getData() != null) {
                            view.onPublishResult(result.getData().getShortVideoId(), result.getData().getAuditStatus());
                        } else {
                            view.onPublishFailed();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (view != null)
                            view.onPublishFailed();
                    }
                });
    }
}
