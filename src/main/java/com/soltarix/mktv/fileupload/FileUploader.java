/*
 * Uploads images and log files to COS in two steps: fetch a signature through CosManager, then
 * submit a PutObjectRequest to the shared client, with a path built from the file name and the MD5
 * of its content. SDK listener events are mapped onto UploadCallback, whose default failure
 * methods pass a failure down a chain, so implementers can override at whichever level suits them.
 * CosManager.init must have run first, because putImage and putLog read its bucket and client. Log
 * uploads also set 1 MiB slices and a SHA-1 of the file.
 */
package com.soltarix.mktv.fileupload;

import com.soltarix.mktv.api.request.DataCallback;
import com.soltarix.mktv.common.util.FileUtils;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.util.StorageUtils;
import com.soltarix.mktv.fileupload.model.SignBean;
import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;
import com.tencent.cos.task.listener.IUploadTaskListener;
import com.tencent.cos.utils.SHA1Utils;

import java.io.File;
import java.util.List;

import okio.ByteString;

public class FileUploader {

    /**
     * Only onProgress and onSuccess must be implemented; a failure that reaches the empty
     * onException without any level being overridden is dropped.
     */
    public interface UploadCallback {
        void onProgress(int progress);

        void onSuccess(String url);

        /** By default handed on to onException. */
        default void onError(Exception e) {
            onException(e);
        }

        /**
         * Last link of the default failure chain.
         */
        default void onException(Exception e) {
        }

        /** A failure with the file (or key) and why; by default handed on to onError. */
        default void onFailure(String filePath, String errorInfo) {
            onError(filePath, errorInfo);
        }

        /** The same failure as onFailure; by default handed on to onError(Exception). */
        default void onError(String filePath, String errorInfo) {
            onError(new Exception(errorInfo));
        }
    }

    /** Uploads a picture (see uploadImage). */
    public static void upload(final String filePath, final UploadCallback callback) {
        uploadImage(filePath, callback);
    }

    /**
     * The key is "/img/" + file name + the MD5 of the whole file in hex (32 characters) + the
     * extension with its dot. The path must contain a dot, or substring throws. Files with the same
     * name and the same content get the same key.
     */
    public static String getImageKey(String filePath) {
        String fileName = FileUtils.getFileName(new File(filePath));
        // The whole file is read into memory to hash it, so the key costs as much memory as the
        // file is large.
        byte[] data = StorageUtils.readFileBytes(filePath);
        String md5 = ByteString.of(data).md5().hex();
        // For "/sdcard/pics/photo.jpg" this yields ".jpg"; if the only dot is in a directory name,
        // the extension runs from that dot to the end of the path.
        String extension = filePath.substring(filePath.lastIndexOf("."), filePath.length());
        return "/img/" + fileName + md5 + extension;
    }

    /**
     * Same key scheme as getImageKey, but under "/log/".
     */
    public static String getLogKey(String filePath) {
        String fileName = FileUtils.getFileName(new File(filePath));
        byte[] data = StorageUtils.readFileBytes(filePath);
        String md5 = ByteString.of(data).md5().hex();
        String extension = filePath.substring(filePath.lastIndexOf("."), filePath.length());
        return "/log/" + fileName + md5 + extension;
    }

    /**
     * Nothing is uploaded until the signature arrives; a failed signature fetch reports the local
     * file path, not a key.
     */
    public static void uploadImage(final String filePath, final UploadCallback callback) {
        CosManager.getInstance().fetchSign(new DataCallback<SignBean>() {
            @Override
            public void onSuccess(SignBean data) {
                String sign = data.getSign();
                FileUploader.putImage(sign, filePath, callback);
            }

            // Only single results matter here; a list response is ignored.
            @Override
            public void onListSuccess(List<SignBean> data) {

            }

            @Override
            public void onFailure(int code, String message) {
                if (callback != null) {
                    callback.onFailure(filePath, message);
                }
            }
        });
    }

