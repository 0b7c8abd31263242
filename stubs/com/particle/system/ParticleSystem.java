/*
 * Stand-in for a particle system (com.particle.system, after Leonids): emits copies of a drawable
 * from the centre of an emitter view into an overlay added to the parent view. Each particle gets
 * a random scale, alpha, direction (angle range, degrees, 0 = right, 90 = down), speed and
 * starting rotation, lives timeToLive ms and fades out over its last fade-out ms. At most
 * maxParticles live at once; emission goes on until stopEmitting() or the overlay leaves the
 * window.
 */
package com.particle.system;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class ParticleSystem {

    private final ViewGroup parentView;
    private final int maxParticles;
    private final Drawable drawable;
    private final long timeToLive;
    private final Random random = new Random();

    private float minScale = 1f;
    private float maxScale = 1f;
    private float minAlpha = 1f;
    private float maxAlpha = 1f;
    private int minAngle = 0;
    private int maxAngle = 360;
    private int minRotation = 0;
    private int maxRotation = 0;
    private float minSpeed;
    private float maxSpeed;
    private long fadeOutMillis = 0;
    private Interpolator fadeOutInterpolator = new LinearInterpolator();

    private final List<Particle> particles = new ArrayList<>();
    private Overlay overlay;
    private float emitX;
    private float emitY;
    private int particlesPerSecond;
    private long lastEmitTime;
    private float pendingParticles;
    private boolean emitting;

    public ParticleSystem(ViewGroup parentView, int maxParticles, Drawable drawable, long timeToLive) {
        this.parentView = parentView;
        this.maxParticles = maxParticles;
        this.drawable = drawable;
        this.timeToLive = timeToLive;
        float density = parentView.getResources().getDisplayMetrics().density;
        // Default speed: 0.1 to 0.3 dp per millisecond.
        minSpeed = 0.1f * density;
        maxSpeed = 0.3f * density;
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        this.minScale = minScale;
        this.maxScale = maxScale;
        return this;
    }

    public ParticleSystem setAlphaRange(float minAlpha, float maxAlpha) {
        this.minAlpha = minAlpha;
        this.maxAlpha = maxAlpha;
        return this;
    }

    public ParticleSystem setAngleRange(int minAngle, int maxAngle) {
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
        return this;
    }

    public ParticleSystem setRotationRange(int minRotation, int maxRotation) {
        this.minRotation = minRotation;
        this.maxRotation = maxRotation;
        return this;
    }

    public ParticleSystem setFadeOut(long millis, Interpolator interpolator) {
        this.fadeOutMillis = millis;
        this.fadeOutInterpolator = interpolator == null ? new LinearInterpolator() : interpolator;
        return this;
    }

    /** Emits particlesPerSecond particles a second from the centre of the emitter view. */
    public void emit(View emitter, int particlesPerSecond) {
        int[] parentLocation = new int[2];
        int[] emitterLocation = new int[2];
        parentView.getLocationInWindow(parentLocation);
        emitter.getLocationInWindow(emitterLocation);
        emitX = emitterLocation[0] - parentLocation[0] + emitter.getWidth() / 2f;
        emitY = emitterLocation[1] - parentLocation[1] + emitter.getHeight() / 2f;
        this.particlesPerSecond = particlesPerSecond;
        this.pendingParticles = 0;
        this.lastEmitTime = SystemClock.uptimeMillis();
        this.emitting = true;
        if (overlay == null) {
            overlay = new Overlay(parentView.getContext());
            parentView.addView(overlay, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        overlay.postInvalidateOnAnimation();
    }

    private float between(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    private void step(long now) {
        if (emitting && particlesPerSecond > 0) {
            pendingParticles += (now - lastEmitTime) * particlesPerSecond / 1000f;
            while (pendingParticles >= 1f) {
                pendingParticles -= 1f;
                if (particles.size() < maxParticles) {
                    particles.add(newParticle(now));
                }
            }
        }
        lastEmitTime = now;
        Iterator<Particle> it = particles.iterator();
        while (it.hasNext()) {
            if (now - it.next().born >= timeToLive) {
                it.remove();
            }
        }
    }

    private Particle newParticle(long now) {
        Particle p = new Particle();
        p.born = now;
        p.scale = between(minScale, maxScale);
        p.alpha = between(minAlpha, maxAlpha);
        double angle = Math.toRadians(between(minAngle, maxAngle));
        float speed = between(minSpeed, maxSpeed);
        p.vx = (float) (speed * Math.cos(angle));
        p.vy = (float) (speed * Math.sin(angle));
        p.rotation = between(minRotation, maxRotation);
        return p;
    }

    private static final class Particle {
        long born;
        float scale;
        float alpha;
        float vx;
        float vy;
        float rotation;
    }

    private final class Overlay extends View {
        Overlay(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            long now = SystemClock.uptimeMillis();
            step(now);
            int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 24;
            int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 24;
            for (Particle p : particles) {
                long age = now - p.born;
                float alpha = p.alpha;
                long fadeStart = timeToLive - fadeOutMillis;
                if (fadeOutMillis > 0 && age > fadeStart) {
                    float t = Math.min(1f, (age - fadeStart) / (float) fadeOutMillis);
                    alpha *= 1f - fadeOutInterpolator.getInterpolation(t);
                }
                float x = emitX + p.vx * age;
                float y = emitY + p.vy * age;
                canvas.save();
                canvas.translate(x, y);
                canvas.rotate(p.rotation);
                canvas.scale(p.scale, p.scale);
                drawable.setBounds(-w / 2, -h / 2, w / 2, h / 2);
                drawable.setAlpha((int) (255 * Math.max(0f, Math.min(1f, alpha))));
                drawable.draw(canvas);
                canvas.restore();
            }
            if (emitting || !particles.isEmpty()) {
                postInvalidateOnAnimation();
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            emitting = false;
            particles.clear();
        }
    }
}
