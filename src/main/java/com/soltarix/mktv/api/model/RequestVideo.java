/*
 * Holds a video request. The constructor sets the stream id, URL and orientation, and leaves
 * is_parent, choice_id and duration at 0 until they are assigned directly.
 */
package com.soltarix.mktv.api.model;

public class RequestVideo {
    public String stream_id;
    public String video_url;
    public int is_parent;
    public int choice_id;
    public int orientation;
    public int duration;

    public RequestVideo(String stream_id, String video_url, int orientation) {
        this.stream_id = stream_id;
        this.video_url = video_url;
        this.orientation = orientation;
    }
}
