/*
 * Sends join requests for mini games to the server and delivers the parsed JoinGameInfo through
 * JoinCallback. joinGame, joinPkGame and joinGameForUser share the static pendingGameId guard.
 * While a request for a game id is in flight, a repeated call for the same id is dropped. Each
 * guarded reply reaches the callback only if its game id still matches the pending one, and every
 * reply or failure then releases the guard if it still holds this request's id. joinGameWithUser
 * skips the guard, and buildJoinInfo only builds a local object.
 */
package com.soltarix.mktv.game.h5;

import android.text.TextUtils;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.game.model.GameBean;
import com.soltarix.mktv.home2.model.JoinGameInfo;

import java.util.ArrayList;
import java.util.List;

public class GameJoiner {

    /**
     * Game id of the guarded request now in flight; 0 means none. For example, two quick calls for
     * game 7 send one request, and the second call gets no callback at all. Because the field is
     * static, all guarded joins in the process share it, so a call for another game replaces the
     * pending id.
     */
    private static int pendingGameId;

    /**
     * gameMode 3 posts to the quiz-start endpoint; every other mode sends a GET with query
     * parameters to the address endpoint. A gameId of 0 is ignored without a callback.
     */
    public static void joinGame(final int gameMode, final int gameId, final JoinCallback callback) {
        if (gameId != 0 && gameId != pendingGameId) {
            pendingGameId = gameId;
            final ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
            JsonCallback<ResultData<JoinGameInfo>> cb = new JsonCallback<ResultData<JoinGameInfo>>() {
                @Override
                public void onSuccess(ResultData<JoinGameInfo> res, String requestUrl, int requestType) {
                    // A null reply skips every callback; only the guard reset at the end of this
                    // method runs.
                    if (res != null)
                        if (res.getData() != null) {
                            // If the id matches, the callback gets the data and the guard is
                            // cleared. A non-zero code reaches onError only when the message is
                            // non-empty, so an error with an empty message produces no callback.
                            if (res.getCode() == 0) {
                                //不是之前发送的请求 断定为超时返回
                                if (pendingGameId == res.getData().getGameId()) {
                                    if (callback != null)
                                        callback.onSuccess(res.getData(), requestUrl, requestType);
                                    pendingGameId = 0;
                                }
                            } else if (!TextUtils.isEmpty(res.getMessage())) {
                                if (callback != null) {
                                    callback.onError(res.getCode(), res.getMessage());
                                }
                            }
                        } else if (!TextUtils.isEmpty(res.getMessage())) {
                            // With no data, onError fires only for a non-empty message, even when
                            // the code is 0.
                            if (callback != null) {
                                callback.onError(res.getCode(), res.getMessage());
                            }
                        }
                    // This runs after every successful reply, whatever branch was taken. It clears
                    // the pending id only while this request's game id is still the pending one.
                    if (pendingGameId == gameId)
                        pendingGameId = 0;
                }

                @Override
                public void onFailure(int code, String errorMsg) {
                    // Failures always reach onError. The guard is released only if it still holds
                    // this call's gameId, so a newer pending id set by a later call is left in
                    // place.
                    if (callback != null)
                        callback.onError(code, errorMsg);
                    if (pendingGameId == gameId)
                        pendingGameId = 0;
                }
            };
            if (gameMode == 3) {
                builder.setUrl(ApiUrls.gameboxMatchingStartQuiz).addParam("game_id", gameId)
                        .build()
                        .post(cb);
            } else {
                builder.setUrl(ApiUrls.gameboxMatchingDmAddr).addParam("game_id", gameId)
                        .build()
                        .getWithQuery(cb);
            }
        }
    }

    /**
     * Posts a date-quiz join for gameId, sending pkUid as other_uids and, when given, waitUid as
     * pk_uids. Unlike joinGame, it matches the reply by the id inside its game info rather than
     * the top-level game id. It shares the pendingGameId guard with the other guarded joins.
     */
    public static void joinPkGame(final int gameId, List pkUid, List waitUid, final JoinCallback callback) {
        if (gameId != 0 && gameId != pendingGameId) {
            pendingGameId = gameId;
            ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder().setUrl(ApiUrls.gameboxMatchingDateQuiz)
                    .addParam("game_id", gameId)
                    .addParam("other_uids", pkUid);
            // A null waitUid leaves pk_uids out of the request entirely, which is how a join with
            // the mate alone is sent.
            if (waitUid != null) {
                builder = builder.addParam("pk_uids", waitUid);
            }
            builder.build()
                    .post(new JsonCallback<ResultData<JoinGameInfo>>() {
                        @Override
                        public void onSuccess(ResultData<JoinGameInfo> res, String requestUrl, int requestType) {
                            if (res != null)
                                if (res.getData() != null) {
                                    if (res.getCode() == 0) {
                                        //不是之前发送的请求 断定为超时返回
                                        if (pendingGameId == res.getData().getGameInfo().getId()) {
                                            if (callback != null)
                                                callback.onSuccess(res.getData(),requestUrl,requestType);
                                            pendingGameId = 0;
                                        }
                                    } else if (!TextUtils.isEmpty(res.getMessage())) {
                                        if (callback != null) {
                                            callback.onError(res.getCode(),res.getMessage());
                                        }
                                    }
                                } else if (!TextUtils.isEmpty(res.getMessage())) {
                                    if (callback != null) {
                                        callback.onError(res.getCode(),res.getMessage());
                                    }
                                }
                            // The guard is released here whatever branch ran above, unless a later
                            // call has already replaced it.
                            if (pendingGameId == gameId)
                                pendingGameId = 0;
                        }

                        @Override
                        public void onFailure(int code, String errorMsg) {
                            if (callback != null)
                                callback.onError(code,errorMsg);
                            if (pendingGameId == gameId)
                                pendingGameId = 0;
                        }
                    });
        }
    }

