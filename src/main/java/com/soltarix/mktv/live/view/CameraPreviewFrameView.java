/*
 * GL surface that turns single taps and pinch gestures into calls on a GestureListener. Touch
 * events go to a GestureDetector and, unless it handles them, to a ScaleGestureDetector. The scale
 * listener keeps a running zoom value clamped to 0.01..1.0 and reports that value rather than the
 * per-step factor.
 */
package com.soltarix.mktv.live.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class CameraPreviewFrameView extends GLSurfaceView {

    private static final String TAG = CameraPreviewFrameView.class.getSimpleName();

    public interface GestureListener {
        boolean onSingleTap(MotionEvent e);

        boolean onScale(float factor);
    }

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    /**
     * Passes single taps to the listener but returns false whatever the listener returns.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (listener != null) {
                listener.onSingleTap(e);
            }
            return false;
        }
    };

    private ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        // Running zoom, kept across gestures because it lives in this listener and is not reset in
        // onScaleBegin.
        private float currentScale = 1.0f;

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true lets the detector deliver onScale calls for this gesture.
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Multiplies by the step factor and then clamps: from 0.5, a factor of 1.5 gives 0.75,
            // while a factor of 3 gives 1.5, which is clamped to 1.0.
            currentScale *= detector.getScaleFactor();

            currentScale = Math.max(0.01f, Math.min(currentScale, 1.0f));

            if (listener != null) {
                return listener.onScale(currentScale);
            } else {
                return false;
            }
        }
    };

    public CameraPreviewFrameView(Context context) {
        super(context);
        init(context);
    }

    public CameraPreviewFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Null until setListener is called; while null, taps are dropped and scaling returns false.
     */
    private GestureListener listener;

    public void setListener(GestureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An event the gesture detector reports as handled returns false and never reaches the
        // scale detector. Otherwise the result of the scale detector is returned.
        if (gestureDetector.onTouchEvent(event)) {
            return false;
        } else return scaleDetector.onTouchEvent(event);
    }

    private void init(Context context) {
        Log.i(TAG, "initialize");
        scaleDetector = new ScaleGestureDetector(context, scaleListener);
        gestureDetector = new GestureDetector(context, gestureListener);
    }
}
