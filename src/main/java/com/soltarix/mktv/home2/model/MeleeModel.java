/*
 * Loads the melee room list with one request that has no parameters, and hands the ListData's
 * inner list to the caller. Code 0 unwraps the list, and other codes forward the server's code and
 * message. A null envelope triggers no callback at all.
 */
package com.soltarix.mktv.home2.model;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ListData;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.api.callback.ListCallback;
import com.soltarix.mktv.home2.contract.MeleeContract;

public class MeleeModel implements MeleeContract.MeleePresenter {

    /**
     * http 乱战房间列表
     *
     * @param callback 回调
     */
    @Override
    public void httpMeleeRoomList(final ListCallback<MeleeRoomBean> callback) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.gameboxMatchingMeleeRoomList)
                .build().getWithQuery(new JsonCallback<ResultData<ListData<MeleeRoomBean>>>() {
            @Override
            public void onSuccess(ResultData<ListData<MeleeRoomBean>> data, String msg, int code) {
                if (null != callback && null != data) {
                    if (data.getCode() == 0) {
                        // On code 0 the payload is unwrapped without a null check, so the list
                        // reaches the caller only when the envelope carries a ListData.
                        callback.onSuccess(data.getData().getList());
                    } else {
                        callback.onFailure(data.getCode(), data.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (null != callback) {
                    callback.onFailure(code, message);
                }
            }
        });
    }

}
