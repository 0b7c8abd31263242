package com.soltarix.mktv.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/**
 * Takes one frame out of a video file.
 */
public class VideoFrameExtractor {

    /**
     * The frame nearest to timeUs (microseconds) of the video at path, or null when the file
     * can't be read.
     */
    public static Bitmap getFrameAtTime(Context context, long timeUs, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
