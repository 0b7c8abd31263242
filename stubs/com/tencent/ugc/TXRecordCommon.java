// Stand-in for Tencent UGC's recording types (com.tencent.ugc.TXRecordCommon): the recorder's
// settings, its result and its listener.
package com.tencent.ugc;

import android.os.Bundle;

public class TXRecordCommon {

    public interface ITXVideoRecordListener {
        void onRecordEvent(int event, Bundle param);

        void onRecordProgress(long milliSecond);

        void onRecordComplete(TXRecordResult result);
    }

    public static class TXRecordResult {
        /** 0 on success, negative on failure. */
        public int retCode;
        public String descMsg;
        public String videoPath;
        public String coverPath;
    }

    public static class TXUGCCustomConfig {
        /** 0: 360x640, 1: 540x960, 2: 720x1280 (portrait). */
        public int videoResolution = 1;
        public int minDuration = 5000;
        public int maxDuration = 60000;
        public int videoBitrate = 1800;
        public int videoGop = 3;
        public int videoFps = 20;
        public boolean isFront = true;
    }
}
