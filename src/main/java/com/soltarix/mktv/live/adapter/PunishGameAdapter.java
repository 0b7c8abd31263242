/*
 * Lists games that can be started from the live screen. Tapping a row posts an IndexedValue with
 * key 47 and that game on the default EventBus, unless GameDataManager reports that the
 * PunishConfig.GAME_NAME game is running, in which case it shows a toast instead. While that game
 * runs, every row is overlaid and greyed out. A row with an empty game id whose name matches
 * GAME_NAME, ignoring case, gets a built-in icon and a fixed label, and other rows load their
 * image from a URL.
 */
package com.soltarix.mktv.live.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.game.data.GameDataManager;
import com.soltarix.mktv.game.punish.model.PunishConfig;
import com.soltarix.mktv.live.model.GameBean;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.soltarix.mktv.view.fresco.AsyncImageView;
import com.soltarix.mktv.view.recyclerview.adapter.CommonViewHolder;
import com.soltarix.mktv.view.recyclerview.adapter.SingleLayoutAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PunishGameAdapter extends SingleLayoutAdapter<GameBean> {

    public PunishGameAdapter(List<GameBean> data, int layoutId) {
        super(data, layoutId);
    }

    @Override
    public void convert(CommonViewHolder viewHolder, final GameBean game) {
        AsyncImageView avatar = viewHolder.getView(R.id.icon_game);
        final View overlay = (View) viewHolder.getView(R.id.overlay_img);
        final TextView name = (TextView) viewHolder.getView(R.id.game_name);
        name.setText(game.getName());
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The running-game check happens at tap time, so a row bound earlier still
                // reflects the current state.
                if(PunishConfig.GAME_NAME.equals(GameDataManager.getInstance().getGameId())) {
                    ToastUtils.showMessage("游戏进行中，不能开启其它游戏");
                } else {
                    EventBus.getDefault().post(new IndexedValues.IndexedValue<>(47, game));
                }
            }
        });

        // The overlay and colour depend only on whether the punish game is running, not on which
        // row this is.
        if(PunishConfig.GAME_NAME.equals(GameDataManager.getInstance().getGameId())) {
            overlay.setVisibility(View.VISIBLE);
            name.setTextColor(name.getResources().getColor(R.color.G3));
        } else {
            overlay.setVisibility(View.GONE);
            name.setTextColor(name.getResources().getColor(R.color.W1));
        }

        if(TextUtils.isEmpty(game.getGameId())) {
            // Rows with an empty id and any other name keep whatever image the recycled view last
            // showed; the name must not be null here.
            if(game.getName().equalsIgnoreCase(PunishConfig.GAME_NAME)) {
                avatar.setImageResource(R.drawable.btn_gamelist_punish);
                // Clearing the tag makes a later row with a URL load its image rather than match a
                // stale tag.
                avatar.setTag(null);
                name.setText("惩罚游戏");
            }
        } else if(game.getImageUrl() != null && !game.getImageUrl().equals(avatar.getTag())) {
            avatar.setImageUriStr(game.getImageUrl());
            avatar.setTag(game.getImageUrl());
        }
    }

}
