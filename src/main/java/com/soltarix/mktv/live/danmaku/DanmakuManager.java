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

import master.flame.danmaku.a.f;
import master.flame.danmaku.b.a.a.d_2;
import master.flame.danmaku.b.a.a.k;
import master.flame.danmaku.b.a.l;

/**
 * Queues user messages on the danmaku view at least 1300 ms apart and reports a click on one as
 * the sender's user id through OnUserClickListener.
 */
public class DanmakuManager {

    private Context context;

    /**
     * DanmakuView
     */
    private f danmakuView;
    /**
     * 弹幕上下文
     */
    private d_2 danmakuContext;

    /**
     * Computed once, when the class loads, from the application context: 35 dp in pixels for the
     * device's density.
     */
    private static final int iconSize = AppUtils.dpToPx(App.getContext(), 35);

    /**
     * View time given to the last queued message. It can run ahead of the view's current time
     * during a burst. Starting at 0 means a first message sent before view time 1300 is placed at
     * 1300.
     */
    private long lastSendTime = 0;
    /**
     * 用户点击弹幕监听器
     */
    private OnUserClickListener clickListener;

    public DanmakuManager(Context context, f danmakuView) {
        this.context = context;
        this.danmakuView = danmakuView;

        // These maps go into the context at the end of the configuration chain. The key 1 matches
        // the argument used to obtain user danmaku in addUserDanmaku.
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(1, 2);
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);

        this.danmakuView.setOnDanmakuClickListener(new f.a_2() {
            @Override
            public boolean a(f view) {
                return false;
            }

            @Override
            public boolean a(l danmaku) {
                // Expects the DanmakuUserData attached in addUserDanmaku. A different payload type
                // makes the cast throw.
                int uid = ((DanmakuUserData) danmaku.d().d).getUserId();
                // The listener is optional. Without one, clicks are ignored.
                if (clickListener != null) {
                    clickListener.onUserClick(uid);
                }
                return false;
            }

            @Override
            public boolean b(l danmaku) {
                return false;
            }
        });

        // 构建弹幕引擎参数配置
        danmakuContext = d_2.a();
        danmakuContext.a(true);
        danmakuContext.a(2, new float[]{3}).b(true).c(1.4f).b(1.2f)
                .a(new k() {
                    @Override
                    public k.a_2 b(int type) {
                        return createHolder(type);
                    }

                    public DanmakuViewHolder createHolder(int type) {
                        // Each holder inflates its own copy of the item layout with the
                        // application context, not the context passed to the constructor.
                        return new DanmakuViewHolder(View.inflate(App.getContext(), R.layout.widget_pay_speak_item, null));
                    }

                    @Override
                    public void a(int type, k.a_2 holder, master.flame.danmaku.b.a.d_2 item,
                                  master.flame.danmaku.b.a.a.a_2.a_3 config, TextPaint paint) {
                        bindHolder(type, (DanmakuViewHolder) holder, item, config, paint);
                    }

                    public void bindHolder(int type, DanmakuViewHolder holder, master.flame.danmaku.b.a.d_2 item,
                                           master.flame.danmaku.b.a.a.a_2.a_3 config, TextPaint paint) {
                        // With no user data attached, such as after the release callback cleared
                        // it, nothing is bound.
                        DanmakuUserData userData = (DanmakuUserData) item.d;
                        if (userData != null) {
                            holder.nicknameView.setText(userData.getNickname());
                            holder.contentView.setText(userData.getContent());

                            Bitmap userLevel = userData.getUserLevel();
                            // Android throws when drawing a recycled bitmap, so a recycled level
                            // image is logged and skipped.
                            if (userLevel != null && !userLevel.isRecycled()) {
                                holder.levelView.setImageBitmap(userData.getUserLevel());
                                holder.levelView.setVisibility(View.VISIBLE);
                            } else {
                                holder.levelView.setVisibility(View.GONE);
                                LogUtils.log("danmaku_log", "userLevel bitmap null");
                            }

                            Drawable avatar = userData.getAvatar();
                            // Falls back to the default header image when the message carries no
                            // avatar.
                            if (avatar != null) {
                                holder.avatarView.setImageDrawable(avatar);
                            } else {
                                holder.avatarView.setImageResource(R.drawable.circle_main_default_header);
                            }
                        }
                    }

                    // Release callback: recycles the level bitmap and detaches the user data. The
                    // bitmap passed to addUserDanmaku is owned by its message from then on, so
                    // callers must not share or reuse it.
                    @Override
                    public void a(master.flame.danmaku.b.a.d_2 item) {
                        // 释放bitmap
                        DanmakuUserData userData = (DanmakuUserData) item.d;
                        if (userData != null) {
                            Bitmap userLevel = userData.getUserLevel();
                            if (userLevel != null && !userLevel.isRecycled()) {
                                userLevel.recycle();
                            }
                        }
                        item.d = null;
                    }

                    @Override
                    public void a(master.flame.danmaku.b.a.d_2 item, boolean fromWorkerThread) {
                        if (item.f() || (DanmakuUserData) item.d != null) {

                        }
                    }

                }, null).a(maxLinesPair).b(overlappingEnablePair);

