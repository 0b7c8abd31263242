/*
 * Turns chat actions into JSON strings built by a MessageJsonBuilder and hands each one to a
 * RongCloudPresenter, which sends it to the current chat room. Every send method goes through
 * sendText, so a null presenter makes all sends silent no-ops, whether it was passed in as null or
 * cleared by release.
 */
package com.soltarix.mktv.rongcloudutils;

import com.soltarix.mktv.live.im.MessageJsonBuilder;

/**
 * 消息发送类：消息可以通过 Presenter 层直接发送，也可以通过本类，进行不同类型的消息发送
 * 用法：
 *  1. new ChatMessageSender(p,messageFactory) 方式实例化
 *  2. 发消息 ，调用 sendSizedMessage(),sendEmptyMessage()等方法
 */
public class ChatMessageSender {

    private final String logTag = ChatMessageSender.class.getSimpleName();
    private RongCloudPresenter presenter;
    private MessageJsonBuilder messageFactory;

    public ChatMessageSender(RongCloudPresenter presenter, MessageJsonBuilder messageFactory) {
        this.presenter = presenter ;
        this.messageFactory = messageFactory;
    }

    /**
     * The presenter reads the JSON "type" field: 1 goes out as a text message and any other value
     * as a broadcast message. A string that fails to parse reuses the previous type, and nothing
     * is sent while the presenter has no chat room id.
     */
    public void sendText(String msg){
        if(presenter != null){
            presenter.sendMessage(msg);
        }
    }

    public void sendDefaultMessage(){
        this.sendText(messageFactory.buildJoinMessage());
    }

    public void sendSizedMessage(String text, int fontSize, int fontSizeIndex,  int danmuBgIndex) {
        this.sendText(messageFactory.buildTextMessage(text, fontSize, fontSizeIndex, danmuBgIndex));
    }

    public void sendEmptyMessage() {
        this.sendText(messageFactory.buildLeaveMessage());
    }

    public void sendTypedMessage(int i) {
        this.sendText(messageFactory.buildColorMessage(i));
    }

    public void sendTypedTimedMessage(int type, long time){
        this.sendText(messageFactory.buildViewerCountMessage(type, time));
    }

    /**
     * Lets go of the presenter: after this, sends are dropped (sendText skips a null presenter).
     */
    public void release() {
        presenter = null;
    }
}
