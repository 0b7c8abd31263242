/*
 * Binds game rows that show an icon, name and player count, with a fixed "more" tile for the
 * TYPE_GAME_MORE entry. convert casts each item and calls bindGame, which fills the row. bindGame
 * adds a touch listener that mirrors the finger's press onto the icon, name and count. It also
 * adds a root click listener that hands the row view, position, game and loading view to the
 * GameItemClickListener.
 */
package com.soltarix.mktv.game.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.DrawableUtils;
import com.soltarix.mktv.common.util.ImageUtils;
import com.soltarix.mktv.common.view.CircleLoadingView;
import com.soltarix.mktv.game.model.Extra;
import com.soltarix.mktv.game.model.GameBean;
import com.soltarix.mktv.usercentre.config.ResourceUris;
import com.soltarix.mktv.view.fresco.WebpAnimView;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.MessageFormat;
import java.util.List;

public class GameAdapter extends BaseQuickAdapter {

    /**
     * Optional; a click with no listener set does nothing.
     */
    private GameItemClickListener listener;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        // Every item is cast to GameBean, so the list must hold only GameBean objects or binding
        // throws ClassCastException.
        GameBean gameBean = (GameBean) item;

        bindGame(holder, gameBean);
    }

    public GameAdapter(@Nullable List data) {
        super(R.layout.item_game_layout, data);
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void bindGame(final BaseViewHolder holder, final GameBean game) {
        final ConstraintLayout constraintLayout = (ConstraintLayout) holder.getView(R.id.item_game_root_ly);
        final ImageView imageView = (ImageView) holder.getView(R.id.item_game_img);
        final TextView game_name = (TextView) holder.getView(R.id.item_game_name);
        final TextView online_count = (TextView) holder.getView(R.id.item_game_onlinecount);
        final WebpAnimView webpAnimView = (WebpAnimView) holder.getView(R.id.item_game_ani);
        final CircleLoadingView loadingView = (CircleLoadingView) holder.getView(R.id.item_game_loading_view);
        // Taken once at bind time, so a click reports the position the row had when it was last
        // bound.
        final int position = holder.getLayoutPosition();
        // Reset first because rows are recycled; only a status-1 live game turns it back on.
        webpAnimView.setVisibility(View.GONE);
        // The "more" tile skips network loading: it decodes a bundled bitmap and wraps it in a
        // drawable with a pressed look, matching the tint that downloaded icons get.
        if (game.getType() == GameBean.TYPE_GAME_MORE) {
            final Bitmap defaultBitmap = DrawableUtils.decodeBitmap(App.getContext(), R.drawable.default_game_more_bg);
            imageView.setImageDrawable(DrawableUtils.createPressableBitmapDrawable(App.getContext(), defaultBitmap));
            game_name.setText("更多精彩");
            online_count.setText("MORE");
        } else {
            game_name.setText(TextUtils.isEmpty(game.getName()) ? "" : game.getName());
            online_count.setText(MessageFormat.format("{0} 正在玩", game.getPlaying_nums()));

            // Downloaded icons are replaced with a tinted pressed-state copy; returning true keeps
            // Glide from also setting the untinted drawable.
            ImageUtils.loadImageWithListener(mContext, game.getIcon(), R.drawable.default_game_bg,R.drawable.default_game_bg, imageView, new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    imageView.setImageDrawable(DrawableUtils.tintPressedState(App.getContext(), resource));
                    return true;
                }
            });
            if (game.getType() == GameBean.TYPE_GAME_SZWW) {
                Extra extra = game.getExtra();
                if (extra != null) {
                    // The live animation appears only for status 1; statuses 2 and 3 change just
                    // the text, and other values keep the default count.
                    switch (extra.getStatus()) {
                        case 1:
                            webpAnimView.setWebpAnimUri(ResourceUris.fromResource(R.drawable.live));
                            webpAnimView.setVisibility(View.VISIBLE);
                            online_count.setText(MessageFormat.format("{0} 正在玩", extra.getPlayingNums()));
                            break;
                        case 2:
                            online_count.setText(extra.getNextActivityShowStartDay() + " " + extra.getNextActivityShowStartTime() + " " + extra.getNextActivityShowBonus());
                            break;
                        case 3:
                            online_count.setText("敬请期待");
                            break;
                    }
                }
            } else {
                webpAnimView.setVisibility(View.GONE);
            }
        }

        // The listener sits on the row root, so the whole cell is the tap target, and the loading
        // view is passed along for the listener to use.
        constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(constraintLayout, position, game,loadingView);
                }
            }
        });

        // Pressed state is set by hand on all three views so they highlight together: down and
        // hover-move turn it on, up and cancel turn it off.
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_HOVER_MOVE:
                        imageView.setPressed(true);
                        game_name.setPressed(true);
                        online_count.setPressed(true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        imageView.setPressed(false);
                        game_name.setPressed(false);
                        online_count.setPressed(false);
                        break;
                }
                // Returning false leaves the event unconsumed, so the image's own touch handling
                // still runs.
                return false;
            }
        });

    }

    public void setListener(GameItemClickListener listener) {
        this.listener = listener;
    }

    public interface GameItemClickListener {
        void onItemClick(View view, int position, GameBean game, CircleLoadingView loadingView);
    }


}
