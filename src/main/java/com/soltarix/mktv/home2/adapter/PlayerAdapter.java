package com.soltarix.mktv.home2.adapter;

import com.soltarix.mktv.play.model.remodel.FeedModel;

import java.util.List;

/**
 * The player behind the pages of the short-video feed, as a page's overlay sees it: whether it is
 * playing, pause and resume (a dialog over the video pauses it and resumes it on dismiss), and the
 * feeds of all pages, so that a follow change can be written into every page of the same author.
 */
public interface PlayerAdapter {

    boolean isPlaying();

    void pause();

    void resume();

    List<FeedModel> getFeeds();
}
