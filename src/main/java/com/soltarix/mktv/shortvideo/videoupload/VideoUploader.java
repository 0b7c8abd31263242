/*
 * Uploads a video file and, if one exists, its cover on a new background thread, then reports the
 * outcome on the main thread. publishVideo clears the cancel flag and starts the thread. send
 * checks the files, adds their sizes into one total and calls post for the video and then the
 * cover. post streams the bytes, counts them into a shared counter and parses the service's JSON
 * answer. Any IOException, cancellation included, becomes an error code rather than a thrown
 * exception, and finish delivers the single result to the listener.
 */
package com.soltarix.mktv.shortvideo.videoupload;

import android.content.Context;
import android.net.Uri;

import com.soltarix.mktv.App;
import com.soltarix.mktv.MKApplicationLike;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads a recorded video and its cover to the video-upload service with the signature that
 * apply-signature gave, on a worker thread. Each file is POSTed to BASE_URL + "vod/upload"
 * (query: signature, type video|cover, name, customId) and the service answers
 * {"code":0,"data":{"file_id":..., "url":...}}. Progress counts both files' bytes.
 */
public class VideoUploader {
    /**
     * Bytes read and written per step, which sets how often progress is reported and cancellation
     * is checked.
     */
    private static final int CHUNK = 16 * 1024;

    private final Context context;
    private final String customId;
    private UploadTask.UploadListener listener;
    /**
     * Volatile because cancelPublish sets it on the caller's thread while the upload thread reads
     * it.
     */
    private volatile boolean cancelled;

    /**
     * The answer MultiDramaPreviewAndPublishActivity reads; same codes as UploadTask.UploadError.
     */
    public static class UploadResult {
        public int retCode;
        public String descMsg;
        public String videoId;
        public String videoURL;
        public String coverURL;
    }

    public VideoUploader(Context context, String customId) {
        this.context = context;
        this.customId = customId;
    }

    /**
     * setListener and setUploadListener set the same field; each callback uses whatever listener
     * is set when it fires.
     */
    public void setListener(UploadTask.UploadListener listener) {
        this.listener = listener;
    }

    public void setUploadListener(UploadTask.UploadListener listener) {
        this.listener = listener;
    }

    /**
     * Same as publishVideo.
     */
    public void upload(UploadTask.UploadParams params) {
        publishVideo(params);
    }

    public void publishVideo(final UploadTask.UploadParams params) {
        cancelled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                finish(send(params));
            }
        }, "VideoUploader").start();
    }

    /**
     * Only sets the flag; the upload thread sees it at its next chunk and ends with code 1002.
     */
    public void cancelPublish() {
        cancelled = true;
    }

    private UploadTask.UploadError send(UploadTask.UploadParams params) {
        File video = params.videoPath == null ? null : new File(params.videoPath);
        File cover = params.coverPath == null ? null : new File(params.coverPath);
        if (video == null || !video.isFile()) {
            return new UploadTask.UploadError(1001, "1001|视频文件不存在");
        }
        // A missing cover adds nothing to the total and is not uploaded: a 3,000,000-byte video
        // with no cover gives a total of 3,000,000.
        long total = video.length() + (cover != null && cover.isFile() ? cover.length() : 0);
        // A one-element array, so both post calls add to the same running count; once the video
        // reaches 3,000,000, cover progress continues from there.
        long[] sent = {0};
        try {
            JSONObject videoData = post(video, "video", params.signature, sent, total);
            String coverUrl = null;
            if (cover != null && cover.isFile()) {
                coverUrl = post(cover, "cover", params.signature, sent, total).optString("url", null);
            }
            UploadTask.UploadError ok = new UploadTask.UploadError(0, "ok");
            ok.videoId = videoData.optString("file_id", null);
            ok.videoUrl = videoData.optString("url", null);
            ok.coverUrl = coverUrl;
            return ok;
        } catch (CancelledException e) {
            return new UploadTask.UploadError(1002, "1002|已取消");
        } catch (IOException e) {
            return new UploadTask.UploadError(1003, "1003|" + e.getMessage());
        }
    }

    /**
     * An IOException, so a cancel can leave post through its throws clause and run its finally
     * blocks.
     */
    private static final class CancelledException extends IOException {
    }

    private JSONObject post(File file, String type, String signature, long[] sent, long total) throws IOException {
        String url = Uri.parse(MKApplicationLike.BASE_URL + "vod/upload").buildUpon()
                .appendQueryParameter("signature", signature == null ? "" : signature)
                .appendQueryParameter("type", type)
                .appendQueryParameter("name", file.getName())
                .appendQueryParameter("customId", customId)
                .build().toString();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Fixed-length mode streams the body without buffering all of it; the bytes written
            // must equal the file's length.
            conn.setFixedLengthStreamingMode(file.length());
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            InputStream in = new FileInputStream(file);
            OutputStream out = conn.getOutputStream();
            try {
                byte[] buf = new byte[CHUNK];
                int n;
                while ((n = in.read(buf)) > 0) {
                    // Checked after each read and before the write, so a cancel stops within one
                    // chunk.
                    if (cancelled) {
                        throw new CancelledException();
                    }
                    out.write(buf, 0, n);
                    sent[0] += n;
                    if (listener != null) {
                        listener.onProgress(sent[0], total);
                    }
                }
            } finally {
                in.close();
                out.close();
            }
            int status = conn.getResponseCode();
            // Error statuses are read from the error stream, which may be null, in which case the
            // body is empty.
            InputStream body = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String text = body == null ? "" : readAll(body);
            if (status >= 400) {
                throw new IOException("HTTP " + status + " " + text);
            }
            JSONObject json = new JSONObject(text);
            // A missing code counts as -1, so it is treated as a refusal, like any nonzero code.
            if (json.optInt("code", -1) != 0) {
                throw new IOException(json.optString("message", "upload refused"));
            }
            JSONObject data = json.optJSONObject("data");
            // An answer without data returns an empty object, whose optString lookups then give
            // null ids and urls.
            return data == null ? new JSONObject() : data;
        } catch (org.json.JSONException e) {
            // Unparseable JSON becomes an IOException, so send reports it as code 1003.
            throw new IOException("bad answer: " + e.getMessage());
        } finally {
            conn.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            // Reads to the end of the stream and decodes it as UTF-8; the stream is closed even on
            // error.
            return bos.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private void finish(final UploadTask.UploadError result) {
        // Moves the result to the main thread, where onComplete runs.
        App.postMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(result);
                }
            }
        });
    }
}
