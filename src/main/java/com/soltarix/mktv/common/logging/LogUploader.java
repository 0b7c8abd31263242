/*
 * Zips every entry from two log directories under external storage into one archive at the storage
 * root, uploads it, and on success deletes the sources and the archive and reports the returned
 * URL. `upload` checks and sets a static flag under synchronization and then does the work on a
 * new thread. The flag is cleared at every end point so that only one run proceeds at a time.
 */
package com.soltarix.mktv.common.logging;

import android.os.Environment;

import com.soltarix.mktv.App;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.util.DateUtils;
import com.soltarix.mktv.fileupload.FileUploader;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.view.custom.ToastUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LogUploader {
    /**
     * Set when an upload starts and cleared on every exit path: empty listing, exception, or an
     * upload callback. Any path that leaves it true blocks all later uploads.
     */
    private static volatile boolean uploading = false;

    /**
     * The synchronized check-and-set means a second call made while the flag is set only logs and
     * returns.
     */
    public static synchronized void upload() {
        if (uploading) {
            LogUtils.logError("UploadLogFile", "uploadLogs running ");
            return;
        }
        uploading = true;
        App.postNewThread(new Runnable() {
            @Override
            public void run() {
                uploading = true;
                String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
                String loggerDir = rootDir + File.separatorChar + "mktv/logger";
                String logDir = rootDir + File.separatorChar + "mktv/log";

                // `listFiles` returns null for a missing or unreadable directory, so both counts
                // treat null as zero.
                File[] loggers = new File(loggerDir).listFiles();
                File[] logs = new File(logDir).listFiles();
                int ll = loggers == null ? 0 : loggers.length;
                int lc = logs == null ? 0 : logs.length;
                List<File> files = new ArrayList<File>(ll + lc);
                if (loggers != null) {
                    files.addAll(Arrays.asList(loggers));
                }
                if (logs != null) {
                    files.addAll(Arrays.asList(logs));
                }
                if (files == null || files.size() == 0) {
                    LogUtils.logError("UploadLogFile", "can't find log files before : " + System.currentTimeMillis());
                    uploading = false;
                    return;
                }

                MKUser user = LoginManager.getCurrentUser();
                // When nobody is logged in, the uid is 0, giving a name such as
                // "Log_Android_0_<time>.zip".
                long uid = user != null ? user.getUid() : 0;
                String zipFileName = rootDir + File.separator + "Log_Android_" + uid + "_" + DateUtils.formatTime(System.currentTimeMillis()) + ".zip";
                File zipFile = new File(zipFileName);
                try {
                    if (zipFile.exists()) {
                        zipFile.delete();
                    }
                    zipFile.createNewFile();

                    zipFiles(files, zipFileName);
                    uploadArchive(files, zipFileName);
                } catch (Exception e) {
                    LogUtils.logError("UploadLogFile", "upload loggers Failed : " + e);
                    if (zipFile.exists()) {
                        zipFile.delete();
                    }
                    uploading = false;
                }
            }
        });
    }

    /**
     * The flag stays set after this returns until one of the callbacks clears it. Only `onSuccess`
     * deletes the source files; failure and error keep them.
     */
    private static void uploadArchive(final List<File> files, final String zipFileName) {
        File _file = new File(zipFileName);
        if (!_file.exists()) {
            LogUtils.logError("uploadlog", "上传文件不存在");
            uploading = false;
            return;
        }
        FileUploader.uploadLog(_file.getAbsolutePath(), new FileUploader.UploadCallback() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(final String url) {
                //上传完后去删除日志文件
                for (File file : files) {
                    if (file.exists()) {
                        file.delete();
                    }
                }

                // The toast and the URL report run on the main thread, while the file deletions
                // run on the callback's thread.
                App.postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        reportLogUrl(url);
                        ToastUtils.showMessage("日志上传成功");
                    }
                });

                LogUtils.logError("uploadlog", "上传成功cosUrl=" + url);
                File file = new File(zipFileName);
                if (file.exists()) {
                    file.delete();
                }
                uploading = false;
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                App.postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showMessage("日志上传失败");
                    }
                });
                LogUtils.logError("uploadlog", "upload loggers failed " + errorMsg);
                File file = new File(zipFileName);
                if (file.exists()) {
                    file.delete();
                }
                uploading = false;
            }

            @Override
            public void onError(Exception e) {
                App.postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showMessage("日志上传失败");
                    }
                });
                LogUtils.logError("uploadlog", "upload loggers failed " + e.toString());
                File file = new File(zipFileName);
                if (file.exists()) {
                    file.delete();
                }
                uploading = false;
            }
        });
    }

    private static final int BUFFER = 4096;

    private static void zipFiles(List<File> files, String zipFileName) throws IOException {
        ZipOutputStream out = null;

        try {
            // Opening with FileOutputStream truncates the empty file made by `createNewFile`.
            out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFileName), BUFFER));

            for (File file : files) {
                addFileToZip(file, out);
            }

            out.setComment(zipFileName);

        } finally {
            // Closing the stream in finally writes the zip's central directory even when an entry
            // fails.
            if (out != null) {
                out.close();
            }
        }
    }


    /**
     * Each file becomes an entry named by its base name only. Two files with the same name in the
     * two directories make `putNextEntry` throw ZipException, which `upload` catches.
     */
    private static void addFileToZip(File file, ZipOutputStream out) throws IOException {
        byte data[] = new byte[BUFFER];

        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file), BUFFER);

        try {
            ZipEntry entry = new ZipEntry(file.getName());
            out.putNextEntry(entry);

            int count;

            while ((count = bis.read(data)) != -1) {
                out.write(data, 0, count);
            }
        } finally {
            bis.close();
        }

        out.flush();
        out.closeEntry();
    }

    /**
     * Posts the archive URL under the "androidlog" tag; the success and failure results are both
     * ignored.
     */
    public static void reportLogUrl(String url) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.historyReporterAppErr)
                .addParam("tag", "androidlog")
                .addParam("msg", url)
                .setKeepData(false)
                .build()
                .post(new JsonCallback<ResultData<Object>>() {
                    @Override
                    public void onSuccess(ResultData<Object> data, String url, int requestId) {

                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {

                    }
                });
    }
}
