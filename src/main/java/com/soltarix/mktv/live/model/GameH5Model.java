/*
 * Calls the game endpoints through ApiClient.RequestBuilder to list games, start one, fetch a
 * stream's game data and close a game. The first three adapt the JsonCallback result to a
 * DataCallback, unwrapping ResultData and passing only its data part on. closeGame sends its
 * request and ignores the reply. No state is kept between calls, so they can be made in any order.
 */
package com.soltarix.mktv.live.model;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.api.callback.DataCallback;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.live.presenter.GameContract;

public class GameH5Model implements GameContract.GameModelBase {
    public void getGameList(final DataCallback<GameListBean> callback) {
        // A GET with query parameters; this request adds none, unlike the POSTs below.
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.gameList)
                .build()
                .getWithQuery(new JsonCallback<ResultData<GameListBean>>() {
                    @Override
                    public void onSuccess(ResultData<GameListBean> data, String msg, int code) {
                        // The else belongs to the inner if. A null callback drops the result
                        // entirely, and a null ResultData becomes onFailure with the server's code
                        // and msg. Otherwise data.getData() is passed on, even if it is null.
                        if (callback != null)
                            if (data != null)
                                callback.onSuccess(data.getData());
                            else
                                callback.onFailure(code, msg);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorStr) {
                        // Errors reach the caller with the same code and text, unchanged.
                        if (callback != null)
                            callback.onFailure(errorCode, errorStr);
                    }
                });
    }

    /**
     * isOpen is sent as send_im and gameId as game_id; the response is read as a single GameBean.
     */
    public void getStartGameInfo(String streamId, String gameId, int isOpen, final DataCallback<GameBean> callback) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.gameStart)
                .addParam("stream_id", streamId)
                .addParam("game_id", gameId)
                .addParam("send_im", isOpen)
                .build()
                .post(new JsonCallback<ResultData<GameBean>>() {
                    @Override
                    public void onSuccess(ResultData<GameBean> data, String msg, int code) {
                        if (callback != null)
                            if (data != null)
                                callback.onSuccess(data.getData());
                            else
                                callback.onFailure(code, msg);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorStr) {
                        if (callback != null)
                            callback.onFailure(errorCode, errorStr);
                    }
                });
    }

    /**
     * Posts stream_id and anchor_id and returns the GameBean the server sends for that stream.
     */
    public void getGameData(String streamId,int anchorId,final DataCallback<GameBean> callback) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.gameData)
                .addParam("stream_id", streamId)
                .addParam("anchor_id", anchorId)
                .build()
                .post(new JsonCallback<ResultData<GameBean>>() {
                    @Override
                    public void onSuccess(ResultData<GameBean> data, String msg, int code) {
                        if (callback != null)
                            if (data != null)
                                callback.onSuccess(data.getData());
                            else
                                callback.onFailure(code, msg);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorStr) {
                        if (callback != null)
                            callback.onFailure(errorCode, errorStr);
                    }
                });
    }

    /**
     * 关闭当前正在游戏中的游戏模块
     */
    public void closeGame(String streamId, String gameId,int anchorUid, int aToC) {
        // aToC is sent as is_close. Both callbacks are empty, so the caller learns nothing about
        // success or failure.
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.gameClose)
                .addParam("stream_id", streamId)
                .addParam("game_id", gameId)
                .addParam("anchor_uid", anchorUid)
                .addParam("is_close", aToC)
                .setKeepData(false)
                .build()
                .post(new JsonCallback<ResultData<Object>>() {
                    @Override
                    public void onSuccess(ResultData<Object> data, String msg, int code) {
                    }

                    @Override
                    public void onFailure(int errorCode, String errorStr) {

                    }
                });
    }
}
