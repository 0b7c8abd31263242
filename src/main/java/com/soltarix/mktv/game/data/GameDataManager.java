/*
 * Holds the current game's id, token, bean and callback in a lazily created singleton. Setting the
 * id also posts it on the default EventBus as an IndexedValue with index 15, and reset drops the
 * singleton so the next getInstance starts empty.
 */
package com.soltarix.mktv.game.data;

import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.live.model.GameBean;

import org.greenrobot.eventbus.EventBus;

public class GameDataManager {

    public static String TAG = "GameDataManager";

    private static GameDataManager instance;
    private String gameId = "";
    private String gameToken = "";
    private GameBean game = null;
    private Callback callback;

    /**
     * Created on first call without locking; after reset, a new empty instance is created.
     */
    public static GameDataManager getInstance() {
        if (instance == null) {
            instance = new GameDataManager();
        }
        return instance;
    }

    public void reset() {
        instance = null;
        callback = null;
    }

    public Callback getCallback() {
        return callback;
    }


    public String getGameId() {
        return gameId;
    }

    /**
     * Posts on every call, even when the id is unchanged, so subscribers receive each set.
     */
    public void setGameId(String gameId) {
        this.gameId = gameId;
        IndexedValues.IndexedValue indexedValue = new IndexedValues.IndexedValue<>(15, gameId);
        EventBus.getDefault().post(indexedValue);
    }

    public void setGame(GameBean game) {
        this.game = game;
    }

    public GameBean getGame() {
        return game;
    }

    public void setGameToken(String gameToken) {
        this.gameToken = gameToken;
    }

    public interface Callback {
        void onResult(String result, boolean success);

        /**
         * A room game's panel (named by its view class's simple name) was shown or hidden.
         */
        void onViewStateChanged(String viewName, boolean shown);
    }
}