    /**
     * The key is computed before the request, so the listener can report it and build the public
     * URL from it.
     */
    private static void putImage(String sign, final String filePath, final UploadCallback callback) {
        final String key = getImageKey(filePath);
        PutObjectRequest request = new PutObjectRequest();
        request.setBucket(CosManager.getInstance().bucket);
        request.setCosPath(key);
        request.setSrcPath(filePath);
        // Marks the upload insert-only, so it does not replace an object already stored at the
        // same path.
        request.setInsertOnly("1");
        request.setSign(sign);
        request.setListener(new IUploadTaskListener() {
            @Override
            public void onProgress(COSRequest cosRequest, long currentSize, long totalSize) {
                // Float division gives a percentage: 512 of 2048 bytes gives 25, and the int cast
                // truncates 33.3 to 33; a totalSize of 0 gives NaN, cast to 0, or infinity, cast
                // to Integer.MAX_VALUE.
                float percent = (float) currentSize / totalSize * 100;
                if (callback != null) {
                    callback.onProgress((int) percent);
                }
            }

            @Override
            public void onCancel(COSRequest cosRequest, COSResult cosResult) {
                if (callback != null) {
                    // Cancellation reports an empty path rather than the key.
                    callback.onFailure("", "用户取消上传");
                }
            }

            @Override
            public void onSuccess(COSRequest cosRequest, COSResult cosResult) {
                if (callback != null) {
                    PutObjectResult result = (PutObjectResult) cosResult;
                    // Only a non-null result with code 0 counts as success; any other result goes
                    // to onFailure with the key.
                    if (result != null && result.code == 0) {
                        // The key already starts with a slash, so it is appended straight to the
                        // host.
                        String url = "https://img.uploads.example" + key;
                        callback.onSuccess(url);
                    } else {
                        callback.onFailure(key, "上传失败！");
                    }
                }
            }

            @Override
            public void onFailed(COSRequest cosRequest, COSResult cosResult) {
                // A null result means no failure callback is made at all.
                if (callback != null && cosResult != null) {
                    callback.onFailure(key, cosResult.msg);
                }
            }
        });
        // Uses the shared client, so it is null and this throws if CosManager.init has not run.
        CosManager.getInstance().client.putObject(request);
    }

    /**
     * Same two-step flow as uploadImage, ending in putLog with the log key.
     */
    public static void uploadLog(final String filePath, final UploadCallback callback) {
        CosManager.getInstance().fetchSign(new DataCallback<SignBean>() {
            @Override
            public void onSuccess(SignBean data) {
                String sign = data.getSign();
                FileUploader.putLog(sign, filePath, callback);
            }

            @Override
            public void onListSuccess(List<SignBean> data) {

            }

            @Override
            public void onFailure(int code, String message) {
                if (callback != null) {
                    callback.onFailure(filePath, message);
                }
            }
        });
    }

    /**
     * Unlike putImage, this logs every listener event even when callback is null, and reports SDK
     * failures through onError(Exception) carrying the SDK's code and message.
     */
    private static void putLog(String sign, String filePath, final UploadCallback callback) {
        final String key = getLogKey(filePath);
        PutObjectRequest request = new PutObjectRequest();
        request.setBucket(CosManager.getInstance().bucket);
        request.setCosPath(key);
        request.setSrcPath(filePath);
        request.setInsertOnly("1");
        request.setSign(sign);
        request.setSliceFlag(true); // 用来指明是否需要做分片上传
        request.setSlice_size(1048576); // 用来指定分片上传时的分片大小
        request.setSha(SHA1Utils.getFileSha1(filePath)); // 计算文件的sha

        // 设置上传监听
        request.setListener(new IUploadTaskListener() {
            @Override
            public void onProgress(COSRequest cosRequest, long currentSize, long totalSize) {
                // Double arithmetic, then truncation: 3145728 of 4194304 bytes gives 75.
                long progress = (long) (100.0 * currentSize / totalSize);
                LogUtils.logError("uploadLog", "progress" + progress);
                if (callback != null) {
                    callback.onProgress((int) progress);
                }
            }

            @Override
            public void onCancel(COSRequest cosRequest, COSResult cosResult) {
                // Cancellation is logged and the callback is told.
                LogUtils.logError("uploadLog", "上传取消： ret =" + cosResult.code + "; msg =" + cosResult.msg);
                if (callback != null) {
                    callback.onFailure(key, "用户取消上传");
                }
            }

            @Override
            public void onSuccess(COSRequest cosRequest, COSResult cosResult) {
                // As in putImage, only code 0 counts as success.
                PutObjectResult result = (PutObjectResult) cosResult;
                // Builds one diagnostic string for the log and any error; each missing field
                // prints as "null".
                String info = " 上传结果： ret=" + result.code + "; msg =" + result.msg + "\n"
                        + " access_url= " + (result.access_url == null ? "null" : (result.access_url + "\n"))
                        + " resource_path= " + (result.resource_path == null ? "null" : (result.resource_path + "\n"))
                        + " url= " + (result.url == null ? "null" : result.url);
                LogUtils.logError("uploadLog", info);
                // The URL is built before the code check but is passed on only when code is 0.
                String url = "https://file.uploads.example" + key;
                if (callback != null) {
                    if (result.code == 0) {
                        callback.onSuccess(url);
                    } else {
                        callback.onError(new Exception(info));
                    }
                }
            }

            @Override
            public void onFailed(COSRequest cosRequest, COSResult cosResult) {
                // The SDK's code and message are wrapped in an Exception, so callers get onError
                // rather than onFailure.
                String info = "上传出错： ret =" + cosResult.code + "; msg =" + cosResult.msg;
                LogUtils.logError("uploadLog", info);
                if (callback != null) {
                    callback.onError(new Exception(info));
                }
            }
        });

        CosManager.getInstance().client.putObject(request);
    }

}
