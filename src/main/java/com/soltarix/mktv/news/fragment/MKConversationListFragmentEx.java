package com.soltarix.mktv.news.fragment;

import android.content.Context;

import com.soltarix.mktv.news.adapter.ConversationListAdapterEx;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.widget.adapter.ConversationListAdapter;

/**
 * 会话列表：the first page of the home message tab. The IM kit's conversation list, with rows drawn
 * by ConversationListAdapterEx so that the app's custom system, chat and PK messages show their
 * own preview text.
 */
public class MKConversationListFragmentEx extends ConversationListFragment {

    @Override
    public ConversationListAdapter onResolveAdapter(Context context) {
        return new ConversationListAdapterEx(context);
    }
}
