/*
 * Sends custom H5 game messages to one user as a Rong IM private conversation addressed by the
 * user id in text form. sendGameMessage carries only the game id and a type. sendGameStartMessage
 * uses type 2 and adds the room id and game address from a JoinGameInfo. Both send with null
 * callbacks, so send failures are not reported to callers.
 */
package com.soltarix.mktv.game.h5;

import com.soltarix.mktv.home2.model.JoinGameInfo;
import com.soltarix.mktv.live.im.model.MKCustomH5GameMsg;
import com.soltarix.mktv.util.LogUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class H5GameMessageSender {

    /**
     * 发送游戏（匹配开始）的消息
     */
    public static void sendGameMessage(final int userId, final int gameId,final int type) {
        LogUtils.logDebug("sendH5GameMsgTo", "userId:" + userId + " type:" + type);
        MKCustomH5GameMsg customH5GameMsg = MKCustomH5GameMsg.obtain(gameId + "", "", "",type);
        Message message = Message.obtain(userId + "", Conversation.ConversationType.PRIVATE, customH5GameMsg);
        RongIM.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMessageCallback)
                null);
    }

    /**
     * joinGameInfo must not be null, since its address is read for the log before anything is
     * sent.
     */
    public static void sendGameStartMessage(final int userId, final JoinGameInfo joinGameInfo) {
        LogUtils.logDebug("sendH5GameStartMsg", "userId:" + userId + " type:" + joinGameInfo.getAddr());
        MKCustomH5GameMsg customH5GameMsg = MKCustomH5GameMsg.obtain(joinGameInfo.getGameId() + "", "", "",2);
        customH5GameMsg.setGameId(joinGameInfo.getGameId()+"");
        customH5GameMsg.setGame_roomId(joinGameInfo.getRoomId());
        customH5GameMsg.setGameAddr(joinGameInfo.getAddr());
        Message message = Message.obtain(userId + "", Conversation.ConversationType.PRIVATE, customH5GameMsg);
        RongIM.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMessageCallback)
                null);
    }
}
