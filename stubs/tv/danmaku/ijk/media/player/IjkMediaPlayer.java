// Stand-in for ijkplayer's IjkMediaPlayer (ijkplayer is not served). A player is a renderer, so
// this one decodes nothing: it keeps a clock. prepareAsync reports prepared (an empty source
// reports an error), start reports rendering start, and a played-out clip reports completion.
// The native library calls do nothing.
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer implements IMediaPlayer {
    /** Length given to every clip, for the clock. */
    public static final long CLIP_DURATION_MS = 60 * 1000L;


    private String dataSource;
    private boolean prepared;
    private boolean playing;
    private long position;
    private long startedAt;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    /**
     * This loads nothing, unlike the library, which loads its native libraries through the given
     * loader.
     */
    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    @Override
    public void setDataSource(String path) {
        dataSource = path;
        prepared = false;
        playing = false;
        position = 0;
    }

    @Override
    public void prepareAsync() {
        // Preparation finishes before this call returns, with the buffering and prepared callbacks
        // run on the calling thread, whereas the library reports them later through its event
        // handler.
        if (dataSource == null || dataSource.isEmpty()) {
            if (onErrorListener != null) {
                onErrorListener.onError(this, MEDIA_ERROR_UNKNOWN, 0);
            }
            return;
        }
        prepared = true;
        if (onBufferingUpdateListener != null) {
            onBufferingUpdateListener.onBufferingUpdate(this, 100);
        }
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(this);
        }
    }

    @Override
    public void start() {
        if (!prepared || playing) {
            return;
        }
        playing = true;
        startedAt = System.currentTimeMillis();
        if (onInfoListener != null) {
            onInfoListener.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
        }
    }

    @Override
    public void pause() {
        position = getCurrentPosition();
        playing = false;
    }

    @Override
    public void stop() {
        pause();
        prepared = false;
    }

    @Override
    public void seekTo(long msec) {
        position = Math.max(0, Math.min(msec, getDuration()));
        startedAt = System.currentTimeMillis();
        if (onSeekCompleteListener != null) {
            onSeekCompleteListener.onSeekComplete(this);
        }
    }

    @Override
    public long getCurrentPosition() {
        if (!playing) {
            return position;
        }
        long now = position + System.currentTimeMillis() - startedAt;
        if (now >= getDuration()) {
            playing = false;
            position = getDuration();
            // Completion is noticed only when the position is read, here or through isPlaying, and
            // not when playback ends as in the library.
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(this);
            }
            return position;
        }
        return now;
    }

    @Override
    public long getDuration() {
        return prepared ? CLIP_DURATION_MS : 0;
    }

    @Override
    public boolean isPlaying() {
        getCurrentPosition();
        return playing;
    }

    @Override
    public void release() {
        playing = false;
        prepared = false;
        dataSource = null;
        onPreparedListener = null;
        onCompletionListener = null;
        onBufferingUpdateListener = null;
        onSeekCompleteListener = null;
        onErrorListener = null;
        onInfoListener = null;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }
}
