/*
 * Shows chat messages as right-to-left scrolling danmaku. Each message is drawn from an inflated
 * layout with an avatar, a nickname, a level badge and the text. The constructor configures a
 * DanmakuContext with a view-based cache stuffer, registers click and drawing callbacks, and
 * prepares the view with a parser that yields an empty list, so items come only from
 * addUserDanmaku at run time. Every added item carries a DanmakuUserData in its tag. The stuffer
 * binds views from that tag, the click listener reads its user id, and releaseResource recycles
 * its level bitmap and clears the tag. addUserDanmaku keeps lastSendTime across calls to space
 * items apart.
 */
package com.soltarix.mktv.live.danmaku;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.LogUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.AndroidDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.ViewCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuManager {

    private Context context;

    /**
     * DanmakuView
     */
    private IDanmakuView danmakuView;
    /**
     * 弹幕上下文
     */
    private DanmakuContext danmakuContext;

    private static final int iconSize = AppUtils.dpToPx(App.getContext(), 35);

    /**
     * Playback time in ms given to the last added danmaku. It starts at 0, so a first call made
     * before the view's clock reaches 1300 is scheduled at 1300.
     */
    private long lastSendTime = 0;
    /**
     * 用户点击弹幕监听器
     */
    private OnUserClickListener clickListener;

    public DanmakuManager(Context context, IDanmakuView danmakuView) {
        this.context = context;
        this.danmakuView = danmakuView;

        // These maps go into the context at the end of the configuration chain. The key
        // TYPE_SCROLL_RL matches the type of the user danmaku made in addUserDanmaku.
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        // Limits right-to-left scrolling danmaku to two rows.
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 2);
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        // Overlapping is allowed for scrolling and for top-fixed danmaku.
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);

        this.danmakuView.setOnDanmakuClickListener(new IDanmakuView.OnDanmakuClickListener() {
            @Override
            public boolean onViewClick(IDanmakuView view) {
                return false;
            }

            @Override
            public boolean onDanmakuClick(IDanmakus danmaku) {
                // Only the first danmaku of the clicked set is used. Its tag is the
                // DanmakuUserData attached in addUserDanmaku.
                int uid = ((DanmakuUserData) danmaku.first().tag).getUserId();
                if (clickListener != null) {
                    clickListener.onUserClick(uid);
                }
                return false;
            }

            @Override
            public boolean onDanmakuLongClick(IDanmakus danmaku) {
                return false;
            }
        });

        // 构建弹幕引擎参数配置
        danmakuContext = DanmakuContext.create();
        danmakuContext.setFTDanmakuVisibility(true);
        // Stroke outline of width 3, bottom-fixed danmaku visible, scroll speed ×1.4 and text
        // scale ×1.2. The custom stuffer makes each danmaku render as an inflated view instead of
        // plain text.
        danmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, new float[]{3}).setFBDanmakuVisibility(true).setScrollSpeedFactor(1.4f).setScaleTextSize(1.2f)
                .setCacheStuffer(new ViewCacheStuffer() {
                    @Override
                    public ViewCacheStuffer.ViewHolder onCreateViewHolder(int type) {
                        // Every danmaku type gets the same holder and layout, whatever the type
                        // value.
                        return createHolder(type);
                    }

                    public DanmakuViewHolder createHolder(int type) {
                        return new DanmakuViewHolder(View.inflate(App.getContext(), R.layout.widget_pay_speak_item, null));
                    }

                    @Override
                    public void onBindViewHolder(int type, ViewCacheStuffer.ViewHolder holder, BaseDanmaku item,
                                  AndroidDisplayer.DisplayerConfig config, TextPaint paint) {
                        // The cast holds because onCreateViewHolder only ever creates
                        // DanmakuViewHolder.
                        bindHolder(type, (DanmakuViewHolder) holder, item, config, paint);
                    }

                    public void bindHolder(int type, DanmakuViewHolder holder, BaseDanmaku item,
                                           AndroidDisplayer.DisplayerConfig config, TextPaint paint) {
                        DanmakuUserData userData = (DanmakuUserData) item.tag;
                        // A null tag, for example after releaseResource, leaves the holder's views
                        // unbound.
                        if (userData != null) {
                            holder.nicknameView.setText(userData.getNickname());
                            holder.contentView.setText(userData.getContent());

                            Bitmap userLevel = userData.getUserLevel();
                            // Drawing a recycled Bitmap throws, so a recycled or missing badge
                            // hides the level view instead.
                            if (userLevel != null && !userLevel.isRecycled()) {
                                holder.levelView.setImageBitmap(userData.getUserLevel());
                                holder.levelView.setVisibility(View.VISIBLE);
                            } else {
                                holder.levelView.setVisibility(View.GONE);
                                LogUtils.log("danmaku_log", "userLevel bitmap null");
                            }

                            Drawable avatar = userData.getAvatar();
                            // Without an avatar, the default header drawable is shown.
                            if (avatar != null) {
                                holder.avatarView.setImageDrawable(avatar);
                            } else {
                                holder.avatarView.setImageResource(R.drawable.circle_main_default_header);
                            }
                        }
                    }

                    @Override
                    public void releaseResource(BaseDanmaku item) {
                        // 释放bitmap
                        DanmakuUserData userData = (DanmakuUserData) item.tag;
                        if (userData != null) {
                            Bitmap userLevel = userData.getUserLevel();
                            // The level bitmap passed to addUserDanmaku is recycled here once the
                            // danmaku is released. The caller must not use that bitmap afterwards.
                            if (userLevel != null && !userLevel.isRecycled()) {
                                userLevel.recycle();
                            }
                        }
                        // Clearing the tag means a later bind of this item skips all view setup.
                        item.tag = null;
                    }

                    @Override
                    public void prepare(BaseDanmaku item, boolean fromWorkerThread) {
                        if (item.isTimeOut() || (DanmakuUserData) item.tag != null) {

                        }
                    }

                }, null).setMaximumLines(maxLinesPair).setOverlapping(overlappingEnablePair);

        if (danmakuView != null) {
            // 设置事件回调
            this.danmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void prepared() {

                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {
                }

                @Override
                public void updateTimer(DanmakuTimer timer) {

                }

                @Override
                public void drawingFinished() {
                    // Once the engine reports drawing finished, the view is paused; resume()
                    // restarts it.
                    DanmakuManager.this.danmakuView.pause();
                }
            });

            // 设置弹幕解析引擎
            this.danmakuView.prepare(new BaseDanmakuParser() {
                // The parser returns an empty collection, so preparation shows nothing until
                // danmaku are added.
                protected Danmakus createDanmakus() {
                    return new Danmakus();
                }

                @Override
                protected IDanmakus parse() {
                    return createDanmakus();
                }
            }, danmakuContext);

            this.danmakuView.enableDanmakuDrawingCache(true);
        }
    }

    /**
     * Holds one listener; a new call replaces it, and null makes user clicks do nothing.
     */
    public void setClickListener(OnUserClickListener listener) {
        clickListener = listener;
    }

    public void pause() {
        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.pause();
        }
    }

    public void resume() {
        // Acts only on a prepared view that is currently paused.
        if (danmakuView != null && danmakuView.isPrepared() && danmakuView.isPaused()) {
            danmakuView.resume();
        }
    }

    public void hide() {
        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.hide();
        }
    }

    public void show() {
        // Same guard as resume: show runs only while the view is prepared and paused.
        if (danmakuView != null && danmakuView.isPrepared() && danmakuView.isPaused()) {
            danmakuView.show();
        }
    }

    public void release() {
        if (danmakuView != null) {
            // After release the field is null. From then on every control method and
            // addUserDanmaku does nothing, and a second release is harmless.
            danmakuView.release();
            danmakuView = null;
        }
    }

    /**
     * Creates a scrolling danmaku for one message, schedules it, attaches a DanmakuUserData tag
     * and adds it to the view. It does nothing if the factory returns null or the view has been
     * released.
     */
    public void addUserDanmaku(int userId, String extraText, String content, String nickname, Bitmap userLevel) {
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku != null && danmakuView != null) {
            danmaku.padding = 0;
            danmaku.priority = 1;
            danmaku.isLive = true;

            // 设置滚动弹幕时间
            long endTime = lastSendTime;
            long currentTime = danmakuView.getCurrentTime();
            /**
             * 保证两条弹幕时间间隔至少1.3秒
             */
            if ((currentTime - lastSendTime) < 1300) {
                endTime = lastSendTime + 1300;
                lastSendTime += 1300;
            } else {
                endTime = currentTime;
                lastSendTime = danmakuView.getCurrentTime();
            }
            Log.e("danmaku_log", "endTime=" + endTime);
            // The scheduled time decides when the item enters the screen.
            danmaku.setTime(endTime);

            danmaku.textSize = 50;
            // -1 is ARGB 0xFFFFFFFF, so the text and its shadow are opaque white.
            danmaku.textColor = -1;
            danmaku.textShadowColor = -1;
            // This tag is what bindHolder, the click listener and releaseResource all read.
            danmaku.tag = new DanmakuUserData(userId, extraText, content, nickname, userLevel);
            danmakuView.addDanmaku(danmaku);
        }
    }

    public interface OnUserClickListener {
        void onUserClick(int userId);
    }

    /**
     * 弹幕item的ViewHolder
     */
    public class DanmakuViewHolder extends ViewCacheStuffer.ViewHolder {
        private CircleImageView avatarView;

        private TextView contentView;

        private TextView nicknameView;

        private ImageView levelView;

        public DanmakuViewHolder(View view) {
            super(view);
            avatarView = (CircleImageView) view.findViewById(R.id.pay_speak_avator);
            contentView = (TextView) view.findViewById(R.id.pay_speak_content);
            nicknameView = (TextView) view.findViewById(R.id.pay_speak_nickname);
            levelView = (ImageView) view.findViewById(R.id.pay_speak_user_level);
            // The badge stays hidden until bindHolder finds a usable level bitmap.
            levelView.setVisibility(View.GONE);
        }
    }
}
