package com.soltarix.mktv.common;

import com.soltarix.mktv.util.StorageUtils;

/**
 * Fixed places of the app: its folders on the storage and the addresses of its share and
 * download pages (on the app's web host, as named in the code: web.app.example).
 */
public class AppConstants {

    /** The app's folder on the storage, ending in "/". */
    public static final String ROOT_DIR = StorageUtils.getDirPath("mktv");
    /** The same folder without the trailing "/". */
    public static final String BASE_PATH = ROOT_DIR.endsWith("/") ? ROOT_DIR.substring(0, ROOT_DIR.length() - 1) : ROOT_DIR;
    public static final String PICTURE_DIR = StorageUtils.getDirPath("mktv/picture");

    public static final String WEB_HOST = "https://web.app.example";
    /** The page of a shared video: add "/" and the video's id. */
    public static final String SHARE_BASE_URL = WEB_HOST + "/share/video";
    public static final String VIDEO_SHARE_URL = SHARE_BASE_URL;
    /** Where friends download the app. */
    public static final String DOWNLOAD_URL = WEB_HOST + "/download";

    private AppConstants() {
    }
}
