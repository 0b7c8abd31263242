package com.soltarix.mktv.common.floatwindow;

/** The answer to a request for the overlay permission. */
interface FloatCallback {
    void onSuccess();

    void onFailure();
}
