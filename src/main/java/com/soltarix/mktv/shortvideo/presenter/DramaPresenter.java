/*
 * Wraps the drama endpoints and routes each answer by interface type: as() looks for the wanted
 * callback on the attached view first, then on the host, and drops the answer when neither
 * implements it. The by-id detail load converts options to shots once with toShots and fans the
 * result out through deliverDetail and deliverError. Uploads share requestSignature: a take goes
 * to the upload service, reusing a signature the caller already has, while the GIF cover goes
 * straight through a VideoUploader with a fresh signature. publishDrama serialises the options
 * with optionsJson and posts everything in one request. detach clears host and view, so answers
 * that arrive later reach only callbacks passed in as arguments.
 */
package com.soltarix.mktv.shortvideo.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ListData;
import com.soltarix.mktv.api.model.PublishShortVideoBean;
import com.soltarix.mktv.api.model.QcloudSignature;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.shortvideo.bean.DramaDetailBean;
import com.soltarix.mktv.shortvideo.bean.DramaItemBean;
import com.soltarix.mktv.shortvideo.bean.DramaOption;
import com.soltarix.mktv.shortvideo.contract.DramaContract;
import com.soltarix.mktv.shortvideo.contract.DramaDetailContract;
import com.soltarix.mktv.shortvideo.model.DramaShotModel;
import com.soltarix.mktv.shortvideo.videoupload.UploadTask;
import com.soltarix.mktv.shortvideo.videoupload.UploadVideoIntentService;
import com.soltarix.mktv.shortvideo.videoupload.VideoUploader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads dramas (the list, one drama's options and shots, a user's own drama) and films them out:
 * each take goes up through UploadVideoIntentService (which posts events 124/125/126), the GIF
 * cover through VideoUploader, and the whole drama is published in one request. Answers go to the
 * host, through whichever DramaContract interfaces it implements, and to the view attached.
 */
public class DramaPresenter<V> {
    /**
     * The object given at construction; as() checks it second, and detach nulls it.
     */
    protected Object host;
    /**
     * Checked first by as(); null until attachView is called.
     */
    protected V view;

    /** Told of the upload signature that takes are sent with. */
    public interface UploadCallback {
        void onTokenReceived(String token);
    }

    /** Told how one take's upload goes. */
    public interface UploadListener {
        void onProgress(String choiceId, long uploadedBytes, long totalBytes);

        void onComplete(String choiceId, UploadTask.UploadError error);

        void onFailure();
    }

    /** One take to upload and who hears about it. */
    public class UploadRequest {
        final String videoPath;
        final UploadListener listener;

        public UploadRequest(String videoPath, UploadListener listener) {
            this.videoPath = videoPath;
            this.listener = listener;
        }
    }

    public DramaPresenter(Object host) {
        this.host = host;
    }

    public void attachView(V view) {
        this.view = view;
    }

    /**
     * After this, as() returns null for every type, so requests still in flight finish silently.
     * Callbacks passed directly to uploadVideo, uploadGifCover or publishDrama are still called.
     */
    public void detach() {
        host = null;
        view = null;
    }

    /**
     * Returns the view cast to the type when it implements it, otherwise the host if that does,
     * else null. When both implement the type, only the view hears. Example: a host that
     * implements only ShotView, with no view attached, answers a ShotView lookup, while a
     * PublishListener lookup returns null.
     */
    private <T> T as(Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        return type.isInstance(host) ? type.cast(host) : null;
    }

