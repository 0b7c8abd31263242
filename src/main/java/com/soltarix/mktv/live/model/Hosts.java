/*
 * Serializable holder for four related objects, of types Live, Playback, Play and Publish, each
 * read and written through a plain getter and setter with no checks, so any of them may be null
 * until set.
 */
package com.soltarix.mktv.live.model;

import java.io.Serializable;

/**
 * When this object is serialized, any non-null field must itself be serializable, or writing fails
 * with NotSerializableException.
 */
public class Hosts implements Serializable {


    private Live live;
    private Playback playback;
    private Play play;
    private Publish publish;


    public Publish getPublish() {
        return publish;
    }

    public void setPublish(Publish publish) {
        this.publish = publish;
    }

    public Live getLive() {
        return live;
    }

    public void setLive(Live live) {
        this.live = live;
    }

    public Playback getPlayback() {
        return playback;
    }

    public void setPlayback(Playback playback) {
        this.playback = playback;
    }

    public Play getPlay() {
        return play;
    }

    public void setPlay(Play play) {
        this.play = play;
    }

}