        if (danmakuView != null) {
            // 设置事件回调
            this.danmakuView.setCallback(new master.flame.danmaku.a.c_2.a_2() {
                @Override
                public void a() {

                }

                @Override
                public void a(master.flame.danmaku.b.a.d_2 danmaku) {
                }

                @Override
                public void a(master.flame.danmaku.b.a.f timer) {

                }

                @Override
                public void b() {
                    DanmakuManager.this.danmakuView.e();
                }
            });

            // 设置弹幕解析引擎
            this.danmakuView.a(new master.flame.danmaku.b.b.a_2() {
                protected master.flame.danmaku.b.a.a.f createDanmakus() {
                    return new master.flame.danmaku.b.a.a.f();
                }

                @Override
                protected l b() {
                    return createDanmakus();
                }
            }, danmakuContext);

            this.danmakuView.a(true);
        }
    }

    public void setClickListener(OnUserClickListener listener) {
        clickListener = listener;
    }

    public void pause() {
        if (danmakuView != null && danmakuView.c()) {
            danmakuView.e();
        }
    }

    public void resume() {
        if (danmakuView != null && danmakuView.c() && danmakuView.d()) {
            danmakuView.f();
        }
    }

    public void hide() {
        if (danmakuView != null && danmakuView.c()) {
            danmakuView.g();
        }
    }

    public void show() {
        if (danmakuView != null && danmakuView.c() && danmakuView.d()) {
            danmakuView.h();
        }
    }

    /**
     * The view reference is cleared, so every later call on this manager, including
     * addUserDanmaku, does nothing.
     */
    public void release() {
        if (danmakuView != null) {
            danmakuView.i();
            danmakuView = null;
        }
    }

    /**
     * Drops the message if no danmaku can be created or the manager is released. userLevel may be
     * null, and the item then shows no level image.
     */
    public void addUserDanmaku(int userId, String extraText, String content, String nickname, Bitmap userLevel) {
        master.flame.danmaku.b.a.d_2 danmaku = danmakuContext.t.a(1);
        if (danmaku != null && danmakuView != null) {
            danmaku.m = 0;
            danmaku.n = 1;
            danmaku.x = true;

            // 设置滚动弹幕时间
            long endTime = lastSendTime;
            long currentTime = danmakuView.getCurrentTime();
            /**
             * 保证两条弹幕时间间隔至少1.3秒
             */
            if ((currentTime - lastSendTime) < 1300) {
                // Example: lastSendTime 4500 and current time 5000 give 5800. A second message at
                // 5100 then gets 7100, since the gap is negative and still under 1300.
                endTime = lastSendTime + 1300;
                lastSendTime += 1300;
            } else {
                // A gap of at least 1300 ms lets the message show at the current time with no
                // delay.
                endTime = currentTime;
                lastSendTime = danmakuView.getCurrentTime();
            }
            Log.e("danmaku_log", "endTime=" + endTime);
            danmaku.d(endTime);

            danmaku.k = 50;
            danmaku.f = -1;
            danmaku.i = -1;
            // Read by the click handler and bindHolder, and cleared when the item is released.
            danmaku.d = new DanmakuUserData(userId, extraText, content, nickname, userLevel);
            danmakuView.b(danmaku);
        }
    }

    public interface OnUserClickListener {
        void onUserClick(int userId);
    }

    /**
     * 弹幕item的ViewHolder
     */
    public class DanmakuViewHolder extends k.a_2 {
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
            levelView.setVisibility(View.GONE);
        }
    }
}
