// Stand-in for Tencent's player constants (com.tencent.rtmp.TXLiveConstants): event codes and keys
// used by the TXVodPlayer stand-in. The values are this stand-in's own.
package com.tencent.rtmp;

public class TXLiveConstants {
    public static final int PLAY_EVT_PLAY_BEGIN = 1;
    public static final int PLAY_EVT_PLAY_PROGRESS = 2;
    public static final int PLAY_EVT_PLAY_END = 3;
    public static final int PLAY_EVT_RCV_FIRST_I_FRAME = 4;
    public static final int PLAY_ERR_NET_DISCONNECT = -1;

    /** Bundle keys of PLAY_EVT_PLAY_PROGRESS, both in whole seconds. */
    public static final String EVT_PLAY_PROGRESS = "EVT_PLAY_PROGRESS";
    public static final String EVT_PLAY_DURATION = "EVT_PLAY_DURATION";

    public static final int RENDER_MODE_FULL_FILL_SCREEN = 0;
    public static final int RENDER_MODE_ADJUST_RESOLUTION = 1;
}
