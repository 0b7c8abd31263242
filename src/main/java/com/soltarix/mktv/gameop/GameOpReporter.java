/*
 * Posts one game operation record, the game id and an operation type, to the user-log endpoint;
 * the call is fire-and-forget, as both the success and failure handlers take no action and nothing
 * is returned to the caller.
 */
package com.soltarix.mktv.gameop;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;

public class GameOpReporter {

    public static void reportGameOp(int gameId, int opType) {
        new ApiClient.RequestBuilder()
                .addParam("game_id", gameId)
                .addParam("op_type", opType)
                .setUrl(ApiUrls.userUserLogAdd)
                .build()
                .post(new JsonCallback<ResultData<Object>>() {

                    @Override
                    public void onSuccess(ResultData<Object> result, String msg, int code) {
                        if (result.getCode() == 0) {
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                    }

                });
    }
}
