package com.soltarix.mktv.shortvideo.contract;

import android.content.Context;

import com.soltarix.mktv.api.request.callback.ValueCallback;

/**
 * The short-video live model (ShortVideoModel) and the screen it works for.
 */
public class BeautyListener {
    public interface View {
    }

    public interface Model {
        void requestShareText(Context context, String shareItem, String streamId);

        void requestEndLive(ValueCallback<Integer> callback);
    }
}
