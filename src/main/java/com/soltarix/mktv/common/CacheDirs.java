/*
 * Cache folder paths for images, downloads and video, resolved once when the class loads, plus a
 * shared thread count that defaults to 2.
 */
package com.soltarix.mktv.common;

import com.soltarix.mktv.util.StorageUtils;

public abstract class CacheDirs {
    public static final String IMAGE_DIR = StorageUtils.getDirPath("mktv/image");
    public static final String DOWNLOAD_DIR = StorageUtils.getDirPath("mktv/download");
    public static final String VIDEO_DIR = StorageUtils.getDirPath("mktv/video");
    public static int threadCount = 2;

}
