/*
 * Declares the callback a program list load uses to deliver its items, or an error code and
 * message.
 */
package com.soltarix.mktv.home.presenter;

import com.soltarix.mktv.home.model.ProgramBean;

import java.util.List;

public interface ProgramContract {
    interface ProgramCallback {
        void onLoaded(List<ProgramBean> mData);

        void onError(int code, String msg);
    }
}
