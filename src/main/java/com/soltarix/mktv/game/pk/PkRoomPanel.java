/*
 * Drives the seat board and the result board of a PK match room. The constructor picks sizes by
 * room type, inflates the four- or eight-player layout, then binds seat, score and result views in
 * a fixed order. updateSeats is the main entry point: it rebuilds the seat list from a "seats"
 * object keyed "1" upward and records the logged-in user's seat. It then loads a "winners" object
 * the same way and either draws the results or redraws the seats. The seat list, the winner list
 * and the bound view lists are matched to one another by index. Result-button clicks become
 * EventBus posts and tracked events; reset returns to the seat board, and release drops the lists.
 */
package com.soltarix.mktv.game.pk;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.util.ImageUtils;
import com.soltarix.mktv.game.GameSocket;
import com.soltarix.mktv.game.model.GamingUser;
import com.soltarix.mktv.login.session.LoginManager;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Registered by bindViews as the click listener of the two result-board buttons.
 */
public class PkRoomPanel implements View.OnClickListener {

    private Context context;
    private int roomType; // 获取房间类型：四人房 or 八人房
    /**
     * Stake behind every prize shown: the champion figure in bindViews and the per-place awards in
     * showWinners are fixed fractions of baseScore times 4 or 8.
     */
    private int baseScore;

    /**
     * Reset only when a "seats" object arrives, so updateSeats returns the previous count when
     * that object is missing.
     */
    private int seatedCount = 0;  // 入座玩家数

    /**
     * Holds 6 or 18 entries read from "seats", which is more than the 6 or 12 seat layouts;
     * refreshSeats reads past the drawn range at index i + 4.
     */
    private int seatCount;   // 用户席位数
    /**
     * Only sets the initial capacity of userLayouts; the real number of layouts comes from the ids
     * bound in bindViews.
     */
    private int slotCount;
    private int winnerCount; // 获奖人数

    /**
     * Indexed by seat key minus one, with null for empty seats, so entry i lines up with layout i.
     */
    private ArrayList<GamingUser> seatUsers;  // 玩家列表
    /**
     * After a load it holds exactly winnerCount entries, null where a place has no data yet; entry
     * 0 is first place.
     */
    private ArrayList<GamingUser> winnerUsers;    // 获胜玩家信息

    private MKUser currentUser;
    /**
     * Set by updateSeats when a seat's uid matches the logged-in user, and kept until another
     * match replaces it.
     */
    GamingUser selfUser = null;

    // 布局
    private ViewGroup roomView;
    /**
     * Taken from the parent view rather than the activity; it is hidden while the seat board shows
     * and shown in its place.
     */
    private ViewGroup resultView;
    /**
     * Shown together with the seat board and hidden whenever a result view takes over.
     */
    private View dividerView;

    // 座位
    private ArrayList<RelativeLayout> userLayouts;
    private TextView meleeTips;

    // 决赛
    private TextView championTips;
    private TextView gameAwardText;
    private ImageView cupImage;
    /**
     * Holds the first, second and third place groups in that order; showLoseResult reuses the
     * first group for the player's own result.
     */
    private ArrayList<ViewGroup> resultGroups;

    /**
     * One score label per pair of adjacent seat layouts, read by refreshSeats at index i / 2.
     */
    private ArrayList<TextView> scoreTexts;

    /**
     * Coin view handed to the listener the first time the logged-in user is drawn as a winner;
     * reset clears it so a later result can report again.
     */
    private View userAwardView;

    private AwardListener listener;

    /**
     * Created on first use by loadWinnersFromMap.
     */
    Gson gson = null;

