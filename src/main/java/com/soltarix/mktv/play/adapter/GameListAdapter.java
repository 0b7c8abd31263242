/*
 * Shows game icons from a list of GameItem in one layout, and hands each tapped row's GameItem,
 * with the tapped view, to the GameClickListener set through setListener.
 */
package com.soltarix.mktv.play.adapter;

import android.view.View;
import android.widget.ImageView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.ImageUtils;
import com.soltarix.mktv.home.model.GameItem;
import com.soltarix.mktv.view.recyclerview.adapter.CommonViewHolder;
import com.soltarix.mktv.view.recyclerview.adapter.SingleLayoutAdapter;
import com.soltarix.mktv.view.recyclerview.listener.OnItemClickListener;

import java.util.List;

public class GameListAdapter extends SingleLayoutAdapter<GameItem> {

    public interface GameClickListener {
        void onClick(View v, GameItem item);
    }

    private GameClickListener listener;

    public void setListener(GameClickListener listener) {
        this.listener = listener;
    }

    public GameListAdapter(List<GameItem> data) {
        super(data, R.layout.player_live_game_list_item);
    }

    @Override
    public void convert(CommonViewHolder holder, final GameItem item) {
        final ImageView imageView = (ImageView) holder.getView(R.id.game_img);
        ImageUtils.load(imageView.getContext(), item.getIcon(), imageView);
        // The listener is replaced on every bind and captures this item, so a recycled holder
        // reports the item it currently shows. setListener must be called before any tap, because
        // the call has no null check.
        holder.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                listener.onClick(view, item);
            }
        });
    }
}
