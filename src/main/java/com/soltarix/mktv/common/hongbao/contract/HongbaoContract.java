/*
 * Pairs the hongbao presenter and view types: Presenter adds no methods beyond DataMarker, while
 * View, an ActionMarker, gets one callback per loaded result (config, open, pound, send) or
 * onError with a code and message when a request fails.
 */
package com.soltarix.mktv.common.hongbao.contract;

import com.soltarix.mktv.common.markers.ActionMarker;
import com.soltarix.mktv.common.markers.DataMarker;
import com.soltarix.mktv.common.hongbao.model.HongbaoConfigBean;
import com.soltarix.mktv.common.hongbao.model.HongbaoOpenBean;
import com.soltarix.mktv.common.hongbao.model.HongbaoPoundBean;
import com.soltarix.mktv.common.hongbao.model.HongbaoSendBean;

public interface HongbaoContract {
    interface Presenter extends DataMarker {

    }

    interface View extends ActionMarker {

        void onError(int code, String message);

        void onConfigLoaded(HongbaoConfigBean configBean);

        void onOpenLoaded(HongbaoOpenBean openBean);

        void onPoundLoaded(HongbaoPoundBean poundBean);

        void onSendLoaded(HongbaoSendBean sendBean);
    }
}
