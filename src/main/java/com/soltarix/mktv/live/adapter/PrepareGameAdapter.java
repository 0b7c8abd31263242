/*
 * Binds the games offered on the prepare screen, drawing each row's icon, name and whether it is
 * highlighted. The selection is held as selectedGameId together with that game's fullScreenMode.
 * Tapping an unselected game selects it, stores its full-screen value, redraws all rows and tells
 * the listener. Tapping the selected game clears the id to "" and the mode to 0 and greys out only
 * that row, without calling the listener.
 */
package com.soltarix.mktv.live.adapter;

import android.view.View;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.live.model.GameBean;
import com.soltarix.mktv.view.fresco.AsyncImageView;
import com.soltarix.mktv.view.recyclerview.adapter.CommonViewHolder;
import com.soltarix.mktv.view.recyclerview.adapter.SingleLayoutAdapter;

import java.util.List;

public class PrepareGameAdapter extends SingleLayoutAdapter<GameBean> {

    private String selectedGameId;
    private int fullScreenMode = 0;
    private OnGameSelectedListener gameSelectListener;

    public PrepareGameAdapter(List<GameBean> data, int layoutId) {
        super(data, layoutId);
        applyGameList(data);
    }

    private void applyGameList(List<GameBean> dataList) {
    }

    @Override
    public void setData(List<GameBean> data) {
        applyGameList(data);
        super.setData(data);
    }

    @Override
    public void convert(CommonViewHolder viewHolder, final GameBean game) {
        AsyncImageView avatar = viewHolder.getView(R.id.icon_game);
        // The view's tag holds the URL already loaded, so rebinding a row with the same URL skips
        // reloading; a null URL leaves the image as it was.
        if(game.getImageUrl() != null && !game.getImageUrl().equals(avatar.getTag())) {
            avatar.setImageUriStr(game.getImageUrl());
            avatar.setTag(game.getImageUrl());
        }

        final View overlay = (View) viewHolder.getView(R.id.overlay_img);
        final TextView name = (TextView) viewHolder.getView(R.id.game_name);
        // The selected game has its overlay hidden and Y1 text, and every other game is overlaid
        // with G3 text; the game id must not be null here.
        if(game.getGameId().equals(getSelectedGameId())) {
            overlay.setVisibility(View.GONE);
            name.setTextColor(name.getResources().getColor(R.color.Y1));
        } else {
            overlay.setVisibility(View.VISIBLE);
            name.setTextColor(name.getResources().getColor(R.color.G3));
        }
        viewHolder.setText(R.id.game_name, game.getName());

        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deselecting changes only this row directly rather than calling
                // notifyDataSetChanged.
                if(getSelectedGameId() != null && getSelectedGameId().equals(game.getGameId())) {
                    setSelectedGameId("");
                    setFullScreenMode(0);
                    overlay.setVisibility(View.VISIBLE);
                    name.setTextColor(name.getResources().getColor(R.color.G3));
                } else {
                    setSelectedGameId(game.getGameId());
                    setFullScreenMode(game.getFullScreen());
                    notifyDataSetChanged();
                    if(gameSelectListener != null) {
                        gameSelectListener.onGameSelected(game.getGameId(), game.getFullScreen());
                    }
                }

            }
        });
    }

    /**
     * Null before any selection and "" after a deselect.
     */
    public String getSelectedGameId() {
        return selectedGameId;
    }

    public void setSelectedGameId(String selectedGameId) {
        this.selectedGameId = selectedGameId;
    }

    public void setOnGameSelectedListener(OnGameSelectedListener listener) {
        gameSelectListener = listener;
    }

    public int getFullScreenMode() {
        return fullScreenMode;
    }

    public void setFullScreenMode(int fullScreenMode) {
        this.fullScreenMode = fullScreenMode;
    }

    public interface OnGameSelectedListener {
        void onGameSelected(String gameId, int fullScreen);
    }
}
