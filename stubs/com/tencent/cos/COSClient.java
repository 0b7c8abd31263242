// Stand-in for the Tencent COS (Cloud Object Storage) Android SDK, not served by any registry. The client stores each uploaded file in a folder of the app standing for the bucket
// (files/cos/<bucket>/<path>), reports progress while copying, and answers with the stored file's
// address. A request without signature, a missing source file, a wrong SHA-1, or a path already taken
// by other content with insertOnly "1" fails with the service's kind of error code. Listeners are told
// on the main thread.
package com.tencent.cos;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;
import com.tencent.cos.task.listener.IUploadTaskListener;
import com.tencent.cos.utils.SHA1Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Unlike the real COS SDK, which sends each request over the network to Tencent's service, this
 * stub never leaves the device, and the signature is only checked for being non-empty, never
 * verified.
 */
public class COSClient {

    public static final int ERROR_SIGN = -97;
    public static final int ERROR_SOURCE = -1;
    public static final int ERROR_SHA = -181;
    public static final int ERROR_EXISTS = -177;
    public static final int ERROR_CANCELLED = -2;

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String appId;
    private final COSConfig config;
    private final java.util.Map<Integer, COSRequest> running = new java.util.concurrent.ConcurrentHashMap<>();

    public COSClient(Context context, String appId, COSConfig config, String persistenceId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
        this.config = config == null ? new COSConfig() : config;
    }

    /** Uploads in the background; the request's listener hears the outcome. */
    public void putObject(final PutObjectRequest request) {
        running.put(request.getRequestId(), request);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    upload(request);
                } finally {
                    running.remove(request.getRequestId());
                }
            }
        });
    }

    public void cancelTask(COSRequest request) {
        request.cancel();
    }

    /** Cancels the running request of this id; false when there is none. */
    public boolean cancelTask(int requestId) {
        COSRequest request = running.get(requestId);
        if (request == null) {
            return false;
        }
        request.cancel();
        return true;
    }

    private File bucketDir(String bucket) {
        return new File(new File(context.getFilesDir(), "cos"), TextUtils.isEmpty(bucket) ? "default" : bucket);
    }

    private void upload(final PutObjectRequest request) {
        if (TextUtils.isEmpty(request.getSign())) {
            fail(request, ERROR_SIGN, "signature is missing");
            return;
        }
        File source = request.getSrcPath() == null ? null : new File(request.getSrcPath());
        if (source == null || !source.isFile()) {
            fail(request, ERROR_SOURCE, "source file not found: " + request.getSrcPath());
            return;
        }
        String cosPath = request.getCosPath() == null ? "/" + source.getName() : request.getCosPath();
        String sha = SHA1Utils.getFileSha1(source.getPath());
        if (!TextUtils.isEmpty(request.getSha()) && !request.getSha().equalsIgnoreCase(sha)) {
            fail(request, ERROR_SHA, "sha1 does not match the file");
            return;
        }
        File target = new File(bucketDir(request.getBucket()), cosPath.startsWith("/") ? cosPath.substring(1) : cosPath);
        if (target.exists() && "1".equals(request.getInsertOnly())) {
            String storedSha = SHA1Utils.getFileSha1(target.getPath());
            if (sha == null || !sha.equals(storedSha)) {
                fail(request, ERROR_EXISTS, "file already exists");
                return;
            }
            succeed(request, target, cosPath);
            return;
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            fail(request, ERROR_SOURCE, "cannot store the file");
            return;
        }
        final long total = source.length();
        // Slice settings only size the copy buffer here, so a slice size of 0 becomes a 1-byte
        // buffer; the real SDK uploads a sliced file as a series of separate part requests.
        int step = request.isSliceFlag() ? Math.max(1, request.getSlice_size()) : 64 * 1024;
        File temp = new File(target.getPath() + ".part");
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[step];
            long done = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (request.isCancelled()) {
                    break;
                }
                out.write(buffer, 0, read);
                done += read;
                progress(request, done, total);
            }
        } catch (IOException e) {
            temp.delete();
            fail(request, ERROR_SOURCE, e.getMessage());
            return;
        }
        if (request.isCancelled()) {
            temp.delete();
            final COSResult result = new COSResult();
            result.code = ERROR_CANCELLED;
            result.msg = "cancelled";
            post(new Runnable() {
                @Override
                public void run() {
                    IUploadTaskListener listener = request.getListener();
                    if (listener != null) {
                        listener.onCancel(request, result);
                    }
                }
            });
            return;
        }
        if ((target.exists() && !target.delete()) || !temp.renameTo(target)) {
            temp.delete();
            fail(request, ERROR_SOURCE, "cannot store the file");
            return;
        }
        succeed(request, target, cosPath);
    }

    private void progress(final COSRequest request, final long done, final long total) {
        post(new Runnable() {
            @Override
            public void run() {
                IUploadTaskListener listener = request.getListener();
                if (listener != null) {
                    listener.onProgress(request, done, total);
                }
            }
        });
    }

    private void succeed(final COSRequest request, File stored, String cosPath) {
        final PutObjectResult result = new PutObjectResult();
        result.code = 0;
        result.msg = "SUCCESS";
        // The addresses reported here are local file: URIs, where the real service answers with a
        // URL for the stored object.
        result.access_url = Uri.fromFile(stored).toString();
        result.source_url = result.access_url;
        result.url = result.access_url;
        result.resource_path = "/" + appId + "/" + request.getBucket() + cosPath;
        post(new Runnable() {
            @Override
            public void run() {
                IUploadTaskListener listener = request.getListener();
                if (listener != null) {
                    listener.onSuccess(request, result);
                }
            }
        });
    }

    private void fail(final COSRequest request, int code, String message) {
        final COSResult result = new COSResult();
        result.code = code;
        result.msg = message;
        post(new Runnable() {
            @Override
            public void run() {
                IUploadTaskListener listener = request.getListener();
                if (listener != null) {
                    listener.onFailed(request, result);
                }
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
