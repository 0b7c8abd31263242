package com.soltarix.mktv.question.liveplay.playControl;

import android.content.Context;
import android.view.View;

import com.soltarix.mktv.home2.view.QuestionLiveWaitView;
import com.soltarix.mktv.question.control.QuestionControl;
import com.soltarix.mktv.question.control.model.QusLineTimeItem;
import com.soltarix.mktv.question.game.manager.QuestionGameManager;

import java.util.List;

/**
 * Drives a quiz show's play on the room screen: takes the show's timeline (the game runs its
 * questions from it), and pauses, resumes and stops the room's video views with the screen.
 */
public class PlayControlHelper {

    private Context context;
    private QuestionLiveWaitView waitView;
    private VideoPlayerView playbackView;
    private VideoPlayerView animatorView;
    private String streamId;
    private boolean playing = false;

    public PlayControlHelper(Context context, QuestionLiveWaitView waitView, VideoPlayerView playbackView,
                             VideoPlayerView animatorView) {
        this.context = context;
        this.waitView = waitView;
        this.playbackView = playbackView;
        this.animatorView = animatorView;
    }

    /**
     * Starts (or starts again) the show's timeline from now. The wait view stays up only while
     * the first question is still to come.
     */
    public void start(String streamId, List<QusLineTimeItem> timeline) {
        this.streamId = streamId;
        playing = true;
        QuestionControl.getInstance().setTimeline(timeline);
        QuestionGameManager.getInstance().scheduleTimeline();
        if (waitView != null && (timeline == null || timeline.isEmpty() || timeline.get(0).getTime() <= 0)) {
            waitView.setVisibility(View.GONE);
        }
    }

    public void resume() {
        if (!playing) {
            return;
        }
        if (playbackView != null) {
            playbackView.resume();
        }
        if (animatorView != null) {
            animatorView.resume();
        }
    }

    public void pause() {
        if (playbackView != null && playbackView.isPlaying()) {
            playbackView.pause();
        }
        if (animatorView != null && animatorView.isPlaying()) {
            animatorView.pause();
        }
    }

    /**
     * Stops the video for good (the show is over or the user left).
     */
    public void stop() {
        playing = false;
        if (playbackView != null) {
            playbackView.stopPlayback();
        }
        if (animatorView != null) {
            animatorView.stopPlayback();
        }
    }

    public void release() {
        stop();
        QuestionControl.getInstance().clear();
        waitView = null;
        playbackView = null;
        animatorView = null;
        context = null;
    }

    public String getStreamId() {
        return streamId;
    }
}
