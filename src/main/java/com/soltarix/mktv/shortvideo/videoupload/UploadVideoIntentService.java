/*
 * Runs video uploads on the IntentService worker thread, driven by intents built by startUpload
 * and cancelUpload. An upload intent creates a VideoUploader for the current login uid, stores it
 * in a static map under the caller's id, and calls publishVideo. A cancel intent looks that id up,
 * removes it and cancels the uploader. Results go out as EventBus messages holding a DramaOption
 * keyed by the caller's id: 124 for progress, 125 for success and 126 for failure. Because the map
 * is static, a later cancel intent can find an uploader started by an earlier intent.
 */
package com.soltarix.mktv.shortvideo.videoupload;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.soltarix.mktv.common.event.Events.EventMessage;
import com.soltarix.mktv.login.manager.LoginManager;
import com.soltarix.mktv.shortvideo.bean.DramaOption;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class UploadVideoIntentService extends android.app.IntentService {
    public static String TAG = "UploadVideoService";
    /**
     * Created lazily by publish. Entries are removed only by cancelPublish.
     */
    private static Map<String, VideoUploader> uploadMap;
    private static long lastUpdate = 0;

    public UploadVideoIntentService() {
        super("UploadVideoIntentService");
    }

    public static void startUpload(Context context, String id, String srcFilePath, String coverFileUrl, String
            signature) {
        // An explicit intent to this service. IntentService queues it and handles intents one at a
        // time on its worker thread, so startService returns at once.
        Intent intent = new Intent(context, UploadVideoIntentService.class);
        intent.setAction("com.soltarix.mktv.shortvideo.videoupload.action.UPLOAD");
        intent.putExtra("com.soltarix.mktv.shortvideo.videoupload.extra.VIDEO_ID", id);
        intent.putExtra("com.soltarix.mktv.shortvideo.videoupload.extra.VIDEO_URL", srcFilePath);
        intent.putExtra("com.soltarix.mktv.shortvideo.videoupload.extra.COVER_URL", coverFileUrl);
        intent.putExtra("com.soltarix.mktv.shortvideo.videoupload.extra.SIGNATURE", signature);
        context.startService(intent);
    }

    public static void cancelUpload(Context context, String id) {
        Intent intent = new Intent(context, UploadVideoIntentService.class);
        intent.setAction("com.soltarix.mktv.shortvideo.videoupload.action.CANCLE_UPLOAD");
        intent.putExtra("com.soltarix.mktv.shortvideo.videoupload.extra.VIDEO_ID", id);
        // A cancel goes through the same queue, so it is handled only after onHandleIntent has
        // returned for every earlier intent.
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The system can deliver a null intent when it restarts the service; such an intent is
        // ignored.
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.soltarix.mktv.shortvideo.videoupload.action.UPLOAD".equals(action)) {
                final String id = intent.getStringExtra("com.soltarix.mktv.shortvideo.videoupload.extra.VIDEO_ID");
                final String videoUrl = intent.getStringExtra("com.soltarix.mktv.shortvideo.videoupload.extra.VIDEO_URL");
                final String coverUrl = intent.getStringExtra("com.soltarix.mktv.shortvideo.videoupload.extra.COVER_URL");
                final String signature = intent.getStringExtra("com.soltarix.mktv.shortvideo.videoupload.extra.SIGNATURE");
                publish(id, videoUrl, coverUrl, signature);
            } else if ("com.soltarix.mktv.shortvideo.videoupload.action.CANCLE_UPLOAD".equals(action)) {
                final String id = intent.getStringExtra("com.soltarix.mktv.shortvideo.videoupload.extra.VIDEO_ID");
                cancelPublish(id);
            }
        }
    }

    /**
     * 取消上传
     */
    private void cancelPublish(String videoId) {
        // If no upload has run in this process, the map is still null and the cancel is dropped
        // without a log.
        if (null != uploadMap) {
            VideoUploader uploader = uploadMap.get(videoId);
            if (null != uploader) {
                // The entry is removed before cancelling, so a repeated cancel for the same id
                // logs "fail".
                uploadMap.remove(videoId);
                uploader.cancelPublish();
                Log.e(TAG, "canclePublish");
            } else {
                Log.e(TAG, "canclePublish fail");
            }
        }
    }

    private void publish(final String videoId, String videoPath, String coverPath, String signature) {
        // Only a single thread reaches this lazy creation, because onHandleIntent calls run one at
        // a time on the worker thread.
        if (null == uploadMap) {
            uploadMap = new HashMap<>();
        }

        // Concatenating with "" turns the uid into a String whatever its numeric type.
        VideoUploader uploader = new VideoUploader(this, "" + LoginManager.getInstance().getUid());
        UploadTask.UploadParams params = new UploadTask.UploadParams();
        params.signature = signature;
        params.videoPath = videoPath;
        params.coverPath = coverPath;
        // put replaces any uploader already stored under the same id, so a later cancel reaches
        // only the newest one.
        uploadMap.put(videoId, uploader);
        uploader.setListener(new UploadTask.UploadListener() {
            @Override
            public void onProgress(long percent, long total) {
                // Only percent is forwarded, paired with the caller's id captured from publish;
                // total is dropped.
                EventBus.getDefault().post(new EventMessage<>(124, new DramaOption(videoId, percent)));
            }

            @Override
            public void onComplete(UploadTask.UploadError result) {
                // This logs the id from the upload result, while the events below carry the
                // videoId captured from publish.
                Log.e(TAG, "onPublishComplete " + result.videoId);
                // retCode 0 posts 125 with the caller's id plus the returned video and cover URLs.
                // Any other code posts 126 with only the caller's id.
                if (result.retCode == 0) {
                    EventBus.getDefault().post(new EventMessage<>(125, new DramaOption(videoId, result.videoUrl, result.coverUrl)));
                } else {
                    EventBus.getDefault().post(new EventMessage<>(126, new DramaOption
                            (videoId)));
                    Log.e(TAG, "onPublishComplete " + result.retCode + " " + result.descMsg);
                }
            }
        });
        // The listener is set before publishing starts, so no progress or completion callback can
        // be missed.
        uploader.publishVideo(params);
    }
}
