/*
 * Keeps a process-wide audio cache built on FileManager's private directory and PRDownloader
 * downloads, with per-URL DownloadTask records held in a concurrent map. A task moves between
 * STATE_NONE, STATE_PAUSED, STATE_START and STATE_DONE. setDownloadedFile and failTask set the end
 * states and post the listener callback to the main thread through App.postMainThread.
 * DownloadTask.start passes the URL, cache directory and file name to DownloadHelper, and wraps
 * the caller's listener so that completion reports the cached path and then trims the cache.
 */
package com.soltarix.mktv.download;

import com.soltarix.mktv.App;
import com.soltarix.mktv.common.util.FileUtils;
import com.downloader.Error;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.Status;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AudioCache {

  FileManager fileManager = new FileManager();

  /**
   * Keyed by task URL, and removeTaskByUrl drops entries; ConcurrentHashMap allows access from
   * several threads without external locking.
   */
  private Map<String, DownloadTask> tasks = new ConcurrentHashMap();

  private AudioCache() {
  }

  /**
   * Lazy holder idiom: the instance is built when InstanceHolder is first initialised, which the
   * JVM does once and thread-safely.
   */
  public static AudioCache getInstance() {
    return AudioCache.InstanceHolder.instance;
  }

  /**
   * Posts to the main thread so listeners can touch views; the listener is read when the runnable
   * runs, and a null one is skipped.
   */
  private void notifyError(final DownloadTask task, int errorCode) {
    App.postMainThread(new Runnable() {
      @Override public void run() {
        if (task.listener != null) {
          task.listener.onError(new Error());
        }
      }
    });
  }

  /**
   * The reported path is read from task.file when the runnable runs, so task.file must still be
   * set at that point.
   */
  private void notifySuccess(final DownloadTask task, File file) {
    App.postMainThread(new Runnable() {
      @Override public void run() {
        if (null != task.listener) {
          task.listener.onComplete(task.file.getAbsolutePath());
        }
      }
    });
  }

  /**
   * Clears the file and puts the state back to STATE_NONE before notifying, so a later FileLoader
   * run treats the URL as not downloaded.
   */
  void failTask(DownloadTask task, int errorCode) {
    task.file = null;
    task.state = DownloadTask.STATE_NONE;
    notifyError(task, errorCode);
  }

  boolean isLocalPath(String url) {
    return url.startsWith("/") || url.startsWith("file://");
  }

  void removeTask(DownloadTask task) {
    removeTaskByUrl(task.url);
  }

  private void removeTaskByUrl(String url) {
    tasks.remove(url);
  }

  public void trimCache() {
    fileManager.trim();
  }

  public void clearCache() {
    fileManager.clear();
  }

  public String getCachePath() {
    return fileManager.getPath();
  }

  /**
   * Stamps last-modified with the current time because FileManager.trim sorts by last-modified, so
   * a file used now ranks among the newest that trim keeps.
   */
  public void setDownloadedFile(DownloadTask task, File file) {
    task.state = DownloadTask.STATE_DONE;
    task.file = file;
    file.setLastModified(System.currentTimeMillis()); //touch file to update the modified time as last using time.
    notifySuccess(task, file);
  }

  public static class InstanceHolder {
    private static AudioCache instance = new AudioCache();
  }

  /**
   * Holds one URL's download: the PRDownloader id (0 until start assigns one), the resulting file,
   * the state and the caller's listener; owner must be set before start, which reads
   * owner.fileManager.
   */
  class DownloadTask {

    static final int STATE_NONE = 0;
    static final int STATE_PAUSED = 1;
    static final int STATE_START = 2;
    static final int STATE_DONE = 3;

    int downloadId;
    String url;
    File file;
    int state = 0;

    DownloadListener listener;

    AudioCache owner;

    /**
     * Acts only once start has assigned a positive id.
     */
    public void resume() {
      if (downloadId > 0) PRDownloader.resume(downloadId);
    }

    /**
     * An existing id whose status is QUEUED or RUNNING means that download is still live, so no
     * second one is queued; otherwise the new id replaces downloadId.
     */
    public void start() {
      if (downloadId > 0) {
        if (PRDownloader.getStatus(downloadId) == Status.QUEUED ||
            PRDownloader.getStatus(downloadId) == Status.RUNNING)
          return;
      }

      downloadId = DownloadHelper.download(
          url,
          owner.fileManager.getPath(),
          FileUtils.getFileName(url), new DownloadListener() {
            @Override public void onConnected() {
              listener.onConnected();
            }

            @Override public void onStart() {
              listener.onStart();
            }

            // The library's outputPath is not used; the path comes from
            // FileManager.getFilePath(url), and trim runs afterwards to keep the directory
            // bounded.
            @Override public void onComplete(String outputPath) {
              listener.onComplete(owner.fileManager.getFilePath(url));
              owner.fileManager.trim();
            }

            @Override public void onProgress(Progress progress) {
              listener.onProgress(progress);
            }

            @Override public void onError(Error error) {
              listener.onError(error);
            }

            @Override public void onCancel() {
              listener.onCancel();
            }
          });
    }
  }
}
