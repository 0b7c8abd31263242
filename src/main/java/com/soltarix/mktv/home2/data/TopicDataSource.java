package com.soltarix.mktv.home2.data;

/**
 * What the topic list's adapters need from the page that owns the topic data: a listener told when
 * the data was refreshed or a further page appended, and a call made before a video is opened so
 * the page can stop its own previews.
 */
public interface TopicDataSource {

    void setDataListener(DataListener listener);

    /**
     * Called right before a topic's video is opened for playback.
     */
    void prepareForPlayback();

    interface DataListener {
        void onRefresh();

        void onLoadMore();
    }
}
