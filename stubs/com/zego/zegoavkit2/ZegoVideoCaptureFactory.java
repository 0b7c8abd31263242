// Stand-in for Zego's ZegoVideoCaptureFactory: makes the custom camera when the engine needs one.
package com.zego.zegoavkit2;

public abstract class ZegoVideoCaptureFactory {
    public abstract ZegoVideoCaptureDevice create(String deviceId);

    public abstract void destroy(ZegoVideoCaptureDevice device);
}
