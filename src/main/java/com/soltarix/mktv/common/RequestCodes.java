package com.soltarix.mktv.common;

/** Request codes of screens started for a result. */
public final class RequestCodes {

    /** A topic page asked to be closed by the screen it opened. */
    public static final int FINISH_TOPIC = 101;
    /** A video was recorded. */
    public static final int RECORD_VIDEO = 102;

    private RequestCodes() {
    }
}
