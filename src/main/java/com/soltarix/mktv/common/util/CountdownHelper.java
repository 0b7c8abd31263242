package com.soltarix.mktv.common.util;

/** Second-by-second timers under keys (see {@link CountDownHelper}), with their callback under this name. */
public class CountdownHelper extends CountDownHelper {

    public interface CountdownCallback extends CountDownCallback {
    }
}
