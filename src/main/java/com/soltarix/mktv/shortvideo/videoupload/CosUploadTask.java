/*
 * Cancels one COS upload by passing its task id to the client; returns false when no client is
 * set.
 */
package com.soltarix.mktv.shortvideo.videoupload;

import com.tencent.cos.COSClient;

public class CosUploadTask {

    private COSClient cosClient;
    private int taskId;

    public boolean cancel() {
        if (cosClient != null) {
          return   cosClient.cancelTask(taskId);
        }
        return false;
    }
}
