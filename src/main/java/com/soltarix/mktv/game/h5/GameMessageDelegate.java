/*
 * Runs the rematch handshake after an H5 game by tracking player readiness in the bit set
 * readyFlags. Bit 0x8 means this user is ready, 0x4 the mate, 0x2 the first other sender and 0x1 a
 * second, different other sender. Incoming IM game messages set bits, and at 0xf the client with
 * the lowest uid in the rank restarts a 2v2 game and sends the start info to the rest. Delayed
 * tasks on the App handler reset stale flags, mark silent opponents as left, or start a game with
 * the mate alone. Join results are published on EventBus as index 185. destroy cancels these
 * tasks.
 */
package com.soltarix.mktv.game.h5;

import android.app.Activity;

import com.soltarix.mktv.App;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.eventbus.ActivityEventBus;
import com.soltarix.mktv.game.model.GameResultMsg;
import com.soltarix.mktv.game.model.GamingUser;
import com.soltarix.mktv.home2.model.JoinGameInfo;
import com.soltarix.mktv.live.im.model.MKCustomH5GameMsg;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.view.custom.ToastUtils;

import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameMessageDelegate extends ActivityEventBus {

    /**
     * Supplies the game id, the rank list, the mate and this user's own id. destroy sets it to
     * null, after which requestRematch, startMatch and postGameInfo do nothing.
     */
    private GameResultMsg gameResult;
    //准备的标志位
    private int readyFlags = 0;
    /**
     * Uid of the sender that set bit 0x2.
     */
    private int firstOtherUid;
    /**
     * Three-second task armed when both opponent bits are set but neither the own bit nor the mate
     * bit is. When it runs, it keeps only bits 0xc and marks every opponent in the rank as left.
     */
    private Runnable markUnresponsiveTask;
    /**
     * Clears all bits 30 seconds after it was last armed, so a handshake that never completes
     * starts again from zero.
     */
    private Runnable flagResetTask;
    /**
     * Delayed fallback that starts a game with only the mate when self and mate are ready but the
     * opponents are not.
     */
    private Runnable mateInviteTask;

    private int gameMode;

    /**
     * Registers for EventBus events as soon as it is built.
     */
    public GameMessageDelegate(Activity activity, GameResultMsg gameResult) {
        super(activity);
        this.gameResult = gameResult;
        registerEventBus();
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mateInviteTask != null) {
            App.removiewHandler(mateInviteTask);
            mateInviteTask = null;
        }

        if (markUnresponsiveTask != null) {
            App.removiewHandler(markUnresponsiveTask);
            markUnresponsiveTask = null;
        }

        if (flagResetTask != null) {
            App.removiewHandler(flagResetTask);
            flagResetTask = null;
        }

        gameResult = null;
        readyFlags = 0;
    }

    /**
     * Mode 3 selects the team flow driven by the ready bits; any other value uses a direct invite
     * to the second rank entry.
     */
    public void setGameMode(int mode) {
        gameMode = mode;
    }

    public int getReadyFlags() {
        return readyFlags;
    }

    /**
     * In mode 3 this restarts the 30-second reset, sets the own bit 0x8 and sends type 1 to every
     * rank user who is neither self nor marked as left. Other modes send type 1 only to rank index
     * 1, and only when the rank has at least two entries.
     */
    public void requestRematch() {
        if (gameResult != null) {
            int game_id = gameResult.getGame_id();
            if (gameMode == 3) {
                scheduleFlagReset();
                readyFlags |= 0x8;
                notifyRankUsers(1, null);
            } else if (gameResult.getRank().size() >= 2) {
                H5GameMessageSender.sendGameMessage(gameResult.getRank().get(1).getUid(), game_id,1);
            }
        }
    }

    /**
     * 游戏链接监听 是否有人在房间了
     */
    public void onGameMessage(Message message) {
        LogUtils.logInfo("GameMessageDelegate", "msgFlag:" + readyFlags);
        MKCustomH5GameMsg content = (MKCustomH5GameMsg) message.getContent();
        try {
            // A sender id that is not numeric throws here; the exception is caught below and the
            // message is ignored.
            int _uid = Integer.parseInt(message.getSenderUserId());
            GamingUser user = gameResult.getUser(_uid);
            // Senders who are not in this game's rank change nothing.
            if(user == null){
                return;
            }
            switch (content.getState()) {
                //准备
                case 1:
                    // A mate sets 0x4. Any other rank member fills the two opponent slots, and a
                    // repeat from the first sender adds nothing.
                    if (user.getIs_self() == GamingUser.SYMBOL_MATE) {
                        readyFlags |= 0x4;
                    } else {
                        // The first non-is_self-2 sender sets 0x2 and a different later sender
                        // sets 0x1.
                        if ((readyFlags & 0x2) > 0) {
                            if (_uid != firstOtherUid) {
                                readyFlags |= 0x1;
                            }
                        } else {
                            readyFlags |= 0x2;
                            firstOtherUid = _uid;
                        }
                    }
                    // Each ready message pushes the 30-second reset back, so the flags last as
                    // long as ready messages keep coming.
                    scheduleFlagReset();
                    break;
                //在游戏链接上(有人在房间了)
                case 2:
                    // State 2 counts only after some bit is already set. With flags at 0 the
                    // message is dropped before the closing log line.
                    if (readyFlags == 0) {
                        return;
                    }

                    if (user.getIs_self() == GamingUser.SYMBOL_MATE) {
                        readyFlags |= 0x4;
                    } else {
                        if ((readyFlags & 0x2) > 0) {
                            if (_uid != firstOtherUid) {
                                readyFlags |= 0x1;
                            }
                        } else {
                            readyFlags |= 0x2;
                            firstOtherUid = _uid;
                        }
                    }
                    // May reset the flags to 0 and start the game, or arm the mate-only fallback.
                    tryStartGame();

                    // For example, flags 0x3 arm the three-second check, while 0xb does not,
                    // because the own bit is set.
                    if (((readyFlags & 0xc) == 0) && ((readyFlags & 0x3) == 3)) {
                        scheduleLeftMark();
                    }

                    break;
                //离开房间
                case 0:
                    // Users marked as left are skipped by notifyRankUsers.
                    user.setLeft(true);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.logInfo("GameMessageDelegate", "111msgFlag:" + readyFlags);
    }

    // 收到游戏开始的消息时目前不做处理
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IndexedValues.IndexedValue<Object> event) {
        if (163 == event.getIndex()) {
            Message message = (Message) event.getValue();
            MKCustomH5GameMsg content = (MKCustomH5GameMsg) message.getContent();
            if (2 == content.getState()) {
            }
        }
    }

    /**
     * 开始匹配
     */
    public void startMatch() {
        // Mode 3 sets the own bit, sends type 2 to the remaining rank users and then checks at
        // once whether all four bits are present. Other modes invite rank index 1 directly.
        if (gameResult != null && gameResult.getRank() != null) {
            if (gameMode == 3) {
                readyFlags |= 0x8;
                notifyRankUsers(2, null);
                tryStartGame();
            } else {
                inviteSecondPlayer();
            }
        }
    }

    /**
     * 向榜单中除自己外未离开的玩家发送消息
     */
    public void notifyRankUsers(int mode, JoinGameInfo joinGameInfo) {
        // With joinGameInfo given, each user gets a start message with the room and address;
        // otherwise each gets a plain game message whose type is mode.
        List<GamingUser> users = gameResult.getRank();
        if (users != null && users.size() > 0) {
            int _game_id = gameResult.getGame_id();
            for (int i = 0, size = users.size(); i < size; i++) {
                GamingUser user = users.get(i);
                if (user.getIs_self() == GamingUser.SYMBOL_SELF || user.isLeft()) {
                    continue;
                }
                if (joinGameInfo != null) {
                    H5GameMessageSender.sendGameStartMessage(user.getUid(), joinGameInfo);
                } else {
                    H5GameMessageSender.sendGameMessage(user.getUid(), _game_id, mode);
                }
            }
        }
    }

    /**
     * Only the side whose own id is not greater than the mate's uid sends the pk join; with ids 12
     * and 30, only 12 sends it. On success the info is posted as event 185 and sent to the mate,
     * and errors are ignored.
     */
    private void inviteMate() {
        GamingUser mateUser = gameResult.getMateUser();
        if (mateUser != null && gameResult.getMyId() <= mateUser.getUid()) {
            final GamingUser mate = mateUser;
            List pkUid = new ArrayList();
            pkUid.add(mate.getUid());
            GameJoiner.joinPkGame(gameResult.getGame_id(), pkUid, null, new GameJoiner.JoinCallback() {
                @Override
                public void onSuccess(JoinGameInfo res, String requestUrl, int requestType) {
                    if (!activity.isFinishing()) {
                        postGameInfo(res);
                        H5GameMessageSender.sendGameStartMessage(mate.getUid(), res);
                    }
                }

                @Override
                public void onError(int code, String errorMsg) {

                }
            });
        }
    }

    /**
     * Sends the mate as the single pk uid and every opponent as a wait uid. With no mate in the
     * rank, nothing is sent. On success it records the restart, posts event 185 and sends the
     * start info to every remaining rank user.
     */
    private void restartTwoVsTwo() {
        LogUtils.logInfo("GameMessageDelegate", "startAgain2V2");
        ArrayList<GamingUser> rank = (ArrayList<GamingUser>) gameResult.getRank();
        ArrayList to = new ArrayList();
        int _uid = 0;
        for (int i = 0, size = rank.size(); i < size; i++) {
            GamingUser user = rank.get(i);
            if (user.getIs_self() == GamingUser.SYMBOL_MATE) {
                _uid = user.getUid();
            } else if (user.getIs_self() == GamingUser.SYMBOL_OPPONENT) {
                to.add(user.getUid());
            }
        }
        if (_uid == 0) {
            return;
        }
        LogUtils.logInfo("GameMessageDelegate", "startAgain2V2");
        List _f = new ArrayList();
        _f.add(_uid);
        GameJoiner.joinPkGame(gameResult.getGame_id(), _f, to, new GameJoiner.JoinCallback() {
            @Override
            public void onSuccess(JoinGameInfo res, String requestUrl, int requestType) {
                if (!activity.isFinishing()) {
                    //统计Button
                    EventTracker.trackEvent("2v2_game2_StartAgain");
                    postGameInfo(res);
                    notifyRankUsers(2, res);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                if (!activity.isFinishing()) {
                    ToastUtils.showMessage(errorMsg);
                }
            }
        });
    }

    /**
     * Non-team flow: invites rank index 1 through the unguarded joinGameWithUser. On success the
     * info is posted and a start message goes to that user; errors are shown as a toast while the
     * activity is alive.
     */
    private void inviteSecondPlayer() {
        if (gameResult.getRank().size() >= 2) {
            final GamingUser user = gameResult.getRank().get(1);
            if (user != null) {
                GameJoiner.joinGameWithUser(gameResult.getGame_id(), user.getUid(), new GameJoiner.JoinCallback() {
                    @Override
                    public void onSuccess(JoinGameInfo res, String requestUrl, int requestType) {
                        if (!activity.isFinishing()) {
                            postGameInfo(res);
                            H5GameMessageSender.sendGameStartMessage(user.getUid(), res);
                        }
                    }

                    @Override
                    public void onError(int code, String errorMsg) {
                        if (!activity.isFinishing()) {
                            ToastUtils.showToast(errorMsg);
                        }
                    }
                });
            }
        }
    }

    /**
     * readyflag 15的时候
     */
    private void tryStartGame() {
        // Flags are reset and all three timers cancelled before a starter is chosen, so the
        // messages that follow begin a new round.
        if (readyFlags == 0xf) {
            LogUtils.logInfo("GameMessageDelegate", "tryStartGame");
            readyFlags = 0;
            if (flagResetTask != null) {
                App.removiewHandler(flagResetTask);
            }
            if (markUnresponsiveTask != null) {
                App.removiewHandler(markUnresponsiveTask);
            }
            if (mateInviteTask != null) {
                App.removiewHandler(mateInviteTask);
                mateInviteTask = null;
            }
            ArrayList<GamingUser> users = (ArrayList<GamingUser>) gameResult.getRank();
            GamingUser min_user = null;
            int min_uid = 0;
            // Finds the lowest uid in the rank; for uids 40, 12 and 25 it picks 12. Only the
            // client whose own entry holds that uid restarts the game, and the others wait for its
            // start message.
            for (int i = 0; i < users.size(); i++) {
                GamingUser user = users.get(i);
                if (min_uid > 0) {
                    if (min_uid > user.getUid()) {//把min_uid和uid都记录一份
                        min_uid = user.getUid();
                        min_user = user;
                    }
                } else {
                    min_uid = user.getUid();
                    min_user = user;
                }
            }
            LogUtils.logInfo("GameMessageDelegate", "tryStartGame.minUser:" + min_user.getUid());
            if (min_user != null && min_user.getIs_self() == GamingUser.SYMBOL_SELF) {
                restartTwoVsTwo();
            }
        } else {
            // When not all four bits are set, this may arm the mate-only fallback.
            scheduleMateInvite();
        }
    }

    /**
     * (两个人都在)两个人之间的JOIN
     */
    private void scheduleMateInvite() {
        // Requires both the own bit and the mate bit. Only the side whose id is not greater than
        // the mate's uid arms the task, and while it is pending repeated calls do nothing. If it
        // runs with flags short of 0xf, it clears the flags, cancels the reset and joins with the
        // mate alone.
        if ((readyFlags & 0xc) == 0xc) {
            GamingUser mateUser = gameResult.getMateUser();
            if (mateUser != null && mateInviteTask == null && (mateUser.getUid() >= gameResult.getMyId())) {
                if (mateInviteTask == null) {
                    mateInviteTask = new Runnable() {
                        @Override
                        public void run() {
                            App.removiewHandler(this);
                            mateInviteTask = null;
                            if (readyFlags == 0xf) {
                                return;
                            }
                            if (flagResetTask != null) {
                                App.removiewHandler(flagResetTask);
                            }
                            readyFlags = 0;
                            inviteMate();
                        }
                    };
                }
                App.removiewHandler(mateInviteTask);
                App.postDelay(mateInviteTask, 3000);
            }
        }
    }

    /**
     * Each call pushes the three-second deadline back, so the task runs only after three seconds
     * with no further qualifying state-2 message.
     */
    private void scheduleLeftMark() {
        if (markUnresponsiveTask == null) {
            markUnresponsiveTask = new Runnable() {
                @Override
                public void run() {
                    App.removiewHandler(this);
                    // Dropping both opponent slots lets other senders fill them again.
                    readyFlags &= 0xc;
                    if (gameResult.getRank() != null) {
                        Iterator<GamingUser> iterator = gameResult.getRank().iterator();
                        while (iterator.hasNext()) {
                            GamingUser user = iterator.next();
                            if (user == null) continue;
                            if (user.getIs_self() == GamingUser.SYMBOL_OPPONENT) {
                                user.setLeft(true);
                            }
                        }
                    }
                }
            };
        }
        App.removiewHandler(markUnresponsiveTask);
        App.postDelay(markUnresponsiveTask, 3000);
    }

    /**
     * A single task is reused, and removing it before posting leaves only the latest 30-second
     * deadline pending.
     */
    private void scheduleFlagReset() {
        if (flagResetTask == null) {
            flagResetTask = new Runnable() {
                @Override
                public void run() {
                    readyFlags = 0;
                }
            };
        }
        App.removiewHandler(flagResetTask);
        App.postDelay(flagResetTask, 30000);
    }

    /**
     * Publishes the join info on the default EventBus under index 185, but only before destroy has
     * cleared gameResult.
     */
    private void postGameInfo(JoinGameInfo res) {
        if (gameResult != null) {
            IndexedValues.IndexedValue<Object> event = new IndexedValues.IndexedValue<Object>(185, res);
            EventBus.getDefault().post(event);
        }
    }
}
