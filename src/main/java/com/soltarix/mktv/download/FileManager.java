/*
 * Manages the app-private "audio" directory that holds cached audio. A URL maps to a file through
 * FileUtils.getFileName, and the directory is bounded by file count. trim keeps the most recently
 * modified files, which relies on callers touching last-modified when a file is used.
 */
package com.soltarix.mktv.download;

import android.content.Context;
import android.support.annotation.NonNull;

import com.soltarix.mktv.App;
import com.soltarix.mktv.common.util.FileUtils;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.util.StorageUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileManager {

  private Comparator<File> comparator = new Comparator<File>() {
    @Override
    public int compare(File f1, File f2) {
      // Putting f2 before f1 in Long.compare sorts newest first, in descending last-modified
      // order.
      return Long.compare(f2.lastModified(), f1.lastModified());
    }
  };

  private File cacheDir;

  FileManager() {
    // Android's getDir creates the directory if it is absent, under the app's data directory and
    // with MODE_PRIVATE.
    cacheDir = App.getContext().getDir("audio", Context.MODE_PRIVATE);
  }

  public String getPath() {
    return cacheDir.getAbsolutePath();
  }

  /**
   * Returns null both when the URL yields no file name and when no such file is in the cache.
   */
  File findFile(String url) {
    String filename = FileUtils.getFileName(url);
    if (filename == null) return null;

    File file = new File(StorageUtils.joinPath(cacheDir.getAbsolutePath(), filename));
    if (file.exists()) return file;

    return null;
  }

  String getFilePath(@NonNull String url) {
    String filename = FileUtils.getFileName(url);
    if (filename != null) {
      return StorageUtils.joinPath(cacheDir.getAbsolutePath(), filename);
    }

    return null;
  }

  /**
   * Returns false for null or when delete fails; the callers shown ignore the result.
   */
  boolean deleteFileSafety(File file) {
    LogUtils.logDebug("FileManager", "FileManager deleteFileSafety:" + (file != null ? file.getPath() : "null"));
    return file != null && file.delete();
  }

  /**
   * Acts only above 100 files, then keeps the 30 newest. For example, 101 files sorted newest
   * first keep indexes 0 to 29, and the other 71 are deleted.
   */
  public void trim() {
    File[] files = cacheDir.listFiles();
    int numFiles = files.length;

    if (numFiles > 100) {
      // Arrays.asList is backed by the array, so sorting the list reorders files in place.
      List<File> sortedFiles = Arrays.asList(files);
      Collections.sort(sortedFiles, comparator);
      for (int i = 30; i < sortedFiles.size(); i++) {
        deleteFileSafety(sortedFiles.get(i));
      }
    }
  }

  void clear() {
    File[] files = cacheDir.listFiles();
    for (File file : files) {
      deleteFileSafety(file);
    }
  }
}
