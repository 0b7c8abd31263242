/*
 * Pairs a display title with a video URL, both set by the only constructor.
 */
package com.soltarix.mktv.play.model;

public class SuperPlayerUrl {
    public String title;
    public String url;

    public SuperPlayerUrl(String title,String url){
        this.title = title;
        this.url = url;
    }
}
