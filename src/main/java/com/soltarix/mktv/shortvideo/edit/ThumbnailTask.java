package com.soltarix.mktv.shortvideo.edit;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes count evenly spaced frames between startMs and endMs of a video on a worker thread, scales
 * each to width x height, saves it as a JPEG in dir and sends it to handler as message what 0 with
 * a ThumbnailItem. A frame the video can't give is drawn grey. cancel() stops it.
 */
public class ThumbnailTask {
    private final int width;
    private final int height;
    private final Handler handler;
    private final String videoPath;
    private final String dir;
    private final long startMs;
    private final long endMs;
    private final int count;
    private volatile boolean cancelled;

    public ThumbnailTask(int width, int height, Handler handler, String videoPath, String dir, long startMs, long endMs, int count) {
        // Both sizes are clamped to at least 1 because createScaledBitmap and createBitmap reject
        // sizes of zero or less.
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
        this.handler = handler;
        this.videoPath = videoPath;
        this.dir = dir;
        this.startMs = startMs;
        this.endMs = endMs;
        this.count = count;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                extract();
            }
        }, "ThumbnailTask").start();
    }

    public void cancel() {
        cancelled = true;
    }

    private void extract() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        boolean readable;
        try {
            retriever.setDataSource(videoPath);
            readable = true;
        } catch (RuntimeException e) {
            readable = false;
        }
        File folder = new File(dir);
        // The result of mkdirs is not checked; if the folder is missing, the FileOutputStream
        // fails and that frame is skipped.
        folder.mkdirs();
        // This is integer division. Start 0, end 10000 and count 3 give a step of 3333, so frames
        // are taken at 0, 3333 and 6666 ms, and endMs itself is never sampled. A count of 0 or
        // less gives no frames.
        long step = count > 0 ? (endMs - startMs) / count : 0;
        for (int i = 0; i < count && !cancelled; i++) {
            long timeMs = startMs + step * i;
            Bitmap frame = null;
            if (readable) {
                try {
                    // The retriever takes microseconds, hence the factor of 1000.
                    // OPTION_CLOSEST_SYNC returns the nearest sync frame, which may not lie
                    // exactly at timeMs.
                    frame = retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                } catch (RuntimeException ignored) {
                }
            }
            Bitmap thumb;
            if (frame != null) {
                thumb = Bitmap.createScaledBitmap(frame, width, height, true);
            } else {
                thumb = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                thumb.eraseColor(Color.GRAY);
            }
            // The identity hash tells this task's files apart from other tasks' files in the same
            // folder, though such hashes are not guaranteed to be unique. The index i tells this
            // task's own frames apart.
            File file = new File(folder, "thumb_" + System.identityHashCode(this) + "_" + i + ".jpg");
            try {
                FileOutputStream out = new FileOutputStream(file);
                try {
                    thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                // A frame that can't be written is dropped and never sent, so the indices that
                // arrive may have gaps.
                continue;
            }
            // The flag is checked again after the slow decode and write, so a cancel that arrives
            // during them stops the post.
            if (!cancelled) {
                Message msg = handler.obtainMessage(0, new ThumbnailItem(i, timeMs, file.getAbsolutePath()));
                handler.sendMessage(msg);
            }
        }
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
    }
}
