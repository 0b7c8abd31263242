// Stand-in for the Tencent COS (Cloud Object Storage) Android SDK, not served by any registry: a request on a bucket: where (bucket and path), its signature and its listener.
package com.tencent.cos.model;

import com.tencent.cos.task.listener.IUploadTaskListener;

public class COSRequest {
    private static int nextRequestId = 1;
    private final int requestId;
    private String bucket;
    private String cosPath;
    private String sign;
    private IUploadTaskListener listener;
    private volatile boolean cancelled;

    public COSRequest() {
        synchronized (COSRequest.class) {
            requestId = nextRequestId++;
        }
    }

    /** The id of the request, for cancelling it. */
    public int getRequestId() {
        return requestId;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getBucket() {
        return bucket;
    }

    public void setCosPath(String cosPath) {
        this.cosPath = cosPath;
    }

    public String getCosPath() {
        return cosPath;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSign() {
        return sign;
    }

    public void setListener(IUploadTaskListener listener) {
        this.listener = listener;
    }

    public IUploadTaskListener getListener() {
        return listener;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
