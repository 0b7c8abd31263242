package com.soltarix.mktv.view.fresco;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;

import java.lang.reflect.Method;

/**
 * Plays an animated WebP a given number of times (once by default) and then tells its listener.
 * The animation either stops on its last frame (setStopLastFrame(true)) or goes back to the first.
 * An image that fails to load, or is not animated, counts as played at once.
 */
public class WebpAnimOneShotView extends WebpAnimView {

    /** Told when the animation has played its rounds. */
    public interface AnimListener {
        default void onAnimEnd() {
        }
    }

    public interface WebpAnimListener extends AnimListener {
    }

    public interface OnAnimEndListener extends AnimListener {
    }

    private AnimListener animListener;
    private boolean stopLastFrame;
    private int repeatTime = 1;
    private Runnable endRunnable;

    public WebpAnimOneShotView(Context context) {
        super(context);
    }

    public WebpAnimOneShotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebpAnimOneShotView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setWebpAnimListener(AnimListener listener) {
        this.animListener = listener;
    }

    public void setStopLastFrame(boolean stopLastFrame) {
        this.stopLastFrame = stopLastFrame;
    }

    /** How many times the animation plays before it ends (at least once). */
    public void setRepeatTime(int repeatTime) {
        this.repeatTime = Math.max(1, repeatTime);
    }

    /** Plays the animation at uri once, whatever repeat count was set before. */
    public void setWebpAnimUriOnce(Uri uri) {
        repeatTime = 1;
        setWebpAnimUri(uri);
    }

    @Override
    protected void setWebpAnimUri(Uri uri, ControllerListener<? super ImageInfo> listener) {
        cancelEnd();
        if (uri == null) {
            setController(null);
            return;
        }
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(false)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        if (listener != null) {
                            listener.onFinalImageSet(id, imageInfo, animatable);
                        }
                        play(animatable);
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        if (listener != null) {
                            listener.onFailure(id, throwable);
                        }
                        scheduleEnd(null, 0);
                    }
                })
                .setOldController(getController())
                .build();
        setController(controller);
    }

    private void play(Animatable animatable) {
        if (animatable == null) {
            scheduleEnd(null, 0);
            return;
        }
        animatable.start();
        long loopDuration = loopDurationOf(animatable);
        scheduleEnd(animatable, loopDuration > 0 ? loopDuration * repeatTime : 0);
    }

    private void scheduleEnd(final Animatable animatable, long delayMs) {
        cancelEnd();
        endRunnable = new Runnable() {
            @Override
            public void run() {
                endRunnable = null;
                if (animatable != null && animatable.isRunning()) {
                    animatable.stop();
                    if (!stopLastFrame) {
                        jumpToFirstFrame(animatable);
                    }
                }
                AnimListener listener = animListener;
                if (listener != null) {
                    listener.onAnimEnd();
                }
            }
        };
        postDelayed(endRunnable, delayMs);
    }

    private void cancelEnd() {
        if (endRunnable != null) {
            removeCallbacks(endRunnable);
            endRunnable = null;
        }
    }

    /** The length of one round of the animated drawable (Fresco's animated drawables expose it), or 0. */
    private static long loopDurationOf(Animatable animatable) {
        for (String name : new String[]{"getLoopDurationMs", "getDuration"}) {
            try {
                Method method = animatable.getClass().getMethod(name);
                Object value = method.invoke(animatable);
                if (value instanceof Number) {
                    return ((Number) value).longValue();
                }
            } catch (Exception ignored) {
                // not this kind of drawable
            }
        }
        return 0;
    }

    private static void jumpToFirstFrame(Animatable animatable) {
        try {
            animatable.getClass().getMethod("jumpToFrame", int.class).invoke(animatable, 0);
        } catch (Exception ignored) {
            // the drawable cannot seek: it stays where it stopped
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelEnd();
        super.onDetachedFromWindow();
    }
}
