package com.soltarix.mktv.utils;

import android.os.Environment;
import android.os.StatFs;

/**
 * util.StorageUtils under the package name utils, with the free space of the external storage.
 */
public class StorageUtils extends com.soltarix.mktv.util.StorageUtils {

    /**
     * Free bytes on the external storage, 0 when it is not mounted.
     */
    public static long getAvailableSize() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0;
        }
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return stat.getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
