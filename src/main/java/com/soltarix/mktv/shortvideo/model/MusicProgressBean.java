/*
 * Serializable holder for a chosen music track, passed between screens as the "MusicProgressBean"
 * Intent extra.
 */
package com.soltarix.mktv.shortvideo.model;

import java.io.Serializable;

public class MusicProgressBean implements Serializable {
    public int categoryId;
    public int progress;
    public String musicName;
    public String musicUrl;
    public int duration; //音乐一共的时长
}
