/*
 * Keeps a disk cache of images under external storage at /mktv/image_icon/, each file named after
 * the last path segment of its URL. downloadImage skips URLs already cached as .png, streams the
 * rest into a .tmp file and renames it to .png only after the copy completes, so findCachedFile
 * does not find a half-written .png. saveBitmap writes a Bitmap there as PNG, and clearCache
 * removes the cached files. Failures are printed and swallowed, not thrown.
 */
package com.soltarix.mktv.gift.queue;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class ImageCacheUtils {

    /**
     * Resolved once, when the class loads.
     */
    private static final String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    private static final String imageCacheDir = externalStorageDir + "/mktv/image_icon/";

    /**
     * Concatenates the toString of each argument with no separator; a null argument throws
     * NullPointerException.
     */
    public static String join(Object... values) {
        StringBuilder sb = new StringBuilder();
        for (Object t : values) {
            sb.append(t.toString());
        }
        return sb.toString();
    }

    /**
     * Text between the last '/' and the last '.', so .../gifts/rose.webp gives rose. The last dot
     * must come after the last slash, otherwise substring throws.
     */
    public static String getBaseName(String url) {
        return url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
    }

    public static String getTempName(String url) {
        return getBaseName(url) + ".tmp";
    }

    public static String getPngName(String url) {
        return getBaseName(url) + ".png";
    }

    /**
     * Null for a null or empty name, or when no file of that name exists yet.
     */
    public static File findCachedFile(String fileName) {
        File cachedFile = null;
        if (!TextUtils.isEmpty(fileName)) {
            File file = new File(imageCacheDir, fileName);
            if (file.exists()) {
                cachedFile = file;
            }
        }
        return cachedFile;
    }

    /**
     * The cached file of that name, or null (GiftImageSpan's name for findCachedFile).
     */
    public static File getCacheFile(String fileName) {
        return findCachedFile(fileName);
    }

    /**
     * Caches the image at url unless it is cached already (GiftImageSpan's name for downloadImage).
     */
    public static void download(String url) {
        downloadImage(url);
    }

    /**
     * Creates the two levels one at a time, parent first, because mkdir does not create missing
     * parents.
     */
    private static void ensureDirs() {
        File mktv = new File(externalStorageDir + "/mktv/");
        if (!mktv.exists()) {
            mktv.mkdir();
        }
        File imageCache = new File(imageCacheDir);
        if (!imageCache.exists()) {
            imageCache.mkdir();
        }
    }

    /**
     * A null bitmap writes nothing. An existing file is deleted first and FileOutputStream creates
     * it again; the quality value 100 has no effect for PNG.
     */
    public static void saveBitmap(Bitmap bitmap, String filename) {
        if (bitmap != null) {
            ensureDirs();
            File file = new File(imageCacheDir, filename);
            if (file.exists()) {
                file.delete();
            } else {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void downloadImage(String url) {
        // An existing .png means the image is already cached, so no connection is opened.
        File file = new File(join(imageCacheDir, getPngName(url)));
        if (file.exists()) {
            return;
        }
        ensureDirs();
        File tempFile = new File(imageCacheDir, getTempName(url));
        if (tempFile.exists()) {
            tempFile.delete();
        } else {
            try {
                tempFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        URLConnection connection;
        try {
            connection = new URL(url).openConnection();
            try (InputStream inputStream = connection.getInputStream();
                 OutputStream os = new FileOutputStream(tempFile)) {
                byte[] bytes = new byte[1024];
                int len;
                while ((len = inputStream.read(bytes)) != -1) {
                    os.write(bytes, 0, len);
                }
            }
            // The try-with-resources block has already closed both streams here, so the renamed
            // file is complete.
            renameFile(tempFile.getAbsolutePath(), join(imageCacheDir, getPngName(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void renameFile(String sourcefile, String targetfile) {
        try {
            File source = new File(sourcefile);
            File target = new File(targetfile);
            source.renameTo(target);
        } catch (Exception e) {
        }

    }

    /**
     * Empties the given directory depth first, since File.delete cannot remove a directory that
     * still has entries; the directory passed in is itself kept.
     */
    private static void deleteRecursively(File file) {
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isDirectory()) {
                        deleteRecursively(f);
                        try {
                            f.delete();
                        }catch (Exception e){
                        }
                    } else {
                        if (f.exists()) {
                            deleteRecursively(f);
                            try {
                                f.delete();
                            }catch (Exception e){
                            }
                        }
                    }
                }
            }
        }
    }

    public static void clearCache(){
        File file = new File(Environment.getExternalStorageDirectory() + "/mktv/image_icon/");
        deleteRecursively(file);
    }

}
