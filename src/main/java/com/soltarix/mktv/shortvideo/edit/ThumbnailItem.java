package com.soltarix.mktv.shortvideo.edit;

/**
 * One frame of the editor's thumbnail strip: its place in the strip, its time in the video (ms)
 * and the image file it was saved to.
 */
public class ThumbnailItem {
    public final int index;
    public final long timeMs;
    public final String path;

    public ThumbnailItem(int index, long timeMs, String path) {
        this.index = index;
        this.timeMs = timeMs;
        this.path = path;
    }
}
