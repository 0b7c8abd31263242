// Stand-in for Zego's ZegoVideoCaptureDevice: a custom camera the app hands to the engine. The
// stand-in engine starts it with the preview and stops it with the preview.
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

    /** The engine's side: starts a device, handing it the client for its frames. */
    public static void start(ZegoVideoCaptureDevice device, Client client) {
        device.allocateAndStart(client);
    }

    /** The engine's side: stops a started device. */
    public static void stop(ZegoVideoCaptureDevice device) {
        device.stopAndDeAllocate();
    }
}
