// Stand-in for RongCloud IMKit's io.rong.imkit.fragment.ConversationListFragment: the list of the
// user's conversations (from the client's store), newest first, refreshed when a message comes in
// or goes out or a user's info is refreshed; a tap opens the conversation (onItemClick, which a
// subclass may override).
package io.rong.imkit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class ConversationListFragment extends Fragment implements AdapterView.OnItemClickListener {
    private ConversationListAdapter adapter;

    public ConversationListAdapter onResolveAdapter(Context context) {
        return new ConversationListAdapter(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        adapter = onResolveAdapter(inflater.getContext());
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UIConversation c = adapter.getItem(position);
        if (c != null) {
            // This opens the conversation directly. RongCloud's fragment first offers the click to
            // a conversation list behavior listener set on RongIM, which can consume it.
            RongIM.getInstance().startConversation(view.getContext(), c.getConversationType(),
                    c.getConversationTargetId(), c.getUIConversationTitle());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        io.rong.eventbus.EventBus.getDefault().register(this);
        refresh();
    }

    @Override
    public void onPause() {
        io.rong.eventbus.EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @SuppressWarnings("unchecked")
    private void refresh() {
        if (adapter == null) return;
        // This reads the store synchronously on the calling thread and rebuilds every row, without
        // sorting them. RongCloud's fragment loads the list through an asynchronous callback.
        List<Conversation> conversations = RongIMClient.getInstance().getConversationList();
        adapter.clear();
        for (Conversation c : conversations) {
            UIConversation u = UIConversation.obtain(c);
            UserInfo user = RongIM.getInstance().getCachedUserInfo(c.getTargetId());
            if (user != null) {
                if (user.getName() != null) u.setUIConversationTitle(user.getName());
                u.setIconUrl(user.getPortraitUri());
            }
            MessageContent content = c.getLatestMessageContent();
            IContainerItemProvider.MessageProvider provider = content == null ? null : RongIM.getInstance().getMessageTemplate(content.getClass());
            u.setConversationContent(provider != null ? provider.getContentSummary(content) : new SpannableString(""));
            adapter.add(u);
        }
        adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(Event.OnReceiveMessageEvent event) {
        refresh();
    }

    public void onEventMainThread(Event.OnMessageSendEvent event) {
        refresh();
    }

    public void onEventMainThread(Event.MessageDeleteEvent event) {
        refresh();
    }

    /** A user's info was refreshed: the rows of that user's conversations take it (the others are not asked for again). */
    public void onEventMainThread(UserInfo info) {
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            UIConversation u = adapter.getItem(i);
            if (info.getUserId().equals(u.getConversationTargetId())) {
                if (info.getName() != null) u.setUIConversationTitle(info.getName());
                u.setIconUrl(info.getPortraitUri());
            }
        }
        adapter.notifyDataSetChanged();
    }
}