    /**
     * Needs an Activity because the room content and the divider are looked up on it, while the
     * result board comes from parent. roomType 1 gives 6 seats, 6 layouts and 2 winners; any other
     * value gives 18 seats, 12 layouts and 3 winners.
     */
    public PkRoomPanel(Activity context, ViewGroup parent, int roomType, int baseScore) {
        this.context = context;
        this.roomType = roomType;
        this.baseScore = baseScore;

        if (roomType == 1) {
            seatCount = 6;
        } else {
            seatCount = 18;
        }

        if (roomType == 1) {
            slotCount = 6;
            winnerCount = 2;
        } else {
            slotCount = 12;
            winnerCount = 3;
        }

        userLayouts = new ArrayList<>(slotCount);
        resultGroups = new ArrayList<>(3);

        seatUsers = new ArrayList<>(seatCount);
        winnerUsers = new ArrayList<>(winnerCount);
        scoreTexts = new ArrayList<>();

        ViewGroup roomContent = (ViewGroup) context.findViewById(R.id.view_room_content);

        if (roomType == 1) {
            roomView = ((ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.pk_room_4, roomContent));
        } else {
            roomView = ((ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.pk_room_8, roomContent));
        }

        // inflate with a root attaches the layout and returns that root, so this narrows roomView
        // to the view_room inside the inflated layout.
        roomView = (ViewGroup) roomView.findViewById(R.id.view_room);

        resultView = (ViewGroup) parent.findViewById(R.id.view_pk_result);

        dividerView = context.findViewById(R.id.view_room_divider);
        // Read once; every later uid comparison in this class uses this snapshot.
        currentUser = LoginManager.getCurrentUser();  // 获取登陆用户信息

        // Runs last because binding needs roomView, resultView and dividerView to be set above.
        bindViews();
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            // Each result button posts an IndexedValue with its own code and an empty payload to
            // the default EventBus, then records an analytics event.
            switch (v.getId()) {
                case R.id.btn_back_to_main:
                    EventBus.getDefault().post(new IndexedValues.IndexedValue<>(161, ""));
                    // 点击返回大厅
                    EventTracker.trackEvent("fight_result_click_back");
                    break;
                case R.id.btn_continue_fighting:
                    // 继续比赛
                    EventBus.getDefault().post(new IndexedValues.IndexedValue<>(165, ""));
                    EventTracker.trackEvent("fight_result_click_goon");
                    break;
            }
        }
    }

    // 获得胜利者信息
    public void loadWinners(JSONObject winnerData) {
        // A null or key-less object leaves the previous winners in place. Otherwise the list is
        // rebuilt with one entry per key "1" to winnerCount; for example, a four-player room
        // reading only key "1" ends up with [user, null].
        if (winnerData != null && winnerData.keys().hasNext()) {  // 如果有数据
            //解析数据
            winnerUsers.clear();
            for (int i = 0; i < winnerCount; i++) {
                JSONObject winnerInfo = winnerData.optJSONObject("" + (i + 1));
                GamingUser user = null;
                if (winnerInfo != null) {
                    user = GamingUser.fromJson(winnerInfo);  // 实体化用户信息表
                }

                // After clear, index i equals the current size, so this appends and keeps places
                // in order.
                winnerUsers.add(i, user);   // 按名次加入用户
            }
        }
    }

    // 从Map里获取中奖名单
    public void loadWinnersFromMap(Object winnerData) {

        // Produces the same list as loadWinners but from data Gson has already parsed into nested
        // maps; anything other than a LinkedTreeMap leaves the list unchanged.
        if (winnerData != null && winnerData instanceof LinkedTreeMap) {  // 如果有数据
            //解析数据
            winnerUsers.clear();
            LinkedTreeMap<String, Object> winnerInfoMap = (LinkedTreeMap) winnerData;
            for (int i = 0; i < winnerCount; i++) {
                LinkedTreeMap<String, Object> winnerInfo = (LinkedTreeMap<String, Object>) winnerInfoMap.get("" + (i + 1));
                GamingUser user = null;
                if (winnerInfo != null) {
                    // 如果存在数据，经 Gson 转为用户实体
                    if (gson == null) {
                        gson = new Gson();
                    }
                    // Each place map is written back to JSON text and read into a GamingUser, so
                    // Gson maps the fields by name.
                    String json = gson.toJson(winnerInfo);
                    user = gson.fromJson(json, GamingUser.class);
                }

                winnerUsers.add(i, user);   // 按名次加入用户
            }
        }
    }


    /**
     * Returns the number of occupied seats. When seatData is null, or after release, nothing
     * changes and the last count is returned.
     */
    public int updateSeats(JSONObject seatData) {
        if (seatData != null && seatUsers != null) {
            // 更新席座信息
            seatUsers.clear();
            JSONObject seats = seatData.optJSONObject("seats");
            JSONObject winners = seatData.optJSONObject("winners");
            if (seats != null) {
                seatedCount = 0;  // 设置入座人数为零
                for (int i = 0; i < seatCount; i++) {  // 遍历座位，设置用户信息
                    // A missing key becomes a null entry, so every later seat keeps its index.
                    JSONObject seatInfo = seats.optJSONObject("" + (i + 1));  // 读取房间内用户实体
                    GamingUser user = null;
                    if (seatInfo != null) {
                        // 如果存在数据
                        user = GamingUser.fromJson(seatInfo);  // 实体化用户信息表
                        seatedCount++;  // 入场人数++

                        if (user.getUid() == currentUser.getUid()) {
                            // 如果座位信息中包含当前用户
                            selfUser = user; // 实例化当前用户
                        }
                    }
                    seatUsers.add(i, user);   // 按座位加入用户

                }
            }

            // 数据加载
            loadWinners(winners);
            // 设置MVP显示
            if (winnerUsers != null && winnerUsers.size() > 0) {
                // Any loaded winners switch the panel to the result board; otherwise the seat
                // board is redrawn. loadWinners keeps old winners when the data is empty, so
                // results stay on screen until reset clears them.
                showWinners();
            } else {
                refreshSeats();
            }
        }

        return seatedCount;
    }


    // 根据用户编号切换说话动画
    public void setTalkState(int uid, boolean talking) {
        // Only layouts tagged by refreshSeats can match, so empty seats are skipped. Every layout
        // holding that uid is updated, not only the first.
        if (userLayouts != null) {
            int size = userLayouts.size();

            for (int i = 0; i < size; i++) {
                RelativeLayout userLayout = userLayouts.get(i);

                if (userLayout != null && userLayout.getTag() instanceof GamingUser) {
                    // 如果该排有人坐下
                    GamingUser user = (GamingUser) userLayout.getTag();

                    if (user.getUid() == uid) {
                        // 找到用用户角色
                        ImageView seatTalkStateView = (ImageView) userLayout.findViewById(R.id.game_talk_state);  // 找到说话标志
                        if (seatTalkStateView != null) {
                            // The talk indicator's drawable is cast to AnimationDrawable. The
                            // indicator is made visible before the animation starts and hidden
                            // when it stops.
                            AnimationDrawable talkDrawable = (AnimationDrawable) seatTalkStateView.getDrawable();
                            if (talking) {
                                // 如果正在说话
                                seatTalkStateView.setVisibility(View.VISIBLE);  // 显示说话标志
                                talkDrawable.start();   // 播放说话动画
                            } else {
                                // 如果不再说话
                                seatTalkStateView.setVisibility(View.GONE);  // 隐藏说话标志
                                talkDrawable.stop();  // 停止说话动画
                            }
                        }
                    }

                }
            }
        }
    }

    public void setListener(AwardListener listener) {
        this.listener = listener;
    }

    // 获取当前用户
    public GamingUser getSelfUser() {
        return selfUser;
    }

    /**
     * Shows the lose view for the player's own seat; it does nothing until updateSeats has found
     * the logged-in user.
     */
    public void refreshSelfResult() {
        if (selfUser != null) {
            showLoseResult(selfUser);
        }
    }

    // 重置房间成绩
    public void reset() {
        if (winnerUsers != null) {
            winnerUsers.clear();
        }

        // With seatUsers now empty, refreshSeats draws every layout as an empty seat and removes
        // its tag.
        if (seatUsers != null) {
            seatUsers.clear();

            if (roomView != null) {
                roomView.setVisibility(View.VISIBLE);  //显示房间
            }
            refreshSeats();  // 刷新用户座
        }

        if (resultView != null) {
            dividerView.setVisibility(View.VISIBLE);
            resultView.setVisibility(View.GONE);  // 隐藏結果面板
        }

        // Lets showWinners pass a coin view to the listener again in the next round.
        userAwardView = null;
    }

    /**
     * Afterwards updateSeats, refreshSeats and setTalkState do nothing because their lists are
     * null, and nothing in this class refills the lists.
     */
    public void release() {
        if (seatUsers != null) {
            seatUsers.clear();
            seatUsers = null;
        }
        if (userLayouts != null) {
            userLayouts.clear();
            userLayouts = null;
        }
        if (scoreTexts != null) {
            scoreTexts.clear();
            scoreTexts = null;
        }
    }

    private void bindViews() {
        // 设置结果界面
        if (resultView != null) {
            // The add order fixes the place index: group i shows place i + 1.
            resultGroups.add((ViewGroup) ViewUtils.findView(resultView, R.id.view_number_1));
            resultGroups.add((ViewGroup) ViewUtils.findView(resultView, R.id.view_number_2));
            resultGroups.add((ViewGroup) ViewUtils.findView(resultView, R.id.view_number_3));
            ViewUtils.findView(resultView, R.id.btn_back_to_main).setOnClickListener(this);
            ViewUtils.findView(resultView, R.id.btn_continue_fighting).setOnClickListener(this);
            // The result board starts hidden with the divider shown, matching the seat board's
            // state.
            resultView.setVisibility(View.GONE);
            dividerView.setVisibility(View.VISIBLE);
        }

        // 设置对战房间
        if (roomView != null) {
            meleeTips = (TextView) ViewUtils.findView(roomView, R.id.txt_melee_tips);
            // The add order matters because layout i shows seat key i + 1. For roomType 2 the
            // order is top 1-4, down 1-4, top 5-6, down 5-6, giving indexes 0-3, 4-7, 8-9 and
            // 10-11.
            userLayouts.add((RelativeLayout) ViewUtils.findView(roomView, R.id.img_pk_user_1));
            userLayouts.add((RelativeLayout) ViewUtils.findView(roomView, R.id.img_pk_user_2));
            userLayouts.add((RelativeLayout) ViewUtils.findView(roomView, R.id.img_pk_user_3));
            userLayouts.add((RelativeLayout) ViewUtils.findView(roomView, R.id.img_pk_user_4));
            if (roomType == 2) {
                userLayouts.add((RelativeLayout) ViewUtils.findView(roomView, R.id.img_pk_user_down_1));
                userLayouts.add((RelativeLayout) ViewUtils.findView(roomView, R.id.img_pk_user_down_2));
                userLayouts.add((RelativeLayout) ViewUtils.findView(roomView, R.id.img_pk_user_down_3));
                userLayouts.add((RelativeLayout) ViewUtils.findView(roomView, R.id.img_pk_user_down_4));
            }
            userLayouts.add((RelativeLayout) ViewUtils.findView(roomView, R.id.img_pk_user_5));
            userLayouts.add((RelativeLayout) ViewUtils.findView(roomView, R.id.img_pk_user_6));
            if (roomType == 2) {
                userLayouts.add((RelativeLayout) ViewUtils.findView(roomView, R.id.img_pk_user_down_5));
                userLayouts.add((RelativeLayout) ViewUtils.findView(roomView, R.id.img_pk_user_down_6));
            }

            // 设置pk显示
            scoreTexts.add((TextView) ViewUtils.findView(roomView, R.id.txt_pk_1));
            scoreTexts.add((TextView) ViewUtils.findView(roomView, R.id.txt_pk_2));
            if (roomType == 2) {
                scoreTexts.add((TextView) ViewUtils.findView(roomView, R.id.txt_pk_down_1));
                scoreTexts.add((TextView) ViewUtils.findView(roomView, R.id.txt_pk_down_2));
            }
            scoreTexts.add((TextView) ViewUtils.findView(roomView, R.id.txt_pk_3));
            if (roomType == 2) {
                scoreTexts.add((TextView) ViewUtils.findView(roomView, R.id.txt_pk_down_3));
            }

            championTips = (TextView) ViewUtils.findView(roomView, R.id.txt_champion_tips);
            gameAwardText = (TextView) ViewUtils.findView(roomView, R.id.txt_game_award);
            cupImage = (ImageView) ViewUtils.findView(roomView, R.id.img_game_cup);

            double tempScore;
            if (roomType == 1) {
                // Champion prize shown on the seat board, using the same formula as first place in
                // showWinners. With baseScore 100, a four-player room shows 240 and an
                // eight-player room shows 360; the cast to int drops any fraction.
                tempScore = baseScore * 4 * .6;
            } else {
                tempScore = baseScore * 8 * .45;
            }

            gameAwardText.setText("" + (int) tempScore);
            // Score labels start hidden; refreshSeats shows them according to seat status.
            for (int i = 0; i < scoreTexts.size(); i++) {
                scoreTexts.get(i).setVisibility(View.GONE);
            }

        }
    }


    // 刷新所有座位成员
    private void refreshSeats() {

        // Layout i shows seatUsers entry i when present; with an empty list every layout is drawn
        // as an empty seat.
        if (seatUsers != null) {
            int size = userLayouts.size();
            for (int i = 0; i < size; i++) {
                // 遍历所有座位
                GamingUser user = null;
                if (i < seatUsers.size()) {
                    // 如果存在座位信息
                    user = seatUsers.get(i);
                }
                RelativeLayout userLayout = userLayouts.get(i);  // 获得用户座位

                ImageView userIcon = (ImageView) userLayout.findViewById(R.id.img_pk_user);
                ImageView userMask = (ImageView) userLayout.findViewById(R.id.img_pk_user_mask);
                ImageView userHalo = (ImageView) userLayout.findViewById(R.id.img_pk_user_halo);

                // Both layouts of a pair write the same label, so the second, odd-indexed write
                // decides: the label shows only if that seat's user has status 1.
                if (scoreTexts != null && scoreTexts.size() > (i / 2)) {
                    if (user != null && user.getStatus() == 1) {
                        // 如果存在用户
                        scoreTexts.get(i / 2).setVisibility(View.VISIBLE);
                    } else {
                        scoreTexts.get(i / 2).setVisibility(View.GONE);
                    }
                }

                // A uid of 0 counts as an empty seat. The tag set here is what setTalkState looks
                // up.
                if (user != null && user.getUid() != 0) {
                    userLayout.setTag(user);
                    if (user.getUid() == currentUser.getUid()) {
                        userHalo.setVisibility(View.VISIBLE);
                    } else {
                        userHalo.setVisibility(View.GONE);
                    }

                    // 加载用户头像
                    ImageUtils.load(userIcon.getContext(), user.getPhoto_url(), R.drawable.melee_room_user_icon_bg1, R.drawable.melee_room_user_icon_bg1, userIcon);


                    // Indexes below 8 cover every four-player layout and the first two rows of the
                    // eight-player room; these show only the eliminated mask, for status 3.
                    if (i < 8) {
                        if (user.getStatus() == 3) {
                            // 如果当前排名出局
                            userMask.setVisibility(View.VISIBLE);
                            userMask.setImageResource(R.drawable.melee_room_eliminate);
                        } else {
                            userMask.setVisibility(View.GONE);
                        }
                    } else {
                        // Layouts 8 to 11 exist only in eight-player rooms and look at seat entry
                        // i + 4, that is 12 to 15. While that entry is empty or out of range they
                        // behave like the lower indexes; for example, i = 9 checks entry 13.
                        if (seatUsers.size() <= (i + 4) || seatUsers.get(i + 4) == null) {
                            // 如果对应的座位为空
                            if (user.getStatus() == 3) {
                                // 如果当前排名出局
                                userMask.setVisibility(View.VISIBLE);
                                userMask.setImageResource(R.drawable.melee_room_eliminate);
                            } else {
                                userMask.setVisibility(View.GONE);
                            }

                        } else {
                            // 对应的座位已有人，显示晋级状态
                            if ((i + 4) == 12 || (i + 4) == 14) {
                                // Reached for i = 8 or 10. Layouts 9 and 11 take the other state
                                // image below, so an occupied linked seat always gets a mask here.
                                userMask.setImageResource(R.drawable.game_finals_pk_state1);
                                userMask.setVisibility(View.VISIBLE);

                            } else {
                                if ((i + 4) == 13 || (i + 4) == 15) {
                                    userMask.setVisibility(View.VISIBLE);
                                    userMask.setImageResource(R.drawable.game_finals_pk_state);

                                }

                            }
                        }
                    }
                } else {
                    // Clears every per-seat indicator, including a talk indicator left visible,
                    // and drops the tag so setTalkState ignores this layout.
                    userHalo.setVisibility(View.GONE);
                    userMask.setVisibility(View.GONE);
                    userLayout.findViewById(R.id.game_talk_state).setVisibility(View.GONE);
                    userIcon.setImageResource(R.drawable.melee_room_user_icon_bg2);
                    userLayout.setTag(null);
                }
            }

            // 计算所有人数
            int playersNum = 0;
            // The room's player count, 4 or 8, is compared with the number of filled seat entries.
            // More entries than players selects the waiting-for-other-matches tip; otherwise the
            // tip shows the joined count, so 3 seated in a four-player room shows 3.
            if (roomType == 1) {
                playersNum = 4;
            } else {
                playersNum = 8;
            }

            if (seatedCount > playersNum) {
                // 如果坐下人数大于游戏人数，即已经进入淘汰赛阶段(比分)
                meleeTips.setText("其他玩家比赛中，请耐心等待...");
            } else {
                // 如果没有坐满
                meleeTips.setText(seatedCount + "名玩家已加入，请耐心等待…");
            }
        }
    }

    // 输的时候的结果界面
    public void showLoseResult(GamingUser gamingUser) {
        // Switches to the result board using only the first group. resultView and resultGroups are
        // used without checks, so they must have been bound.
        resultView.setVisibility(View.VISIBLE);
        roomView.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        resultGroups.get(0).setVisibility(View.VISIBLE);
        resultGroups.get(1).setVisibility(View.GONE);
        resultGroups.get(2).setVisibility(View.GONE);

        ImageView userIcon = (ImageView) resultGroups.get(0).findViewById(R.id.img_user_head);
        ImageView userHalo = (ImageView) resultGroups.get(0).findViewById(R.id.img_user_head_halo);
        ImageView cup = (ImageView) resultGroups.get(0).findViewById(R.id.img_winner_cup);
        TextView userName = (TextView) resultGroups.get(0).findViewById(R.id.txt_user_name);
        TextView userLevel = (TextView) resultGroups.get(0).findViewById(R.id.txt_user_level);
        TextView tvScore = (TextView) resultGroups.get(0).findViewById(R.id.txt_game_awards);
        ViewGroup tvScoreGroup = (ViewGroup) resultGroups.get(0).findViewById(R.id.view_game_awards);
        TextView champTips = (TextView) resultGroups.get(0).findViewById(R.id.txt_champion_tips);

        cup.setImageResource(R.drawable.cup_big_fail);
        ImageUtils.load(context, gamingUser.getPhoto_url(), R.drawable.circle_main_default_header, R.drawable.circle_main_default_header, userIcon);
        userName.setText(gamingUser.getNick());
        userLevel.setText("Lv." + gamingUser.getLevel());

        champTips.setText("很遗憾未能晋级");
        // The awards group goes INVISIBLE rather than GONE, so it keeps its space in the layout
        // while the player's own head, name and level show under the fail cup.
        tvScoreGroup.setVisibility(View.INVISIBLE);
        userHalo.setVisibility(View.VISIBLE);
        userName.invalidate();
        userLevel.invalidate();
    }

    public void showWinners() {

        if (winnerUsers != null && winnerUsers.size() > 0) {  // 当存在赢的那个人
            resultView.setVisibility(View.VISIBLE);
            roomView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            // Only as many place groups as there are entries are filled; the third group is hidden
            // when there are fewer than three entries.
            int winnersSize = winnerUsers.size();
            if (winnersSize < 3) {
                resultGroups.get(2).setVisibility(View.GONE);  // 不足3名获胜者时隐藏第三名
            }
            // Declared outside the loop, but every place index from 0 to 2 sets it before use.
            double award = 0;
            for (int i = 0; i < winnersSize; i++) {
                // More entries than place groups ends the method here, which also skips the socket
                // exit at the end.
                if (i >= resultGroups.size()) {
                    return;
                }
                // 设置赢的人的资料
                ViewGroup winnerGroup = resultGroups.get(i);
                winnerGroup.setVisibility(View.VISIBLE);
                ImageView cup = (ImageView) winnerGroup.findViewById(R.id.img_winner_cup);
                ImageView userIcon = (ImageView) winnerGroup.findViewById(R.id.img_user_head);
                ImageView userHalo = (ImageView) winnerGroup.findViewById(R.id.img_user_head_halo);
                ImageView userAwardCoin = (ImageView) winnerGroup.findViewById(R.id.img_award_coin);
                TextView userName = (TextView) winnerGroup.findViewById(R.id.txt_user_name);
                TextView userLevel = (TextView) winnerGroup.findViewById(R.id.txt_user_level);

                View tvAwardGroup = null;
                tvAwardGroup = winnerGroup.findViewById(R.id.view_game_awards);  // 游戏奖励框
                if(tvAwardGroup != null){
                    tvAwardGroup.setVisibility(View.VISIBLE);
                }

                TextView tvAward = (TextView) winnerGroup.findViewById(R.id.txt_game_awards);  // 游戏奖励

                // Awards are shares of baseScore times the player count. Four-player rooms pay 0.6
                // and 0.3; eight-player rooms pay 0.45, 0.25 and 0.2. With baseScore 100 that
                // gives 240 and 120, or 360, 200 and 160.
                if (i == 0) {
                    // 八人房和四人房的奖励计算不同
                    if (roomType == 1) {
                        award = baseScore * 4 * .6;
                    } else {
                        award = baseScore * 8 * .45;
                    }

                    TextView champTips = (TextView) resultGroups.get(0).findViewById(R.id.txt_champion_tips);
                    cup.setImageResource(R.drawable.cup_big_1);
                    champTips.setText("冠军奖金");
                } else if (i == 1) {
                    // 八人房和四人房的奖励计算不同
                    if (roomType == 1) {
                        award = baseScore * 4 * .3;
                    } else {
                        award = baseScore * 8 * .25;
                    }

                    cup.setImageResource(R.drawable.cup_big_2);
                } else if (i == 2) {
                    award = baseScore * 8 * .2;
                    cup.setImageResource(R.drawable.cup_big_3);
                }

                // A zero award, as with baseScore 0, leaves the label untouched; any other amount
                // is truncated to int.
                if (award != 0) {
                    tvAward.setVisibility(View.VISIBLE);
                    tvAward.setText("" + (int) award);
                }

                GamingUser user = winnerUsers.get(i);
                if (user != null) {
                    ImageUtils.load(context, user.getPhoto_url(), R.drawable.circle_main_default_header, R.drawable.circle_main_default_header, userIcon);
                    userName.setText(user.getNick());
                    userLevel.setText("Lv." + user.getLevel());
                    userLevel.setVisibility(View.VISIBLE);

                    // Every non-null winner is compared against the logged-in user.
                    if (user.getUid() == currentUser.getUid()) {
                        // 如果当前用户是获胜者
                        userHalo.setVisibility(View.VISIBLE);   // 给用户加一个光圈
                        // Only the first matching coin view is kept and reported, so the listener
                        // is called at most once between resets.
                        if (userAwardView == null) {
                            userAwardView = userAwardCoin;
                            if (listener != null) {
                                listener.onAwardCoinBound(userAwardView);  // 提示用户获得金币
                            }
                        }
                    } else {
                        // 如果不是获胜者
                        userHalo.setVisibility(View.GONE);
                    }
                } else {
                    // A null place has no result yet, so it is drawn with the empty-seat icon, an
                    // in-progress caption, and no level or halo.
                    userIcon.setImageResource(R.drawable.melee_room_user_icon_bg2);
                    userName.setText("比赛中...");
                    userLevel.setVisibility(View.GONE);
                    userHalo.setVisibility(View.GONE);
                }
            }

            // After loadWinners an eight-player room holds three entries. The socket leaves the
            // room only once places two and three are both filled, and the method returns either
            // way.
            if (roomType == 2 && winnerUsers.size() > 2) {
                if (winnerUsers.get(1) != null && winnerUsers.get(2) != null) {
                    //logout socket
                    GameSocket.getInstance(context).exitRoom();
                }
                return;
            }


            //logout socket
            if (roomType == 1) {
                // A four-player room leaves as soon as any winners are shown, even while a place
                // is still null.
                GameSocket.getInstance(context).exitRoom();
            }


        }

    }

    /**
     * Receives the coin view of the logged-in user's place when that user is drawn as a winner.
     */
    public interface AwardListener {
        void onAwardCoinBound(View view);
    }
}
