package com.soltarix.mktv.common.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.text.DecimalFormat;

/** Files and folders: names, sizes, deleting, the thumbnail folder. */
public class FileUtils {

    private FileUtils() {
    }

    /** The last part of a path or address, without query or fragment ("a/b/c.mp3?x=1" gives "c.mp3"). */
    public static String getFileName(String pathOrUrl) {
        if (TextUtils.isEmpty(pathOrUrl)) {
            return "";
        }
        String path = pathOrUrl;
        if (pathOrUrl.contains("://")) {
            String uriPath = Uri.parse(pathOrUrl).getPath();
            if (uriPath != null) {
                path = uriPath;
            }
        }
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    public static String getFileName(File file) {
        return file == null ? "" : file.getName();
    }

    /** The bytes of a file, or of everything in a folder. */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /** A size for people: "0B", "512B", "1.50KB", "3.20MB", "1.00GB". */
    public static String formatFileSize(long size) {
        if (size <= 0) {
            return "0B";
        }
        DecimalFormat format = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024L * 1024) {
            return format.format(size / 1024.0) + "KB";
        }
        if (size < 1024L * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024)) + "MB";
        }
        return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /** Deletes a file, or a folder with everything in it; true when nothing is left. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean deletePath(String path) {
        return !TextUtils.isEmpty(path) && delete(new File(path));
    }

    /** The folder for video thumbnails, in the app's cache; made when missing. */
    public static String getThumbnailDir(Context context) {
        File dir = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "thumbnail");
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
