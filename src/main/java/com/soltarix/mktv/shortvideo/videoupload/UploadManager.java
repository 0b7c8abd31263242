/*
 * Cancels the current COS upload task, if there is one, and marks itself cancelled only when that
 * cancel succeeds.
 */
package com.soltarix.mktv.shortvideo.videoupload;

public class UploadManager {

    private CosUploadTask cosTask;
    private boolean cancelled;

    public boolean cancel() {

        boolean result = false;

        if (cosTask != null) {
            result = cosTask.cancel();
        }

        if(result){
            cancelled = true;
        }
        return result;
    }
}
