// Stand-in for RongCloud IMKit's io.rong.imkit.fragment.ConversationFragment: a conversation
// screen. Its Uri (rong://pkg/conversation/<type>?targetId=...) names the conversation; it shows
// the stored history, then each message sent or received in it, and sends what the input bar
// gives as a text message.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.List;
import java.util.Locale;

import io.rong.imkit.IExtensionClickListener;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AutoRefreshListView;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment implements IExtensionClickListener {
    private Uri uri;
    private Conversation.ConversationType type;
    private String targetId;
    private MessageListAdapter adapter;
    private AutoRefreshListView list;

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    private int id(String name) {
        Context c = getContext();
        return c == null ? 0 : c.getResources().getIdentifier(name, "id", c.getPackageName());
    }

    protected <T extends View> T findViewById(View view, int id) {
        @SuppressWarnings("unchecked")
        T v = (T) view.findViewById(id);
        return v;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout msgList = new LinearLayout(context);
        if (id("rc_layout_msg_list") != 0) msgList.setId(id("rc_layout_msg_list"));
        list = new AutoRefreshListView(context);
        if (id("rc_list") != 0) list.setId(id("rc_list"));
        adapter = onResolveAdapter(context);
        list.setAdapter(adapter);
        msgList.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(msgList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        RongExtension extension = new RongExtension(context);
        if (id("rc_extension") != 0) extension.setId(id("rc_extension"));
        extension.setExtensionClickListener(this);
        root.addView(extension);
        // The views that an app's own conversation layout adds (a button beside the input, a mask).
        for (String extra : new String[] {"btn_fight", "rc_mask"}) {
            if (id(extra) != 0) {
                View view = "btn_fight".equals(extra) ? new android.widget.ImageView(context) : new View(context);
                view.setId(id(extra));
                int size = "btn_fight".equals(extra) ? (int) (40 * context.getResources().getDisplayMetrics().density) : 0;
                root.addView(view, new LinearLayout.LayoutParams(size, size));
            }
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        io.rong.eventbus.EventBus.getDefault().register(this);
        initFragment(uri);
    }

    protected void initFragment(Uri uri) {
        if (uri == null) return;
        targetId = uri.getQueryParameter("targetId");
        String last = uri.getLastPathSegment();
        type = last == null ? Conversation.ConversationType.PRIVATE : Conversation.ConversationType.valueOf(last.toUpperCase(Locale.US));
        RongIMClient.getInstance().getHistoryMessages(type, targetId, -1, 30, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                if (messages == null || messages.isEmpty()) {
                    getRemoteHistoryMessages(type, targetId, 0, 30, new IHistoryDataResultCallback<List<Message>>() {
                        @Override public void onResult(List<Message> data) { show(data); }
                        @Override public void onError() { }
                    });
                } else {
                    show(messages);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        RongIM.getInstance().clearMessagesUnreadStatus(type, targetId, null);
    }

    private void show(List<Message> newestFirst) {
        if (adapter == null || newestFirst == null) return;
        for (int i = newestFirst.size() - 1; i >= 0; i--) adapter.add(UIMessage.obtain(newestFirst.get(i)));
        adapter.notifyDataSetChanged();
    }

    public void getRemoteHistoryMessages(Conversation.ConversationType type, String targetId, long dateTime, int count,
                                         final IHistoryDataResultCallback<List<Message>> callback) {
        RongIMClient.getInstance().getRemoteHistoryMessages(type, targetId, dateTime, count, new RongIMClient.ResultCallback<List<Message>>() {
            @Override public void onSuccess(List<Message> messages) { if (callback != null) callback.onResult(messages); }
            @Override public void onError(RongIMClient.ErrorCode e) { if (callback != null) callback.onError(); }
        });
    }

    public MessageListAdapter onResolveAdapter(Context context) {
        return new MessageListAdapter(context);
    }

    private boolean mine(Message m) {
        return m != null && type == m.getConversationType() && targetId != null && targetId.equals(m.getTargetId());
    }

    public void onEventMainThread(Event.OnReceiveMessageEvent event) {
        Message m = event.getMessage();
        if (!mine(m) || adapter == null) return;
        adapter.add(UIMessage.obtain(m));
        adapter.notifyDataSetChanged();
        RongIM.getInstance().clearMessagesUnreadStatus(type, targetId, null);
    }

    public void onEventMainThread(Event.OnMessageSendEvent event) {
        Message m = event.getMessage();
        if (!mine(m) || adapter == null) return;
        adapter.add(UIMessage.obtain(m));
        adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(Event.MessageDeleteEvent event) {
        if (adapter == null) return;
        for (int id : event.getMessageIds()) {
            for (int i = adapter.getCount() - 1; i >= 0; i--) {
                if (adapter.getItem(i).getMessageId() == id) adapter.remove(i);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSendToggleClick(View v, String text) {
        if (text == null || text.trim().isEmpty()) {
            onWarningDialog("text content must not be null");
            return;
        }
        // No mentions are attached here, whereas the kit's screen takes them from
        // RongMentionManager.onSendButtonClick and sets them on the text message before sending.
        Message message = Message.obtain(targetId, type, TextMessage.obtain(text));
        RongIM.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMessageCallback) null);
    }

    @Override
    public void onPluginToggleClick(View v, ViewGroup extensionBoard) {
    }

    @Override
    public void onEmoticonToggleClick(View v, ViewGroup extensionBoard) {
    }

    @Override
    public void onVoiceInputToggleTouch(View v, MotionEvent event) {
    }

    public void onReadReceiptStateClick(Message message) {
    }

    public void onWarningDialog(String msg) {
        if (getContext() != null) Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        io.rong.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
