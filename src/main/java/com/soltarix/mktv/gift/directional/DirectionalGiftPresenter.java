/*
 * Passes player and support list requests to a DirectionalGiftModel and delivers each callback
 * result to the view held as value by the Holder base. Both loads report failures through the same
 * onError, so the view is not told which list failed. Every callback checks value for null first,
 * and a result that arrives while it is null is dropped.
 */
package com.soltarix.mktv.gift.directional;

import com.soltarix.mktv.api.callback.DataCallback;
import com.soltarix.mktv.common.Holder;
import com.soltarix.mktv.gift.model.DirectionalGiftModel;
import com.soltarix.mktv.gift.model.DirectionalPlayBean;

import java.util.List;

public class DirectionalGiftPresenter extends Holder<DirectionalGiftContract.DirectionalGiftView> {

    DirectionalGiftContract.DirectionalGiftApi model;

    public DirectionalGiftPresenter(DirectionalGiftContract.DirectionalGiftView value) {
        super(value);
        // Each presenter builds its own model instead of receiving one.
        model = new DirectionalGiftModel();
    }

    public void loadPlayerList(int mid,String sid) {
        model.httpGetPlayerList(mid, sid, new DataCallback<List<DirectionalPlayBean>>() {
            @Override
            public void onSuccess(List<DirectionalPlayBean> data) {
                if (value != null) {
                    value.onPlayerListLoaded(data);
                }
            }

            @Override
            public void onFailure(int code, String error) {
                if (value != null) {
                    value.onError(code,error);
                }
            }
        });
    }

    public void loadSupportList(int mid,String sid) {
        model.httpGetSupportList(mid, sid,new DataCallback<List<DirectionalPlayBean>>() {
            @Override
            public void onSuccess(List<DirectionalPlayBean> data) {
                if (value != null) {
                    value.onSupportListLoaded(data);
                }
            }
            @Override
            public void onFailure(int code, String error) {
                if (value != null) {
                    value.onError(code,error);
                }
            }
        });
    }
}
