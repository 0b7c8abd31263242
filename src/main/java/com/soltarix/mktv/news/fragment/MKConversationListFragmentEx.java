package com.soltarix.mktv.news.fragment;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.soltarix.mktv.news.adapter.ConversationListAdapterEx;
import com.soltarix.mktv.play.CommentMessageListActivity;
import com.soltarix.mktv.play.model.MKCommentMsg;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;

/**
 * 会话列表：the first page of the home message tab. The IM kit's conversation list, with rows drawn
 * by ConversationListAdapterEx so that the app's custom system, chat and PK messages show their
 * own preview text. A conversation whose last message is a comment notice opens the comment
 * messages instead of a chat.
 */
public class MKConversationListFragmentEx extends ConversationListFragment {

    @Override
    public ConversationListAdapter onResolveAdapter(Context context) {
        return new ConversationListAdapterEx(context);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UIConversation conversation = (UIConversation) parent.getItemAtPosition(position);
        if (conversation != null && conversation.getMessageContent() instanceof MKCommentMsg) {
            CommentMessageListActivity.start(view.getContext());
        } else {
            super.onItemClick(parent, view, position, id);
        }
    }
}
