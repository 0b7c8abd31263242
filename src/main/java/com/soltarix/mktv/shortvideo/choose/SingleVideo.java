package com.soltarix.mktv.shortvideo.choose;

import java.io.Serializable;

/**
 * A video file on the device chosen for editing: its path, and its length in ms when known.
 */
public class SingleVideo implements Serializable {
    private String path;
    private long duration;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
