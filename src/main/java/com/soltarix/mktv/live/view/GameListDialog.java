/*
 * Shows a full-width dialog at the bottom of the screen with a grid of games, merging locally
 * configured games with a list fetched through GamePresenter. The constructor sizes the window,
 * binds a three-column grid, keeps only the local entries whose status is 1, and creates the
 * presenter with a view callback. startLoading asks the presenter for the remote list. The dialog
 * opens itself only from the callbacks, which rebuild the game list with local entries first and
 * narrow the grid for short lists. A failed load still opens the dialog with the local entries
 * alone.
 */
package com.soltarix.mktv.live.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.layoutmanager.GridLayoutManagerWrapper;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.live.adapter.PunishGameAdapter;
import com.soltarix.mktv.live.model.GameBean;
import com.soltarix.mktv.live.model.GameListBean;
import com.soltarix.mktv.live.model.GameLocalBean;
import com.soltarix.mktv.live.presenter.GameContract;
import com.soltarix.mktv.live.presenter.GamePresenter;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.custom.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class GameListDialog extends BaseDialog {
    private RecyclerView recyclerView;
    GridLayoutManager gridManager;
    private PunishGameAdapter gameAdapter;
    /**
     * Filled once by loadGames in the constructor; each callback copies it to the front of games,
     * so local games always come before remote ones.
     */
    private List<GameBean> localGames = new ArrayList<>();
    /**
     * Rebuilt from scratch on every presenter callback and then handed to the adapter.
     */
    private List<GameBean> games = new ArrayList<>();
    private GamePresenter presenter;
    private GameListBean gameList;

    public GameListDialog(Context context, GameListBean gameList) {
        super(context, R.style.shareDialog);
        this.gameList = gameList;
        setContentView(R.layout.game_h5_dialog);
        initWindow();
        initGameList();
        loadGames();
        setupListeners();
    }

    private void initGameList() {
        recyclerView = (RecyclerView) ViewUtils.findView(this, R.id.game_recycle_view);
        // Until a callback runs, the adapter is bound to localGames; the callbacks switch it to
        // games through setData.
        gameAdapter = new PunishGameAdapter(localGames, R.layout.game_h5_dialog_item);
        gridManager = new GridLayoutManagerWrapper(getContext(), 3);
        recyclerView.setLayoutManager(gridManager);
        recyclerView.setAdapter(gameAdapter);
        // Keeps up to 10 scrapped item views of view type 0 for reuse.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 10);
    }

    private void loadGames() {
        if (gameList != null) {
            List<GameLocalBean> localGameBeans = gameList.getGameLocal();
            for (GameLocalBean tmpGame : localGameBeans) {
                GameBean game = new GameBean();
                game.setName(tmpGame.getGameName());
                game.setGameType(tmpGame.getGameName());
                game.setGameId("");
                // Entries with any status other than 1 are dropped, so they never appear, even
                // when the remote list is empty.
                if (tmpGame.getStatus() == 1) {
                    localGames.add(game);
                }
            }
        }
        presenter = new GamePresenter(new GameContract.GameView() {
            @Override
            public void showGameList(GameListBean gameList) {
                // The parameter shadows the gameList field. A null result or an empty game data
                // list falls back to the local entries alone; otherwise remote entries follow
                // them, e.g. 2 local and 4 remote give 6 items with the local pair first.
                if (gameList == null || gameList.getGameData().size() == 0) {
                    games.clear();
                    games.addAll(localGames);
                } else {
                    games.clear();
                    games.addAll(localGames);
                    games.addAll(gameList.getGameData());
                }
                gameAdapter.setData(games);
                updateSpanCount(games);
                // The dialog is opened here rather than by startLoading, so it appears only once a
                // result has arrived.
                show();
            }

            @Override
            public void showGameInfo(GameBean game) {

            }

            @Override
            public void showError(int code, String message) {
                // On failure the message is shown as a toast, and the dialog still opens with only
                // the local games.
                ToastUtils.showMessage(message);
                games.clear();
                games.addAll(localGames);
                gameAdapter.setData(games);
                updateSpanCount(games);
                show();
            }
        });
    }

    /**
     * Callers pass games, whose size sets the columns below three items: 0 or 1 item gives 1
     * column, 2 items give 2, and 3 or more keep 3. A null list leaves the span count unchanged.
     */
    void updateSpanCount(List<GameBean> list) {
        if (list != null) {
            if (list.size() < 3)
                gridManager.setSpanCount(Math.max(1, games.size()));
            else
                gridManager.setSpanCount(3);
        }
    }

    private void setupListeners() {

    }

    private Window window;

    public void initWindow() {
        // Called from the constructor after setContentView; the window takes the display's full
        // pixel width and sticks to the bottom of the screen.
        window = getWindow();
        window.setWindowAnimations(R.style.bottom_dialog_ani);
        WindowManager.LayoutParams lp = window.getAttributes();
        WindowManager wm = window.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        lp.width = dm.widthPixels;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    public void startLoading() {
        if (presenter != null) {
            // Results come back through the GameView callbacks set up in loadGames, which also
            // show the dialog.
            presenter.loadGameList();
        }
    }

    public void stopLoading() {
        if (presenter != null) {
            presenter.cancelLoad();
        }
    }

    public void refresh() {
        if (gameAdapter != null) {
            // Redraws whatever list the adapter currently holds, without asking the presenter
            // again.
            gameAdapter.notifyDataSetChanged();
        }
    }
}
