/*
 * Downloads zipped game packages, checks their MD5 and unpacks them under GAME_DIR, passing each
 * outcome to every callback registered for that game. downloadGame registers a callback, pauses
 * any running task for the same game and starts a FileDownloader task into the private cache
 * folder; on completion verifyMd5 runs, and on a match installGameFile wipes the game's folder,
 * unzips into GAME_DIR/gameId/md5 and deletes the archive. Callbacks and task ids sit in static
 * SparseArrays keyed by game id; results go through App.postMainThread, and each final outcome
 * clears that game's list.
 */
package com.soltarix.mktv.download;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseArray;

import com.soltarix.mktv.App;
import com.soltarix.mktv.util.LogUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * manage game download
 */

public class GameDownloadManager {
    /**
     * 游戏下载路径
     */
    public static final String GAME_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separatorChar + "mktv" + File.separatorChar + ".games";
    /**
     * Archives are downloaded into this app-private folder and deleted after a successful unzip;
     * it is resolved once, when the class loads, so App.getContext() must already return a usable
     * Context by then.
     */
    private static File cacheDir = App.getContext().getDir("download", Context.MODE_PRIVATE);
    /**
     * Maps game id to the FileDownloader id of its running task; created lazily by downloadGame
     * and emptied per game on completion or error, so its size tells whether any task is being
     * tracked.
     */
    private static SparseArray<Integer> taskIds;
    /**
     * Maps game id to every callback waiting on that game; repeated downloadGame calls for one
     * game append to the same list, and success, MD5 mismatch, unzip failure or download error
     * clears it.
     */
    private static SparseArray<ArrayList<GameCallback>> callbacks;
    /**
     * Set by each downloadGame call to whether no other task was tracked at that moment, and
     * handed to onComplete; being one static flag, a later call overwrites it for every game still
     * in flight.
     */
    private static boolean firstTask = false;

    /**
     * Checks for the unzipped folder GAME_DIR/gameId/md5 that installGameFile creates, so a new
     * md5 for the same game reports false. A hit also resets firstTask to false.
     */
    public static boolean isGameFileExists(int gameId, String md5) {
        String gameFilePath = GAME_DIR + File.separator + gameId + File.separator + md5;
        File file = new File(gameFilePath);
        boolean exists = file != null && file.exists();
        if (exists) {
            firstTask = false;
        }
        return exists;
    }

