/*
 * Pairs a data source that fetches player and support lists of DirectionalPlayBean, keyed by mkid
 * and sk, with a view that receives either list or an error code and message.
 */
package com.soltarix.mktv.gift.directional;

import com.soltarix.mktv.api.callback.DataCallback;
import com.soltarix.mktv.gift.model.DirectionalPlayBean;

import java.util.List;

public interface DirectionalGiftContract {

    interface DirectionalGiftApi {
        void httpGetPlayerList(int mkid, String sk, DataCallback<List<DirectionalPlayBean>> callback);

        void httpGetSupportList(int mkid, String sk, DataCallback<List<DirectionalPlayBean>> callback);
    }

    interface DirectionalGiftView {
        void onPlayerListLoaded(List<DirectionalPlayBean> beans);

        void onSupportListLoaded(List<DirectionalPlayBean> beans);

        void onError(int code, String error);
    }
}
