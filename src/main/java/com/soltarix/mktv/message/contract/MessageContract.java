/*
 * Pairs the view callbacks for message and duration submission results with a presenter marker,
 * used by MessagePresenter.
 */
package com.soltarix.mktv.message.contract;

import com.soltarix.mktv.common.markers.ActionMarker;
import com.soltarix.mktv.common.markers.DataMarker;

public interface MessageContract {
    interface View extends ActionMarker {
        /**
         * 保存直播间观看时长成功
         */
        void onMessageSent();

        void onMessageResult(boolean success, int code, String message);
    }

    interface Presenter extends DataMarker {

    }
}
