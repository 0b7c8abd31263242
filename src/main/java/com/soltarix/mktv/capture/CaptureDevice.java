package com.soltarix.mktv.capture;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import com.zego.zegoavkit2.ZegoVideoCaptureDevice;

/**
 * The app's own camera for the live engine: when the engine starts it, the front camera (or the
 * first one) is opened and previews into an off-screen texture; when the engine stops it, the
 * camera is released.
 */
public class CaptureDevice extends ZegoVideoCaptureDevice {

    private static final String TAG = "CaptureDevice";

    /** The camera to open (its id), set by the live screens; out of range picks by facing. */
    public static int cameraId = -1;
    /** How far the preview is turned, in degrees (0 portrait, 90 landscape). */
    public static int cameraRotation = 0;

    private final Context context;
    private Client client;
    private Camera camera;
    private SurfaceTexture texture;
    private boolean frontCamera = true;

    public CaptureDevice(Context context) {
        this.context = context;
    }

    @Override
    protected void allocateAndStart(Client client) {
        this.client = client;
        openCamera();
    }

    @Override
    protected void stopAndDeAllocate() {
        releaseCamera();
        if (client != null) {
            client.destroy();
            client = null;
        }
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    /** Uses the front (true) or back camera, reopening it if it runs. */
    public void setFrontCamera(boolean front) {
        if (frontCamera == front) {
            return;
        }
        frontCamera = front;
        if (camera != null) {
            releaseCamera();
            openCamera();
        }
    }

    public boolean isRunning() {
        return camera != null;
    }

    private void openCamera() {
        try {
            int wanted = frontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
            int id = -1;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == wanted) {
                    id = i;
                    break;
                }
            }
            if (cameraId >= 0 && cameraId < Camera.getNumberOfCameras()) {
                id = cameraId;
            }
            camera = id >= 0 ? Camera.open(id) : Camera.open();
            if (camera == null) {
                return;
            }
            camera.setDisplayOrientation(cameraRotation);
            texture = new SurfaceTexture(0);
            camera.setPreviewTexture(texture);
            camera.startPreview();
        } catch (Exception e) {
            Log.w(TAG, "camera not available: " + e.getMessage());
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException ignored) {
                // the preview did not run
            }
            camera.release();
            camera = null;
        }
        if (texture != null) {
            texture.release();
            texture = null;
        }
    }
}
