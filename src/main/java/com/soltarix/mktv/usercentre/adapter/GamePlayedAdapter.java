/*
 * Shows groups of played games. Each row has a title and a nested three-column grid of game tiles.
 * The outer adapter registers only item type 0 and casts every item to GamePlayedBean. On every
 * bind, bindPlayed builds a new grid layout manager and a new inner PlayedGameAdapter for that
 * group's games. The inner adapter fills each tile with the game's icon, a marker that shows only
 * while the game is being played, and the game's name.
 */
package com.soltarix.mktv.usercentre.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.common.layoutmanager.GridLayoutManagerWrapper;
import com.soltarix.mktv.common.util.ImageUtils;
import com.soltarix.mktv.usercentre.model.GameBean;
import com.soltarix.mktv.usercentre.model.GamePlayedBean;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class GamePlayedAdapter extends BaseMultiItemQuickAdapter<Object, BaseViewHolder> {

    protected void convert(BaseViewHolder holder, Object item) {
        // The cast is unchecked, so any list element that is not a GamePlayedBean throws
        // ClassCastException here.
        bindPlayed(holder, (GamePlayedBean) item);
    }

    public GamePlayedAdapter(List list) {
        super(list);
        addItemType(0, R.layout.item_others_game_played);
    }

    protected void bindPlayed(BaseViewHolder holder, GamePlayedBean bean) {
        TextView dateTv = (TextView) holder.getView(R.id.item_others_game_played_tv);

        // For a null or empty game list, neither the title nor the grid is touched, so the row
        // keeps whatever it showed when last bound.
        if ((bean.getList() != null) && (bean.getList().size() > 0)) {
            dateTv.setText(bean.getTitle());

            RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.item_others_game_played_rv);
            recyclerView.setHasFixedSize(true);
            // With nested scrolling off, the grid does not scroll by itself inside the outer list.
            // Auto-measure lets the grid grow to fit all its rows; for example, 7 games in 3
            // columns make 3 rows.
            recyclerView.setNestedScrollingEnabled(false);
            RecyclerView.LayoutManager lm = new GridLayoutManagerWrapper(recyclerView.getContext(), 3);
            lm.setAutoMeasureEnabled(true);
            recyclerView.setLayoutManager(lm);

            // The new adapter wraps this group's own list, so each row's grid shows only its
            // group's games.
            PlayedGameAdapter adapter = new PlayedGameAdapter(bean.getList());
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Binds one game tile inside a group's grid, using the item_game_played_item layout.
     */
    private class PlayedGameAdapter extends BaseQuickAdapter<GameBean, BaseViewHolder> {


        protected void convert(BaseViewHolder holder, GameBean game) {
            bindGame(holder, game);
        }

        public PlayedGameAdapter(@Nullable List<GameBean> list) {
            super(R.layout.item_game_played_item, list);
        }

        protected void bindGame(BaseViewHolder holder, GameBean item){

            ImageView gameIcon = (ImageView) holder.getView(R.id.item_game_played_iv);
            ImageView imgIconOnline = (ImageView) holder.getView(R.id.item_game_played_online_iv);
            TextView gameNameTv = (TextView) holder.getView(R.id.item_game_played_name_tv);


            // The same default drawable fills both drawable slots of ImageUtils.loadImage, so the
            // tile shows that background until an icon is loaded.
            ImageUtils.loadImage(App.getContext(), item.getIcon(), R.drawable.default_game_bg, R.drawable.default_game_bg, gameIcon);

            // Tiles are recycled, so the online marker is set explicitly in both cases.
            if (item.isPlaying()) {
                imgIconOnline.setVisibility(View.VISIBLE);
            } else {
                imgIconOnline.setVisibility(View.GONE);
            }

            gameNameTv.setText(item.getName());

        }
    }
}
