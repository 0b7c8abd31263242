// Stand-in for Zego's ZegoVideoCaptureDevice: a custom camera the app hands to the engine. The
// stand-in engine only starts and stops it.
package com.zego.zegoavkit2;

public abstract class ZegoVideoCaptureDevice {
    /** Where a started device hands its frames. */
    public interface Client {
        void destroy();
    }

    protected void allocateAndStart(Client client) {
    }

    protected void stopAndDeAllocate() {
    }
}
