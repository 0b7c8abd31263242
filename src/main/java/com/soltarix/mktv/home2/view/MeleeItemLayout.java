/*
 * Shows a vertical stack of room rows, each inflated from one item layout and bound to a
 * MeleeRoomBean that is stored as the row's tag. setDataAndRunAnimation rebuilds every row and
 * plays a staggered bounce-in. updateRooms instead compares the rooms on screen with the new data
 * by room id: it rebinds rooms that stayed, slides out a removed row and reuses its slot for an
 * added room, then adds rows for the remaining added rooms up to five rows. The diff state in
 * oldRooms, newRooms, removedRooms and addedRooms is shared between updateRooms, animateChanges
 * and fillEmptySlots. exitWithAnimation slides every row out and reports when it is done.
 */
package com.soltarix.mktv.home2.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.AnimationFactory;
import com.soltarix.mktv.common.util.DrawableUtils;
import com.soltarix.mktv.common.util.ImageUtils;
import com.soltarix.mktv.game.model.GameBean;
import com.soltarix.mktv.home2.model.MeleeRoomBean;
import com.soltarix.mktv.util.AppUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MeleeItemLayout extends LinearLayout {

    private OnItemClickListener itemClickListener;

    /**
     * Both stay 0 until the runnable posted in initLayout runs after the first layout pass; each
     * row is then itemWidth wide and one fifth of itemHeight tall.
     */
    private int itemWidth;
    private int itemHeight;

    /**
     * Looks up the row's child views each time bindRoom runs; it is not kept on the row.
     */
    private class RoomViewHolder {

        private ViewGroup itemLayout;
        private ImageView bgImage;
        private ImageView gameIcon;
        private TextView feeText;
        private ImageView bonusIcon;
        private TextView bonusText;
        private TextView gameNameText;
        private TextView playersText;

        public RoomViewHolder(View itemView) {
            itemLayout = (ViewGroup) itemView.findViewById(R.id.item_melee_ly);
            bgImage = (ImageView) itemView.findViewById(R.id.item_melee_bg_iv);
            gameIcon = (ImageView) itemView.findViewById(R.id.item_melee_game_iv);
            feeText = (TextView) itemView.findViewById(R.id.item_melee_fee_tv);
            bonusIcon = (ImageView) itemView.findViewById(R.id.item_melee_bonus_iv);
            bonusText = (TextView) itemView.findViewById(R.id.item_melee_bonus_tv);
            gameNameText = (TextView) itemView.findViewById(R.id.item_melee_game_name_tv);
            playersText = (TextView) itemView.findViewById(R.id.item_melee_players_tv);
        }
    }

    public MeleeItemLayout(Context context) {
        this(context, null);
    }

    public MeleeItemLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeleeItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    public void initLayout() {
        setOrientation(VERTICAL);
        // Posting delays the read until after layout, when the measured sizes are available.
        post(new Runnable() {
            @Override
            public void run() {
                itemWidth = getMeasuredWidth();
                itemHeight = getMeasuredHeight();
            }
        });
    }

    public void setDataAndRunAnimation(List<MeleeRoomBean> data) {
        if (data != null) {
            // Every old row is dropped, so no diffing takes place; null data leaves the current
            // rows as they are.
            removeAllViews();
            for (int i = 0; i < data.size(); i++) {
                final MeleeRoomBean bean = data.get(i);
                // Inflated without a parent, so the row's size comes from addView. Example:
                // itemHeight 500 gives rows 100 px tall.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_melee_layout, null);
                bindRoom(view, bean);
                addView(view, itemWidth, itemHeight / 5);
            }
            startEnterAnimation();
        }
    }

    public void exitWithAnimation(OnExitListener exitListener) {
        startExitAnimation(exitListener);
    }

    public void updateRooms(List<MeleeRoomBean> data) {
        // Both maps are rebuilt on every call; rows with no tag or an empty room id are left out
        // of the diff.
        oldRooms = new HashMap<>(getChildCount());
        newRooms = new HashMap<>(data.size());
        removedRooms.clear();
        addedRooms.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View itemView = getChildAt(i);
            MeleeRoomBean oldRoom = (MeleeRoomBean) itemView.getTag();
            if (oldRoom == null || TextUtils.isEmpty(oldRoom.getRoomId())) {
                continue;
            }
            oldRooms.put(oldRoom.getRoomId(), oldRoom);
        }

        // If the data repeats a room id, the later entry wins.
        for (int i = 0; i < data.size(); i++) {
            MeleeRoomBean roomBean = data.get(i);
            if (roomBean == null || TextUtils.isEmpty(roomBean.getRoomId())) {
                continue;
            }
            newRooms.put(roomBean.getRoomId(), roomBean);
        }

        // Removed rooms are ids present on screen but absent from the new data.
        for (Map.Entry<String, MeleeRoomBean> entry : oldRooms.entrySet()) {
            MeleeRoomBean newRoom = newRooms.get(entry.getKey());
            if (newRoom == null) {
                removedRooms.add(entry.getValue());
            }
        }

        // Added rooms are ids only in the new data, queued in HashMap iteration order rather than
        // data order.
        for (Map.Entry<String, MeleeRoomBean> entry : newRooms.entrySet()) {
            MeleeRoomBean oldRoom = oldRooms.get(entry.getKey());
            if (oldRoom == null) {
                addedRooms.add(entry.getValue());
            }
        }

        animateChanges();
    }

    private Map<String, MeleeRoomBean> oldRooms;
    private Map<String, MeleeRoomBean> newRooms;

    private LinkedList<MeleeRoomBean> removedRooms = new LinkedList<>();
    private LinkedList<MeleeRoomBean> addedRooms = new LinkedList<>();

    private void animateChanges() {
        // Rows whose room id is still present are rebound in place with the fresh bean.
        for (int i = 0; i < getChildCount(); i++) {
            MeleeRoomBean oldRoom = (MeleeRoomBean) getChildAt(i).getTag();
            if (newRooms != null && !newRooms.isEmpty()) {
                MeleeRoomBean newRoom = newRooms.get(oldRoom.getRoomId());
                if (newRoom != null) {
                    bindRoom(getChildAt(i), newRoom);
                    getChildAt(i).invalidate();
                }
            }
        }
        // Only one removed room is popped per call; any others stay queued until the next
        // updateRooms clears the queue.
        if (removedRooms.size() > 0) {
            final MeleeRoomBean removedRoom = removedRooms.pop();
            for (int i = 0; i < getChildCount(); i++) {
                final MeleeRoomBean roomBean = (MeleeRoomBean) getChildAt(i).getTag();
                if (removedRoom == null || !roomBean.getRoomId().equals(removedRoom.getRoomId())) {
                    continue;
                }
                AnimationSet animationSet = AnimationFactory.createSlideOutAnimation();
                final int position = i;
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // When the slide-out ends, the slot is reused for the next added room with
                        // a bounce-in. Otherwise the row is removed in a posted runnable, outside
                        // the animation callback, and only while the activity is alive and the row
                        // still exists.
                        if (addedRooms.size() > 0) {
                            MeleeRoomBean addedRoom = addedRooms.pop();
                            bindRoom(getChildAt(position), addedRoom);
                            AnimationSet add = AnimationFactory.createBounceInAnimation();
                            getChildAt(position).startAnimation(add);
                        } else {
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (AppUtils.isActivityAlive(getContext()) && getChildAt(position) != null) {
                                        removeViewAt(position);
                                    }
                                }
                            });
                        }
                        // Extra rows are added only once no removed rooms remain queued.
                        if (removedRooms.isEmpty()) {
                            fillEmptySlots();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                getChildAt(i).startAnimation(animationSet);
            }
        } else {
            // Nothing was removed, so the only work left is adding rows.
            fillEmptySlots();
        }
    }

    private void fillEmptySlots() {
        // Recurses until there are five rows or the added queue runs out. Example: 3 rows and 4
        // added rooms add 2 rows and leave 2 rooms queued.
        if (getChildCount() == 5 || addedRooms.isEmpty()) {
            return;
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_melee_layout, null);
        MeleeRoomBean roomBean = addedRooms.pop();
        bindRoom(view, roomBean);
        // Set rather than started, so the bounce plays when the row is first drawn after being
        // added.
        view.setAnimation(AnimationFactory.createBounceInAnimation());
        addView(view, itemWidth, itemHeight / 5);
        fillEmptySlots();
    }

    private void bindRoom(final View itemView, final MeleeRoomBean bean) {
        // The tag is what updateRooms and animateChanges later read back as the row's room.
        itemView.setTag(bean);
        final RoomViewHolder holder = new RoomViewHolder(itemView);
        holder.feeText.setText(bean.getFee() + "场");
        // Bonus is shown only when the bonus list is non-empty: fee × 4 × 0.6 for 4 players (fee
        // 10 gives 24), fee × 8 × 0.45 for 8 players (fee 10 gives 36), and 0 for any other total.
        // Otherwise bonusText keeps its previous text.
        if (bean.getBonus() != null && bean.getBonus().size() > 0) {
            int anInt = 0;
            if (bean.getTotalPlayers() == 4) {
                anInt = (int) (bean.getFee() * 4 * 0.6);
            } else if (bean.getTotalPlayers() == 8) {
                anInt = (int) (bean.getFee() * 8 * 0.45);
            }
            holder.bonusText.setText(String.valueOf(anInt));
        }
        // Shows signed-up players over total players.
        holder.playersText.setText(MessageFormat.format("已报名{0}/{1}", bean.getPlayers(), bean.getTotalPlayers()));
        GameBean gameInfo = bean.getGameInfo();
        if (gameInfo != null) {
            // The grey drawable is the placeholder and the error image. Returning true from
            // onResourceReady makes the listener set the image itself, tinted for the pressed
            // state, instead of Glide setting it.
            ImageUtils.load(App.getContext(),
                    gameInfo.getBgImage(),
                    R.drawable.bg_grey_corner_15,
                    R.drawable.bg_grey_corner_15,
                    holder.bgImage, new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.bgImage.setImageDrawable(DrawableUtils.tintPressedState(App.getContext(), resource));
                            return true;
                        }
                    });
            ImageUtils.load(App.getContext(), gameInfo.getSmIcon(),
                    R.drawable.default_cup_bg, R.drawable.default_cup_bg,
                    7, holder.gameIcon);
            holder.gameNameText.setText(gameInfo.getName());
        }
        // A click hands the room and the bonus icon view to the listener, if one is set.
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(bean, holder.bonusIcon);
                }
            }
        });
    }

    private void startEnterAnimation() {
        if (getChildCount() == 0) {
            return;
        }
        AnimationSet animationSet = AnimationFactory.createBounceInAnimation();
        LayoutAnimationController controller = new LayoutAnimationController(animationSet);
        // Each row starts its animation one tenth of the animation's duration after the previous
        // row.
        controller.setDelay(0.1f);
        setLayoutAnimation(controller);
        scheduleLayoutAnimation();
    }

    private void startExitAnimation(final OnExitListener exitListener) {
        // With no rows it returns at once, and the exit listener is not called.
        if (getChildCount() == 0) {
            return;
        }
        AnimationSet animationSet = AnimationFactory.createSlideOutAnimation();
        final LayoutAnimationController controller = new LayoutAnimationController(animationSet);
        controller.setDelay(0.1f);
        setLayoutAnimation(controller);
        controller.getAnimation().setAnimationListener(new Animation.AnimationListener() {
            // Counts end callbacks from the shared animation across all rows.
            int endedCount = 0;

            @Override
            public void onAnimationStart(Animation animation) {
                // Every row is made invisible when the slide-out starts, so rows do not reappear
                // once it ends.
                for (int i = 0; i < getChildCount(); i++) {
                    if (getChildAt(i) != null) {
                        getChildAt(i).setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Completion is the last row's end callback. Example: with 5 rows, the fifth end
                // sees endedCount 4, which equals 5 - 1; all rows are then removed and onExit is
                // called.
                if (controller.isDone() && endedCount == getChildCount() - 1) {
                    removeAllViews();
                    if (exitListener != null) {
                        exitListener.onExit();
                    }
                }
                endedCount++;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startLayoutAnimation();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(MeleeRoomBean room, View view);
    }

    public interface OnExitListener {
        void onExit();
    }
}
