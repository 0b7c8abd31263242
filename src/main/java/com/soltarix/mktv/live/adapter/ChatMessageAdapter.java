/*
 * Adapts lists of BaseMessage into chat_message_item rows and keeps the ChatListView it serves so
 * callers can get it back.
 */
package com.soltarix.mktv.live.adapter;

import android.content.Context;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.adapter.BaseListAdapter;
import com.soltarix.mktv.live.model.BaseMessage;
import com.soltarix.mktv.live.view.ChatListView;

import java.util.ArrayList;

public class ChatMessageAdapter extends BaseListAdapter<ArrayList<BaseMessage>> {

    private ChatListView listView;

    public ChatMessageAdapter(Context context, ChatListView listView) {
        super(context);
        this.listView = listView;
    }

    public ChatListView getChatListView() {
        return listView;
    }


    @Override
    public int getLayoutResId() {
        return R.layout.chat_message_item;
    }
}