    /**
     * 解压缩
     *
     * @return 是否成功
     */
    public static boolean unzip(String zipPath, String outPutPath, GameCallback callback) {
        boolean result = false;
        // The ZipFile constructor that takes a Charset exists on Android only from API 24 (N), so
        // older devices fall back to streaming with ZipInputStream; an IOException on this path
        // turns into false rather than propagating.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                result = unzipWithZipFile(zipPath, outPutPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            result = unzipStream(zipPath, outPutPath, callback);
        }
        return result;
    }

    /**
     * 解压缩
     */
    @TargetApi(Build.VERSION_CODES.N)
    public static boolean unzipWithZipFile(String zipFilePath, String outPutPath) throws IOException {
        boolean result = false;
        ZipFile zipFile = null;
        InputStream ins = null;
        OutputStream out = null;
        try {
            // Entry names are decoded as GBK, so archives whose names were written in that
            // encoding unpack with readable file names.
            Charset gbk = Charset.forName("GBK");
            zipFile = new ZipFile(zipFilePath, gbk);

            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            if (entries != null) {
                while (entries.hasMoreElements()) {
                    ZipEntry zipEntry = entries.nextElement();
                    if (!zipEntry.isDirectory()) {

                        // resolveEntry throws when an entry would land outside outPutPath; the
                        // catch below turns that into false for the whole unzip.
                        File destFile = resolveEntry(outPutPath, zipEntry.getName());
                        // Parent folders are made here because an archive may list files without
                        // separate directory entries before them.
                        if (!destFile.getParentFile().exists()) {
                            destFile.getParentFile().mkdirs();
                        }
                        if (!destFile.exists()) {
                            if (!destFile.createNewFile()) {
                                System.err.println("Failed to create file: " + destFile);
                                LogUtils.logError("MKGameManager", "unZipFile createNewFile fail:" + outPutPath + "/" + zipEntry.getName());
                            }
                        }
                        out = new BufferedOutputStream(new FileOutputStream(destFile));

                        ins = zipFile.getInputStream(zipEntry);

                        byte[] buffer = new byte[4096];
                        int bufferLen;
                        while ((bufferLen = ins.read(buffer, 0, buffer.length)) >= 0) {
                            out.write(buffer, 0, bufferLen);
                            out.flush();
                        }
                        ins.close();
                        out.close();
                    }
                    if (zipEntry.isDirectory()) {
                        String dirPath = outPutPath + File.separator + zipEntry.getName();
                        File dir = resolveEntry(outPutPath, zipEntry.getName());
                        dir.mkdirs();
                        System.out.println(dirPath);
                    }
                }
            }
            // Reached only after every entry is written; any IOException from opening, resolving
            // or copying skips it and yields false, leaving already written files on disk.
            result = true;
        } catch (IOException ex) {
            ex.printStackTrace();
            result = false;
        } finally {
            if (zipFile != null) {
                zipFile.close();
            }
            if (ins != null) {
                ins.close();
            }
            if (out != null) {
                out.close();
            }
        }
        return result;
    }

    /**
     * Returns outPutPath/entryName after proving that its canonical form stays inside the
     * canonical output folder. For base /sdcard/g and entry a/b.js the canonical /sdcard/g/a/b.js
     * starts with /sdcard/g/ and passes; for ../x it becomes /sdcard/x and throws. The trailing
     * separator in the prefix test rejects a sibling such as /sdcard/g2, and the equals test lets
     * an entry resolving to the folder itself through.
     */
    private static File resolveEntry(String outPutPath, String entryName) throws IOException {
        File base = new File(outPutPath).getCanonicalFile();
        File dest = new File(base, entryName).getCanonicalFile();
        if (!dest.equals(base) && !dest.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("Entry outside target directory: " + entryName);
        }
        return new File(outPutPath, entryName);
    }

    /**
     * Streams the archive entry by entry for devices below API 24; names are read with
     * ZipInputStream's default UTF-8, and entries whose names start with META-INF are skipped.
     */
    public static boolean unzipStream(String zipPath, String outPutPath, GameCallback callback) {
        boolean result = false;
        ZipInputStream zInputStream = null;
        try {
            Charset gbk = Charset.forName("gbk");
            zInputStream = new ZipInputStream(new FileInputStream(zipPath));
            ZipEntry ze;
            while ((ze = zInputStream.getNextEntry()) != null) {
                String zipName = ze.getName();
                if (!zipName.startsWith("META-INF")){
                    if (ze.isDirectory()) {
                        // Directory names end in a slash, which is cut before resolving, e.g.
                        // data/img/ becomes data/img.
                        zipName = zipName.substring(0, zipName.length() - 1);
                        File tmpDir = resolveEntry(outPutPath, zipName);
                        tmpDir.mkdirs();
                    } else {
                        File file = resolveEntry(outPutPath, zipName);
                        System.out.print("file :" + outPutPath + " " + zipName);
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }
                        if (!file.exists()) {
                            if (!file.createNewFile()) {
                                System.err.println("Failed to create file: " + file);
                                LogUtils.logError("MKGameManager", "unZipFile createNewFile fail:" + outPutPath + "/" + zipName);
                            }
                        }
                        FileOutputStream fouts = new FileOutputStream(file);
                        try {
                            byte[] buffer = new byte[1024];
                            int length;

                            // zInputStream.read stops at the end of the current entry, so this
                            // loop copies exactly one file before getNextEntry moves on.
                            while ((length = zInputStream.read(buffer)) != -1) {
                                fouts.write(buffer, 0, length);
                                fouts.flush();
                            }
                        } finally {
                            fouts.close();
                        }
                    }
                }

            }
            zInputStream.close();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (zInputStream != null) {
                try {
                    zInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * @return taskId
     */
    public static int downloadGame(final int gameId,
                                   final String url,
                                   final String md5,
                                   final GameCallback callback) {

        // Returns 0 when url is empty, in which case nothing is registered or started and the
        // callback is never called.
        int downloadId = 0;
        if (!TextUtils.isEmpty(url)) {
            if (taskIds == null) {
                taskIds = new SparseArray<Integer>();
            }
            // Measured before this game's id is added, so it is true only when no task at all is
            // being tracked.
            firstTask = taskIds.size() == 0;
            if (callbacks == null) {
                callbacks = new SparseArray<ArrayList<GameCallback>>();
            }
            ArrayList<GameCallback> callbackList = callbacks.get(gameId);
            if (callbackList == null) {
                callbackList = new ArrayList<GameCallback>();
                callbacks.put(gameId, callbackList);
            }
            // The callback is added even when a task for this game already exists, so several
            // callers of one game all receive its events.
            callbackList.add(callback);

            // A task already running for this game is paused before a fresh one starts; its entry
            // in taskIds is replaced by the new id below.
            int taskId = taskIds.get(gameId, 0);
            if (taskId != 0) {
                FileDownloader.getImpl().pause(taskId);
            }

            String fileName = url.substring(url.lastIndexOf(File.separator));
            final String filePath = cacheDir.getAbsolutePath() + fileName;

            // The false flag makes setPath treat filePath as the target file rather than a folder;
            // setCallbackProgressTimes bounds how many progress callbacks the task delivers.
            downloadId = FileDownloader.getImpl().create(url)
                    .setPath(filePath, false)
                    .setCallbackProgressTimes(300)
                    .setMinIntervalUpdateSpeed(400)
                    .setListener(new FileDownloadListener() {

                        // Listener methods read the static callbacks map at call time, so
                        // callbacks added by later downloadGame calls for the same game also
                        // receive events, and clearCallbacks silences them.
                        @Override
                        protected void started(BaseDownloadTask task) {
                            super.started(task);
                            if (callbacks != null) {
                                ArrayList<GameCallback> callbackList = callbacks.get(gameId);
                                if (callbackList != null && callbackList.size() > 0) {
                                    for (GameCallback call : callbackList) {
                                        call.onStart();
                                    }
                                }
                            }
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {
                        }

                        @Override
                        protected void connected(BaseDownloadTask task, String etag, boolean isUpdatedApk, int startedByte, int totalBytes) {
                            LogUtils.logError("GameDownloadUtils", "connected:" + gameId);
                            super.connected(task, etag, isUpdatedApk, startedByte, totalBytes);
                        }

                        @Override
                        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            LogUtils.logError("GameDownloadUtils", "pending:" + gameId + "，totalBytes:" + totalBytes);
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            if (callbacks != null) {
                                ArrayList<GameCallback> callbackList = callbacks.get(gameId);
                                if (callbackList != null && callbackList.size() > 0) {
                                    for (GameCallback call : callbackList) {
                                        // The total is reported one higher than FileDownloader's,
                                        // e.g. 0 of 999 bytes arrives as 0 of 1000, and a
                                        // totalBytes of 0 still gives callbacks a non-zero total.
                                        call.onProgress(soFarBytes, totalBytes + 1);
                                    }
                                }
                            }
                        }

                        @Override
                        protected void completed(final BaseDownloadTask task) {
                            // The MD5 check and unzip are handed to App.postNewThread as one
                            // runnable, and removing the task id is posted after them through
                            // App.postMainThread, so the id stays in taskIds until hashing and
                            // unzipping finish.
                            App.postNewThread(new Runnable() {

                                @Override
                                public void run() {
                                    // Callbacks are not told of completion here; verifyMd5 and
                                    // installGameFile notify them after the check and the unzip.
                                    verifyMd5(gameId, task.getPath(), md5);
                                    App.postMainThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            if (taskIds != null) {
                                                taskIds.delete(gameId);
                                            }
                                        }
                                    });
                                }
                            });
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            if (e != null) {
                                LogUtils.logError("GameDownloadUtils", "error:" + gameId + "," + e.toString());
                            } else {
                                LogUtils.logError("GameDownloadUtils", "error:" + gameId);
                            }
                            if (callbacks != null) {
                                ArrayList<GameCallback> callbackList = callbacks.get(gameId);
                                if (callbackList != null && callbackList.size() > 0) {
                                    for (GameCallback call : callbackList) {
                                        call.onError(e);
                                    }
                                    // Clearing the list after notifying means a failed download
                                    // reports to each callback once; the next downloadGame for
                                    // this game starts a fresh list.
                                    callbackList.clear();
                                }
                            }
                            if (taskIds != null) {
                                taskIds.delete(gameId);
                            }
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            LogUtils.logError("GameDownloadUtils", "paused:" + gameId);
                        }
                    }).start();
            // The id returned by start is what a later downloadGame for the same game pauses.
            taskIds.put(gameId, downloadId);
        }
        return downloadId;
    }

    /**
     * Returns false for a missing path, when deleting anything inside fails, or when an exception
     * is thrown; true only when everything under the path was removed.
     */
    public static boolean deleteFileOrDir(String filePath) {
        boolean result = false;
        try {
            File file = new File(filePath);
            if (file != null && file.exists()) {
                result = deleteRecursive(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Deletes depth-first, since File.delete removes a folder only when it is empty; the first
     * failure stops the walk and leaves the rest in place. A path that no longer exists counts as
     * deleted.
     */
    private static boolean deleteRecursive(File f) {
        if (f.isDirectory()) {
            File[] files = f.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (!deleteRecursive(files[i])) {
                    return false;
                }
            }
            return f.delete();
        }
        if (f.exists()) {
            return f.delete();
        } else {
            return true;
        }
    }

    /**
     * Forgets all task ids and callbacks without stopping downloads; running tasks keep firing
     * their listeners, which now find no callbacks, and downloadGame no longer sees those tasks to
     * pause them.
     */
    public static void clearCallbacks() {
        if (taskIds != null) {
            taskIds.clear();
        }
        if (callbacks != null) {
            for (int i = 0; i < callbacks.size(); i++) {
                ArrayList<GameCallback> callbackList = callbacks.valueAt(i);
                if (callbackList != null && callbackList.size() > 0) {
                    callbackList.clear();
                }
            }
            callbacks.clear();
        }
    }

    /**
     * Called from the runnable given to App.postNewThread once a download completes. With an empty
     * md5 it returns at once and no callback is ever told the outcome; otherwise the digest is
     * taken while the file is read and compared with md5 as lowercase hex, and an error while
     * reading leaves the digest empty, which counts as a mismatch.
     */
    private static void verifyMd5(final int gameId, final String filePath,
                                  final String md5) {
        if (!TextUtils.isEmpty(md5)) {
            String calculatedDigest = "";
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                InputStream is = new FileInputStream(filePath);
                // DigestInputStream updates md with every byte read, so draining the stream is
                // what computes the hash; the buffered copy plays no part in it.
                DigestInputStream dis = new DigestInputStream(is, md);
                try {
                    byte[] bytes = new byte[8986];
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    while (true) {
                        if (dis.read(bytes) != -1) {
                            baos.write(bytes);
                        } else {
                            break;
                        }
                    }
                } finally {
                    dis.close();
                }

                byte[] digestBytes = md.digest();
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < digestBytes.length; i++) {
                    // Each byte becomes two lowercase hex digits: masking with 0xff turns -1 into
                    // 255, giving ff, and a value of 0x0a gives a, padded to 0a.
                    String tempStr = Integer.toHexString(digestBytes[i] & 0xff);
                    if (tempStr.length() == 1) {
                        sb.append("0").append(tempStr);
                    } else {
                        sb.append(tempStr);
                    }
                }
                calculatedDigest = sb.toString();

            } catch (Exception e) {
                e.printStackTrace();
            }


            // String.equals is case-sensitive, so an md5 supplied in uppercase never matches the
            // lowercase digest built above.
            if (md5.equals(calculatedDigest)) {
                installGameFile(gameId, filePath, md5);
            } else {
                // A mismatch leaves the downloaded archive in the cache folder; callbacks receive
                // onError with a null throwable.
                if (callbacks != null) {//回调出错
                    App.postMainThread(new Runnable() {

                        @Override
                        public void run() {
                            ArrayList<GameCallback> callbackList = callbacks.get(gameId);
                            if (callbackList != null && callbackList.size() > 0) {
                                for (GameCallback call : callbackList) {
                                    call.onError(null);
                                }
                                callbackList.clear();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Runs on whatever thread called verifyMd5. The whole GAME_DIR/gameId folder is removed first,
     * so any earlier version of the game is gone before the new one unzips into its md5 subfolder.
     */
    private static void installGameFile(final int gameId, final String filePath, final String md5) {
        if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(md5)) {
            String gameDir = GAME_DIR + File.separator + gameId;
            try {
                File dir = new File(gameDir);
                if (dir.isDirectory()) {
                    deleteFileOrDir(gameDir);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            final String unzipPath = GAME_DIR + File.separator + gameId + File.separator + md5;

            boolean result = unzip(filePath, unzipPath, null);

            // On success the archive is deleted right away on this thread while the onComplete
            // calls are posted; callbacks receive the unzipped folder path and the shared
            // firstTask flag.
            if (result) {
                App.postMainThread(new Runnable() {

                    @Override
                    public void run() {
                        if (callbacks != null) {
                            ArrayList<GameCallback> callbackList = callbacks.get(gameId);
                            if (callbackList != null && callbackList.size() > 0) {
                                for (GameCallback call : callbackList) {
                                    call.onComplete(unzipPath, firstTask);
                                }
                                callbackList.clear();
                            }
                        }
                    }
                });
                deleteFileOrDir(filePath);/*删除下载文件*/
            } else {
                App.postMainThread(new Runnable() {

                    @Override
                    public void run() {
                        if (callbacks != null) {//回调出错
                            ArrayList<GameCallback> callbackList = callbacks.get(gameId);
                            if (callbackList != null && callbackList.size() > 0) {
                                // The partly unzipped folder is deleted only when callbacks for
                                // the game are still registered; otherwise it stays on disk.
                                deleteFileOrDir(unzipPath);/*删除解压失败文件*/
                                for (GameCallback call : callbackList) {
                                    call.onError(null);
                                }
                                callbackList.clear();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * onProgress gets bytes so far and a total one above the download's size; onComplete gets the
     * folder the game was unzipped into; onError gets null when the MD5 check or the unzip fails,
     * and the library's throwable on a download error.
     */
    public interface GameCallback {
        void onStart();

        void onProgress(int current, int total);

        void onComplete(String path, boolean firstTask);

        void onError(Throwable throwable);
    }
}
