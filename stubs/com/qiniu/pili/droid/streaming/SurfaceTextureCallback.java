// Stand-in for Qiniu PLDroidMediaStreaming's SurfaceTextureCallback.
package com.qiniu.pili.droid.streaming;

public interface SurfaceTextureCallback {
    void onSurfaceCreated();

    void onSurfaceChanged(int width, int height);

    void onSurfaceDestroyed();

    /**
     * The manager stub never calls this, since no frames are drawn.
     */
    int onDrawFrame(int texId, int texWidth, int texHeight, float[] transformMatrix);
}
