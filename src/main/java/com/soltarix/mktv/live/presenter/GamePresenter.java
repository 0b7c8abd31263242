package com.soltarix.mktv.live.presenter;

import com.soltarix.mktv.api.callback.DataCallback;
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

    /**
     * Counts list requests; a result is shown only if no later request or cancelLoad came since.
     */
    private int listRequest = 0;

    public void loadGameList() {
        final int request = ++listRequest;
        gameModel.getGameList(new DataCallback<GameListBean>() {
            @Override
            public void onSuccess(GameListBean object) {
                if (request != listRequest) {
                    return;
                }
                if (value != null){
                    // A null list is passed to the view as it is.
                    value.showGameList(object);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (request == listRequest && value != null) {
                    value.showError(code, message);
                }
            }
        });
    }

    /**
     * Drops the result of the list request in flight.
     */
    public void cancelLoad() {
        listRequest++;
    }

    /**
     * isOpen is sent to the server as send_im.
     */
    public void startGame(String streamId, String gameId, int isOpen) {
        gameModel.getStartGameInfo(streamId, gameId, isOpen, new DataCallback<GameBean>() {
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

    /**
     * The screen is going away: pending results are dropped and the view is let go.
     */
    public void destroy() {
        cancelLoad();
        clear();
    }
}
