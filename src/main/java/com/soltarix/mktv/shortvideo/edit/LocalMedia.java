package com.soltarix.mktv.shortvideo.edit;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoInfoReader;

/**
 * A local video file being edited: its length in milliseconds, as text (getDuration), read from
 * the file's metadata, or from the UGC info reader when the metadata has none ("0" when neither
 * knows it).
 */
public class LocalMedia {
    private final String path;
    private MediaMetadataRetriever retriever;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getDuration() {
        String duration = null;
        try {
            if (retriever == null) {
                retriever = new MediaMetadataRetriever();
                retriever.setDataSource(path);
            }
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (RuntimeException e) {
            duration = null;
        }
        if (TextUtils.isEmpty(duration)) {
            TXVideoEditConstants.TXVideoInfo info = TXVideoInfoReader.getInstance().getVideoFileInfo(path);
            duration = info == null ? "0" : String.valueOf(info.duration);
        }
        return duration;
    }

    public void release() {
        if (retriever != null) {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
            retriever = null;
        }
    }
}
