// Stand-in for Tencent UGC's media-info reader (com.tencent.ugc.TXVideoInfoReader): reads an MP4's
// length, picture size and file size through StandInMedia; null when the file can't be read.
package com.tencent.ugc;

import com.tencent.liteav.basic.util.StandInMedia;

public class TXVideoInfoReader {
    private static TXVideoInfoReader instance;
    private volatile boolean cancelled;

    public static synchronized TXVideoInfoReader getInstance() {
        if (instance == null) {
            instance = new TXVideoInfoReader();
        }
        return instance;
    }

    public TXVideoEditConstants.TXVideoInfo getVideoFileInfo(String path) {
        cancelled = false;
        StandInMedia.Info media = StandInMedia.read(path);
        if (media == null || cancelled) {
            return null;
        }
        TXVideoEditConstants.TXVideoInfo info = new TXVideoEditConstants.TXVideoInfo();
        info.duration = media.durationMs;
        info.width = media.width;
        info.height = media.height;
        info.fileSize = media.fileSize;
        return info;
    }

    public void cancel() {
        cancelled = true;
    }
}
