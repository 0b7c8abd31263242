package com.soltarix.mktv.shortvideo.videoupload;

/**
 * What one short-video upload takes (UploadParams), what it reports (UploadListener) and how it
 * ended (UploadError). code/retCode and message/descMsg are the same values under the two names
 * the callers read.
 */
public class UploadTask {

    public static class UploadParams {
        public String signature;
        public String videoPath;
        public String coverPath;
    }

    public static class UploadError {
        /** 0 success; 1001 a file can't be read; 1002 cancelled; 1003 the upload service failed. */
        public int code;
        public int retCode;
        public String message;
        public String descMsg;
        public String videoId;
        public String videoUrl;
        public String coverUrl;

        UploadError(int code, String message) {
            this.code = code;
            this.retCode = code;
            this.message = message;
            this.descMsg = message;
        }
    }

    public interface UploadListener {
        /** Bytes sent so far and in all (video and cover together); called on the upload thread. */
        void onProgress(long uploadBytes, long totalBytes);

        /** Called on the main thread. */
        void onComplete(UploadError result);
    }
}
