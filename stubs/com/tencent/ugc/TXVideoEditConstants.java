// Stand-in for Tencent UGC's editor types (com.tencent.ugc.TXVideoEditConstants): video info,
// preview settings, generate result, watermark rectangle and the constants the code names. The
// values are this stand-in's own.
package com.tencent.ugc;

import android.widget.FrameLayout;

public class TXVideoEditConstants {
    public static final int GENERATE_RESULT_OK = 0;
    public static final int GENERATE_RESULT_FAILED = -1;

    public static final int PREVIEW_RENDER_MODE_FILL_EDGE = 2;

    public static final int VIDEO_COMPRESSED_360P = 0;
    public static final int VIDEO_COMPRESSED_480P = 1;
    public static final int VIDEO_COMPRESSED_540P = 2;
    public static final int VIDEO_COMPRESSED_720P = 3;

    public static class TXVideoInfo {
        /** Milliseconds. */
        public long duration;
        public long fileSize;
        public int width;
        public int height;
    }

    public static class TXPreviewParam {
        public FrameLayout videoView;
        public int renderMode;
    }

    public static class TXGenerateResult {
        public int retCode;
        public String descMsg;
    }

    /** Fractions of the frame: position and width of a watermark. */
    public static class TXRect {
        public float x;
        public float y;
        public float width;
    }
}
