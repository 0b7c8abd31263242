/*
 * A lazy singleton around one SoundPool that maps raw resource ids to sample ids. A loaded sample
 * plays at once. A sound that is not loaded yet is loaded and queued with its volumes, and the
 * load-complete listener plays it when its sample is ready. stop drops the queue and stops the
 * last stream started, and release frees the pool and the singleton.
 */
package com.soltarix.mktv.common.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.soltarix.mktv.App;

/**
 * Short sound effects (raw resources) through a SoundPool: load ahead, play at a volume, stop what
 * plays. A sound played before it was loaded is loaded and played when ready.
 */
public class SoundPlayer {

    private static SoundPlayer instance;

    private final SoundPool pool;
    /**
     * Maps a resource id to its sample id. The entry is added when a load starts, not when it
     * ends.
     */
    private final SparseIntArray soundIds = new SparseIntArray();
    /**
     * Maps a resource id to the sample id of a play waiting on its load. pendingVolumes holds the
     * left and right volume under the same key, and the two are added and removed together.
     */
    private final SparseIntArray pendingPlays = new SparseIntArray();
    private final java.util.Map<Integer, float[]> pendingVolumes = new java.util.HashMap<>();
    /**
     * Only the most recent stream is kept, so stop ends that one stream.
     */
    private int lastStreamId;

    private SoundPlayer() {
        pool = new SoundPool.Builder()
                .setMaxStreams(4)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
        pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                synchronized (SoundPlayer.this) {
                    // The listener knows only the sample id, so the queued resource is found by
                    // its value.
                    int index = pendingPlays.indexOfValue(sampleId);
                    // A status of 0 means the load succeeded.
                    if (index >= 0 && status == 0) {
                        int resId = pendingPlays.keyAt(index);
                        pendingPlays.removeAt(index);
                        float[] volume = pendingVolumes.remove(resId);
                        // Priority 1, no loop and normal rate, the same as a direct play.
                        lastStreamId = soundPool.play(sampleId, volume[0], volume[1], 1, 0, 1f);
                    }
                }
            }
        });
    }

    public static synchronized SoundPlayer getInstance() {
        if (instance == null) {
            instance = new SoundPlayer();
        }
        return instance;
    }

    /** Loads the sound so that its first play starts at once. */
    public synchronized void load(Context context, int rawResId) {
        if (soundIds.indexOfKey(rawResId) < 0) {
            // A second call for the same resource is ignored, because the key is set as soon as
            // loading starts.
            soundIds.put(rawResId, pool.load(context, rawResId, 1));
        }
    }

    public void play(int rawResId) {
        play(rawResId, 1f, 1f);
    }

    public synchronized void play(int rawResId, float leftVolume, float rightVolume) {
        int index = soundIds.indexOfKey(rawResId);
        if (index < 0) {
            // With no context passed in, the application context from App is used, and the play is
            // dropped if that is null.
            Context context = App.getContext();
            if (context == null) {
                return;
            }
            int sampleId = pool.load(context, rawResId, 1);
            soundIds.put(rawResId, sampleId);
            pendingPlays.put(rawResId, sampleId);
            pendingVolumes.put(rawResId, new float[]{leftVolume, rightVolume});
            return;
        }
        // SoundPool returns stream id 0 when it could not play, and here that is taken to mean the
        // sample is still loading.
        int streamId = pool.play(soundIds.valueAt(index), leftVolume, rightVolume, 1, 0, 1f);
        if (streamId == 0) {
            // not loaded yet: play when it is
            pendingPlays.put(rawResId, soundIds.valueAt(index));
            pendingVolumes.put(rawResId, new float[]{leftVolume, rightVolume});
        } else {
            lastStreamId = streamId;
        }
    }

    /** Stops the sound that plays now. */
    public synchronized void stop() {
        // The queue is cleared first, so a sound whose load finishes after stop does not start.
        pendingPlays.clear();
        pendingVolumes.clear();
        if (lastStreamId != 0) {
            pool.stop(lastStreamId);
            lastStreamId = 0;
        }
    }

    public synchronized void release() {
        stop();
        pool.release();
        // The next getInstance builds a new pool, because this one cannot be used after release.
        instance = null;
    }
}
