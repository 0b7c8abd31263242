/*
 * Groups the game-screen contracts: a view that receives a game list, a started game's info, or an
 * error code and message, and presenter and model base interfaces that add nothing to their marker
 * parents.
 */
package com.soltarix.mktv.live.presenter;

import com.soltarix.mktv.common.markers.ActionMarker;
import com.soltarix.mktv.common.markers.DataMarker;
import com.soltarix.mktv.common.markers.ViewMarker;
import com.soltarix.mktv.live.model.GameBean;
import com.soltarix.mktv.live.model.GameListBean;

public class GameContract {
    public interface GameView extends ActionMarker {
        void showGameList(GameListBean info);
        void showGameInfo(GameBean info);
        void showError(int code, String message);
    }

    public interface GamePresenterBase extends DataMarker {

    }
    public interface GameModelBase extends ViewMarker {

    }
}
