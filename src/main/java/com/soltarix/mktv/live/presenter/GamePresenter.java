package com.soltarix.mktv.live.presenter;

import com.soltarix.mktv.api.request.callback.ResultCallback;
import com.soltarix.mktv.common.Holder;
import com.soltarix.mktv.live.model.GameBean;
import com.soltarix.mktv.live.model.GameH5Model;
import com.soltarix.mktv.live.model.GameListBean;

/**
 * Handles the game list and game start and close requests. value is the held view and may be null,
 * so every callback checks it before use.
 */
public class GamePresenter extends Holder<GameContract.GameView> implements GameContract.GamePresenterBase {

    GameH5Model gameModel = new GameH5Model();

    public GamePresenter(GameContract.GameView view) {
        super(view);
    }

    public void requestGameList() {
        gameModel.getGameList(new ResultCallback<GameListBean>() {
            @Override
            public void onSuccess(GameListBean object) {
                if (value != null){
                    // A null list is passed to the view as it is.
                    value.showGameList(object);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (value != null) {
                    value.showError(code, message);
                }
            }
        });
    }

    public void requestStartGameInfo(String roomId, String userId, int gameId) {
        gameModel.getStartGameInfo(roomId, userId, gameId, new ResultCallback<GameBean>() {
            @Override
            public void onSuccess(GameBean object) {
                // A null result and a missing view both go to onFailure with -1. onFailure then
                // shows nothing if the view is gone.
                if (value != null && object != null){
                    value.showGameInfo(object);
                } else {
                    onFailure(-1, "获取数据失败");
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (value != null) {
                    value.showError(code, message);
                }
            }
        });
    }

    public void closeGame(String roomId, String userId, int gameId, int game_status) {
        // Has no callback, so the view is never told whether closing worked.
        gameModel.closeGame(roomId, userId, gameId, game_status);
    }
}