    // 游戏邀请
    public static void joinGameWithUser(final int gameId, int uid, final JoinCallback callback) {
        // This join uses no pendingGameId guard, so each call sends its own request, and any
        // code-0 reply with data is delivered whatever its game id.
        new ApiClient.RequestBuilder().addParam("game_id", gameId)
                .addParam("other_uid", uid).setUrl(ApiUrls.gameboxMatchingDateMatch)
                .build()
                .post(new JsonCallback<ResultData<JoinGameInfo>>() {
                    @Override
                    public void onSuccess(ResultData<JoinGameInfo> res, String requestUrl, int requestType) {
                        // Code 0 with null data reports an error carrying code 0, and any other
                        // code reports an error with the server's code and message.
                        if (res.getCode() == 0) {
                            if (res.getData() != null) {
                                callback.onSuccess(res.getData(),requestUrl,requestType);
                            } else {
                                if (callback != null) {
                                    callback.onError(res.getCode(),res.getMessage());
                                }
                            }
                        } else if (callback != null) {
                            callback.onError(res.getCode(),res.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {
                        if (callback != null)
                            callback.onError(code,errorMsg);
                    }
                });
    }

    /**
     * Guarded join for one invited user. Mode 3 wraps uid in a one-element list and posts it as
     * other_uids to the date-quiz endpoint. Other modes post game_id and other_uid to the
     * date-match endpoint. Reply handling is the same as in joinGame, comparing the pending id
     * with the reply's top-level game id.
     */
    public static void joinGameForUser(final int gameMode, final int gameId, int uid, final JoinCallback callback) {
        if (gameId != 0 && gameId != pendingGameId) {
            pendingGameId = gameId;

            final ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
            JsonCallback<ResultData<JoinGameInfo>> cb = new JsonCallback<ResultData<JoinGameInfo>>() {
                @Override
                public void onSuccess(ResultData<JoinGameInfo> res, String requestUrl, int requestType) {
                    if (res != null)
                        if (res.getData() != null) {
                            if (res.getCode() == 0) {
                                //不是之前发送的请求 断定为超时返回
                                if (pendingGameId == res.getData().getGameId()) {
                                    if (callback != null)
                                        callback.onSuccess(res.getData(),requestUrl,requestType);
                                    pendingGameId = 0;
                                }
                            } else if (!TextUtils.isEmpty(res.getMessage())) {
                                if (callback != null) {
                                    callback.onError(res.getCode(),res.getMessage());
                                }
                            }
                        } else if (!TextUtils.isEmpty(res.getMessage())) {
                            if (callback != null) {
                                callback.onError(res.getCode(),res.getMessage());
                            }
                        }
                    if (pendingGameId == gameId)
                        pendingGameId = 0;
                }

                @Override
                public void onFailure(int code, String errorMsg) {
                    if (callback != null)
                        callback.onError(code,errorMsg);
                    if (pendingGameId == gameId)
                        pendingGameId = 0;
                }
            };
            if (gameMode == 3) {
                ArrayList otherUids = new ArrayList();
                otherUids.add(uid);
                builder.setUrl(ApiUrls.gameboxMatchingDateQuiz)
                        .addParam("game_id", gameId)
                        .addParam("other_uids", otherUids)
                        .build()
                        .post(cb);
            } else {
                builder.setUrl(ApiUrls.gameboxMatchingDateMatch)
                        .addParam("game_id", gameId)
                        .addParam("game_id", gameId)
                        .addParam("other_uid", uid)
                        .build()
                        .post(cb);
            }
        }
    }

    /**
     * Builds join info locally from a GameBean, copying the bean's id as the game id and keeping
     * the bean as the game info; no request is sent.
     */
    public static JoinGameInfo buildJoinInfo(GameBean gameBean){
        JoinGameInfo joinGameInfo=new JoinGameInfo();
        joinGameInfo.setGameId(gameBean.getId());
        joinGameInfo.setGameInfo(gameBean);
        return joinGameInfo;
    }

    /**
     * onSuccess receives the parsed join info; onError receives either the server's code and
     * message or the failed request's code and text.
     */
    public interface JoinCallback {
        void onSuccess(JoinGameInfo res, String requestUrl, int requestType);
        void onError(int code, String errorMsg);
    }
}
