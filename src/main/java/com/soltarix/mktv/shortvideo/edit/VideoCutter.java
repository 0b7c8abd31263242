package com.soltarix.mktv.shortvideo.edit;

/**
 * The cut range of a video being edited.
 */
public class VideoCutter {
    public interface CutChangeListener {
        /** The range now runs from startTime to endTime, in milliseconds. */
        void onCutChanged(long startTime, long endTime);
    }
}