    /**
     * The list goes to a DramaView found through as(); with none, the answer is dropped before it
     * is inspected.
     */
    public void requestDramaList(Context context) {
        new ApiClient.RequestBuilder().setUrl(ApiUrls.shortVideoDramaList).build()
                .getWithQuery(new JsonCallback<ResultData<ListData<DramaItemBean>>>() {
                    @Override
                    public void onSuccess(ResultData<ListData<DramaItemBean>> result, String raw, int code) {
                        DramaContract.DramaView v = as(DramaContract.DramaView.class);
                        if (v == null)
                            return;
                        if (result != null && result.getCode() == 0) {
                            // Missing data or a missing list becomes an empty list, so on code 0
                            // the view never receives null.
                            List<DramaItemBean> list = result.getData() == null ? null : result.getData().getList();
                            v.onDramaListLoaded(list == null ? new ArrayList<DramaItemBean>() : list);
                        } else {
                            // Without a parsed result, the HTTP code and raw body stand in for the
                            // server code and message.
                            v.onLoadFailed(result == null ? code : result.getCode(), result == null ? raw : result.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        DramaContract.DramaView v = as(DramaContract.DramaView.class);
                        if (v != null)
                            v.onLoadFailed(code, msg);
                    }
                });
    }

    /**
     * A drama to film, by its id: the detail, then its shots.
     */
    public void loadDramaDetail(Context context, String dramaId) {
        new ApiClient.RequestBuilder().setUrl(ApiUrls.shortVideoDramaDetail)
                .addParam("drama_id", dramaId).build()
                .getWithQuery(new JsonCallback<ResultData<DramaDetailBean>>() {
                    @Override
                    public void onSuccess(ResultData<DramaDetailBean> result, String raw, int code) {
                        // Success needs code 0 and data; everything else, transport failures
                        // included, goes through deliverError.
                        if (result != null && result.getCode() == 0 && result.getData() != null) {
                            deliverDetail(result.getData());
                        } else {
                            deliverError(result == null ? code : result.getCode(), result == null ? raw : result.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        deliverError(code, msg);
                    }
                });
    }

    /**
     * A user's own drama, by the short video that carries it and its author.
     */
    public void loadDramaDetail(Context context, String shortVideoId, int authorId) {
        new ApiClient.RequestBuilder().setUrl(ApiUrls.shortVideoDramaInfoV2)
                .addParam("short_video_id", shortVideoId)
                .addParam("author_id", authorId).build()
                .getWithQuery(new JsonCallback<ResultData<DramaDetailBean>>() {
                    @Override
                    public void onSuccess(ResultData<DramaDetailBean> result, String raw, int code) {
                        // Answers from this overload go only to a DramaCallback; it neither builds
                        // shots nor calls deliverDetail.
                        DramaContract.DramaCallback v = as(DramaContract.DramaCallback.class);
                        if (v == null)
                            return;
                        if (result != null && result.getCode() == 0 && result.getData() != null) {
                            DramaDetailBean detail = result.getData();
                            // The example url is reported only when it is non-empty, and before
                            // the options.
                            if (!TextUtils.isEmpty(detail.getExampleUrl()))
                                v.onExampleUrl(detail.getExampleUrl());
                            v.onOptionsLoaded(detail.getOption() == null ? new ArrayList<DramaOption>() : detail.getOption());
                        } else {
                            v.onLoadError(result == null ? code : result.getCode(), result == null ? raw : result.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        DramaContract.DramaCallback v = as(DramaContract.DramaCallback.class);
                        if (v != null)
                            v.onLoadError(code, msg);
                    }
                });
    }

    /**
     * Shots are built once, before any listener is looked up. Each listener found gets the detail
     * first and then the shots, and an object implementing several of these types receives every
     * matching call. The DramaDetailContract listener is passed true as the flag where the other
     * two are passed false.
     */
    protected void deliverDetail(DramaDetailBean detail) {
        List<DramaShotModel> shots = toShots(detail);
        DramaContract.PublishListener p = as(DramaContract.PublishListener.class);
        if (p != null) {
            p.onDetailLoaded(detail, false);
            p.onShotsReady(shots);
        }
        DramaContract.ShotView s = as(DramaContract.ShotView.class);
        if (s != null) {
            s.onDramaDetail(detail, false);
            s.onDramaShots(shots);
        }
        DramaDetailContract.PublishListener d = as(DramaDetailContract.PublishListener.class);
        if (d != null) {
            d.onDramaDetail(detail, true);
            d.onShotsLoaded(shots);
        }
    }

    /**
     * A ShotView hears nothing on error. The DramaDetailContract listener first gets a null detail
     * and then the error.
     */
    protected void deliverError(int code, String msg) {
        DramaContract.PublishListener p = as(DramaContract.PublishListener.class);
        if (p != null)
            p.onErrorCode(code, msg);
        DramaDetailContract.PublishListener d = as(DramaDetailContract.PublishListener.class);
        if (d != null) {
            d.onDramaDetail(null, false);
            d.onError(code, msg);
        }
    }

    /**
     * Groups the options by the shot (layer) they belong to, in the order the shots first appear.
     */
    public static List<DramaShotModel> toShots(DramaDetailBean detail) {
        // LinkedHashMap keeps insertion order, so shots come out in the order their layer first
        // appears. Example: options on layers A, B, A give two shots: A holding two options, then
        // B holding one.
        Map<String, DramaShotModel> shots = new LinkedHashMap<>();
        if (detail != null && detail.getOption() != null) {
            for (DramaOption option : detail.getOption()) {
                // Options with a null layer name are grouped together under a shot named with the
                // empty string.
                String layer = option.getLayerName() == null ? "" : option.getLayerName();
                DramaShotModel shot = shots.get(layer);
                if (shot == null) {
                    shot = new DramaShotModel();
                    shot.setName(layer);
                    // Each shot's description comes from the first option of its layer; the
                    // descriptions of later options in that layer are ignored.
                    shot.setDescription(option.getDescription());
                    shots.put(layer, shot);
                }
                shot.getList().add(option);
            }
        }
        return new ArrayList<>(shots.values());
    }

    /**
     * Sends one take through the upload service, asking for the upload signature first when there
     * is none yet (told to callback). A failed signature request is told to the request's listener.
     */
    public void uploadVideo(final Context context, final UploadCallback callback, final UploadRequest request,
                            final String choiceId, final String videoPath, final String cover, String signature) {
        // With a signature already in hand, no request is made and callback is not told anything.
        if (!TextUtils.isEmpty(signature)) {
            UploadVideoIntentService.startUpload(context, choiceId, videoPath, cover, signature);
            return;
        }
        requestSignature(new SignatureListener() {
            @Override
            public void onSignature(String sig) {
                if (callback != null)
                    callback.onTokenReceived(sig);
                UploadVideoIntentService.startUpload(context, choiceId, videoPath, cover, sig);
            }

            @Override
            public void onError(int code, String msg) {
                // Only the request's listener hears about a signature failure; the upload service
                // is never started.
                if (request != null && request.listener != null)
                    request.listener.onFailure();
            }
        });
    }

    interface SignatureListener {
        void onSignature(String signature);

        void onError(int code, String msg);
    }

    /**
     * Posts to the signature endpoint, and exactly one listener method runs per answer: the
     * signature on code 0 with data, otherwise the server code and message, or the HTTP code and
     * raw body when nothing was parsed.
     */
    void requestSignature(final SignatureListener listener) {
        new ApiClient.RequestBuilder().setUrl(ApiUrls.shortVideoApplySignatureV2).build()
                .post(new JsonCallback<ResultData<QcloudSignature>>() {
                    @Override
                    public void onSuccess(ResultData<QcloudSignature> result, String raw, int code) {
                        if (result != null && result.getCode() == 0 && result.getData() != null) {
                            listener.onSignature(result.getData().getSignature());
                        } else {
                            listener.onError(result == null ? code : result.getCode(), result == null ? raw : result.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        listener.onError(code, msg);
                    }
                });
    }

    /**
     * Uploads the drama's GIF cover; the url goes to the PublishCallback (the given one, else the
     * host), a failure to its onPublishFailed.
     */
    public void uploadGifCover(final Context context, final File gif, final DramaContract.PublishCallback callback) {
        // The cover always asks for a new signature; a signature held from take uploads is not
        // reused.
        requestSignature(new SignatureListener() {
            @Override
            public void onSignature(String signature) {
                // A new uploader is created for each cover upload.
                VideoUploader uploader = new VideoUploader(context, "gif");
                UploadTask.UploadParams params = new UploadTask.UploadParams();
                params.signature = signature;
                params.videoPath = gif.getAbsolutePath();
                uploader.setUploadListener(new UploadTask.UploadListener() {
                    @Override
                    public void onProgress(long uploadBytes, long totalBytes) {
                    }

                    @Override
                    public void onComplete(UploadTask.UploadError result) {
                        // The fallback callback is looked up when the upload completes, so if the
                        // presenter was detached in the meantime and no callback was passed,
                        // nobody is told.
                        DramaContract.PublishCallback cb = callback != null ? callback : as(DramaContract.PublishCallback.class);
                        if (cb == null)
                            return;
                        // Upload code 0 yields the cover url; any other code is reported as a
                        // publish failure.
                        if (result.code == 0)
                            cb.onGifCoverReady(result.videoUrl);
                        else
                            cb.onPublishFailed();
                    }
                });
                uploader.upload(params);
            }

            @Override
            public void onError(int code, String msg) {
                DramaContract.PublishCallback cb = callback != null ? callback : as(DramaContract.PublishCallback.class);
                if (cb != null)
                    cb.onPublishFailed();
            }
        });
    }

    /**
     * Publishes a filmed drama: its id, type, cover, GIF cover and every option's uploaded take.
     * The new video's id and audit status go to callback.onRecordFinished.
     */
    public void publishDrama(Context context, String dramaId, String type, String cover, String gifCover,
                             List<DramaOption> options, final DramaContract.PublishCallback callback) {
        // The drama id, type, covers and the serialised options all go out in a single post.
        new ApiClient.RequestBuilder().setUrl(ApiUrls.shortVideoPublishInteractionUgc)
                .addParam("drama_id", dramaId)
                .addParam("type", type)
                .addParam("cover", cover)
                .addParam("gif_cover", gifCover)
                .addParam("options", optionsJson(options))
                .build()
                .post(new JsonCallback<ResultData<PublishShortVideoBean>>() {
                    @Override
                    public void onSuccess(ResultData<PublishShortVideoBean> result, String raw, int code) {
                        // Without a callback the answer is dropped; unlike uploadGifCover, this
                        // method does not fall back to as().
                        if (callback == null)
                            return;
                        if (result != null && result.getCode() == 0 && result.getData() != null) {
                            callback.onRecordFinished(result.getData().getShortVideoId(), result.getData().getAuditStatus());
                        } else {
                            callback.onPublishFailed();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (callback != null)
                            callback.onPublishFailed();
                    }
                });
    }

    /**
     * Each option becomes one JSON object with eight keys, in list order; a null or empty list
     * gives "[]". Android's JSONObject.put leaves out a key whose value is null. The checked
     * JSONException is rethrown unchecked, so callers do not have to handle it.
     */
    static String optionsJson(List<DramaOption> options) {
        JSONArray array = new JSONArray();
        if (options != null) {
            for (DramaOption option : options) {
                JSONObject o = new JSONObject();
                try {
                    o.put("choice_id", option.getChoiceId());
                    o.put("choice_name", option.getChoiceName());
                    o.put("parent_choice_id", option.getParentChoiceId());
                    o.put("video_url", option.getVideoURL());
                    o.put("cover", option.getCover());
                    o.put("width", option.getWidth());
                    o.put("height", option.getHeight());
                    o.put("duration", option.getDuration());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                array.put(o);
            }
        }
        return array.toString();
    }
}
