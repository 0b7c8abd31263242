/*
 * Shows a grid of games where one row at a time is drawn as selected, and tapping another row's
 * icon moves the selection there. BaseQuickAdapter calls convert for each row, and convert hands
 * off to bindGame. bindGame styles the row from selectedPosition. The icon's click listener
 * updates selectedPosition, rebinds the old and new rows, and reports the game to the
 * MeleeSelectListener.
 */
package com.soltarix.mktv.game.adapter;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.DrawableUtils;
import com.soltarix.mktv.common.util.ImageUtils;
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

public class CreateMeleeAdapter extends BaseQuickAdapter {

    /**
     * Optional; when it is null, clicks still move the selection but no one is told about them.
     */
    private MeleeSelectListener listener;
    /**
     * Adapter position of the selected row, not a game; because it starts at 0, the first row is
     * drawn as selected before any tap, and nothing here adjusts it when the data changes.
     */
    private int selectedPosition = 0;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void convert(final BaseViewHolder holder, Object item) {
        final GameBean game = (GameBean) item;
        bindGame(holder, game);
    }

    public CreateMeleeAdapter(@Nullable List data) {
        super(R.layout.item_create_melee_layout, data);

    }

    @SuppressLint("ClickableViewAccessibility")
    protected void bindGame(final BaseViewHolder holder, final GameBean game) {
        final ImageView imageView = (ImageView) holder.getView(R.id.item_game_img);
        final TextView game_name = (TextView) holder.getView(R.id.item_game_name);
        final TextView online_count = (TextView) holder.getView(R.id.item_game_onlinecount);
        final ImageView selectIv = (ImageView) holder.getView(R.id.item_game_select_iv);
        final WebpAnimView webpAnimView = (WebpAnimView) holder.getView(R.id.item_game_ani);
        // Rows are recycled, so both branches set the visibility, image, pressed flags and touch
        // listener, or a previous row's look would leak into this one.
        if (selectedPosition == holder.getLayoutPosition()) {
            selectIv.setVisibility(View.VISIBLE);
            // The selected icon is swapped for a copy tinted for the pressed state; returning true
            // from onResourceReady tells Glide the drawable was already set, so it does not also
            // set the untinted one.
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
            // Pressed state is forced on so the icon, name and count keep their highlighted look
            // for as long as the row is selected, not only during a touch.
            imageView.setPressed(true);
            game_name.setPressed(true);
            online_count.setPressed(true);
            bounceView(selectIv);
            // Consuming every touch on the selected icon keeps the view from handling the gesture,
            // so its click listener never runs and tapping the current selection neither rebinds
            // nor notifies.
            imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        } else {
            selectIv.setVisibility(View.GONE);
            ImageUtils.loadImage(mContext, game.getIcon(), R.drawable.default_game_bg,R.drawable.default_game_bg, imageView);
            imageView.setPressed(false);
            game_name.setPressed(false);
            online_count.setPressed(false);
            // Returning false lets touches reach normal click handling; this also replaces the
            // consuming listener that a recycled, formerly selected row may still carry.
            imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
        }
        game_name.setText(TextUtils.isEmpty(game.getName()) ? "" : game.getName());
        online_count.setText(MessageFormat.format("{0} 正在玩", game.getPlaying_nums()));
        // Hidden first because a recycled row may still show it; only the live game type turns it
        // back on.
        webpAnimView.setVisibility(View.GONE);
        if (game.getType() == GameBean.TYPE_GAME_SZWW) {
            webpAnimView.setWebpAnimUri(ResourceUris.fromResource(R.drawable.live));
            webpAnimView.setVisibility(View.VISIBLE);

            Extra extra = game.getExtra();

            if (extra != null) {
                // Only statuses 1 to 3 change the count text; any other status, like a null extra,
                // keeps the default player count set above.
                switch (extra.getStatus()) {
                    case 1:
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
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with row 0 selected, tapping row 3 sets selectedPosition to 3 and
                // refreshes rows 0 and 3, so row 0 loses its mark and row 3 gains it with a
                // bounce; then the listener gets row 3's game.
                int original = selectedPosition;
                selectedPosition = holder.getLayoutPosition();
                if (original != holder.getLayoutPosition()) {
                    notifyItemChanged(original);
                    notifyItemChanged(selectedPosition);
                }
                if (listener != null) {
                    listener.onItemSelected(game);
                }
            }
        });
    }

    public void setListener(MeleeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 回弹
     *
     * @param view
     */
    public void bounceView(final View view) {
        // Scales from full size down to 80% and back over 300 ms, applying the same value to both
        // axes so the view keeps its proportions.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0.8f, 1.0f).setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float tmpValue = (float) animation.getAnimatedValue();
                view.setScaleX(tmpValue);
                view.setScaleY(tmpValue);
            }
        });
        valueAnimator.start();
    }

    public interface MeleeSelectListener {
        void onItemSelected(GameBean game);
    }

}
