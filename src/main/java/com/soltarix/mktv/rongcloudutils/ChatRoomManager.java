package com.soltarix.mktv.rongcloudutils;

import com.soltarix.mktv.live.im.MessageJsonBuilder;

/**
 * One screen's use of the shared chat room: its message listener is attached while it is in the
 * room, and its text goes out as room messages. The room id is the one set on the shared
 * presenter (RongCloudPresenter.setChatRoomId).
 */
public class ChatRoomManager {
    private final RongCloudPresenter presenter;
    private final MessageListener listener;
    private final ChatMessageSender sender;

    public ChatRoomManager(RongCloudManager manager, MessageListener listener) {
        this.presenter = RongCloudManager.getPresenter();
        this.listener = listener;
        this.sender = new ChatMessageSender(presenter, new MessageJsonBuilder());
    }

    /** Joins the room and starts passing its messages to the listener. */
    public void join() {
        if (listener != null) {
            presenter.addMessageListener(listener);
        }
        presenter.joinChatRoom();
    }

    /** Sends a text line with its font size, size index and danmaku background index. */
    public void sendMessage(String text, int fontSize, int fontSizeIndex, int danmuBgIndex) {
        sender.sendSizedMessage(text, fontSize, fontSizeIndex, danmuBgIndex);
    }

    /** Stops passing messages to the listener and leaves the room. */
    public void quit() {
        if (listener != null) {
            presenter.removeMessageListener(listener);
        }
        presenter.quitChatRoom();
    }
}
