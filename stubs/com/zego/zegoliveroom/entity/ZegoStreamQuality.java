// Stand-in for Zego's com.zego.zegoliveroom.entity.ZegoStreamQuality: a stream's quality report
// (quality 0 excellent .. 3 bad).
package com.zego.zegoliveroom.entity;

public class ZegoStreamQuality {
    public int quality;
    public double videoFPS;
    public double videoBitrate;
}
