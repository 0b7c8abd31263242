/*
 * Resolves one DownloadTask against the file system, the cache and PRDownloader when run; cache
 * and task must be set first. Local paths finish or fail at once. For a remote URL, a cached file
 * is served directly. Otherwise an existing download is waited on, resumed or cancelled, and then
 * task.start queues a new one.
 */
package com.soltarix.mktv.download;

import com.soltarix.mktv.util.LogUtils;
import com.downloader.PRDownloader;

import java.io.File;

class FileLoader implements Runnable{

  AudioCache cache;
  AudioCache.DownloadTask task;

  @Override public void run() {
    if (cache.isLocalPath(task.url)) {
      File file = new File(task.url);
      if (file.exists()) {
        LogUtils.logDebug("MusicCache", "MusicCache getFile local file exist:" + task.url);
        cache.setDownloadedFile(task, file);
      } else {
        LogUtils.logDebug("MusicCache", "MusicCache getFile local file not exist:" + task.url);
        cache.failTask(task, -1);
      }
      // The task leaves the cache's map whether or not the local file existed.
      cache.removeTask(task);
    } else {
      File file = cache.fileManager.findFile(task.url);
      if (file != null) {
        if (file.exists()) {
          LogUtils.logDebug("MusicCache", "MusicCache getFile find in cache:" + task.url);
          cache.setDownloadedFile(task, file);
          cache.removeTask(task);
          return;
        }
      }

      // Drops any stale file before the download decision, so only setDownloadedFile sets it
      // again.
      task.file = null;

      // With an existing download id, STATE_START waits, STATE_PAUSED resumes, and any other state
      // passes the id to PRDownloader.cancel before starting again.
      if (task.downloadId > 0) {
        switch (task.state) {
          case AudioCache.DownloadTask.STATE_START: {
            LogUtils.logDebug("MusicCache", "MusicCache getFile no file, wait downloading:" + task.url);
            return;
          }
          case AudioCache.DownloadTask.STATE_PAUSED: {
            LogUtils.logDebug("MusicCache", "MusicCache getFile no file, resume downloading:" + task.url);
            task.resume();
            return;
          }
          default: {
            PRDownloader.cancel(task.downloadId);
          }
        }
      }

      // Reached with no id yet, or after cancel for STATE_NONE and STATE_DONE.
      task.start();
    }
  }
}
