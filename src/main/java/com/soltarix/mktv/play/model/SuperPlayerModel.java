/*
 * Plain mutable holder for one player item: ids, main URL, title, duration, cover image,
 * alternative URLs and like and collect flags.
 */
package com.soltarix.mktv.play.model;

import java.util.List;

public class SuperPlayerModel {
    public int appid;
    public String fileid;
    public String videoURL;
    public String title;
    public int duration;
    public String placeholderImage;
    public List<SuperPlayerUrl> multiVideoURLs;

    public boolean hasCollected;
    public boolean hasLike;

}
