/*
 * Chat panel that keeps the live-room messages in a ListView driven by a ChatMessageAdapter. The
 * adapter is given this view, so rows can reach its item click listener. addMessage appends a
 * message, replaces a trailing message of the same merge type, trims old entries and refreshes the
 * adapter. During setup it also asks AppDataManager for settings and, when they hold a live
 * warning text, appends that warning as a message built from the current user.
 */
package com.soltarix.mktv.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.api.model.SettingBean;
import com.soltarix.mktv.data.AppDataManager;
import com.soltarix.mktv.live.adapter.ChatMessageAdapter;
import com.soltarix.mktv.live.model.BaseMessage;
import com.soltarix.mktv.live.model.BaseViewer;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.util.LogUtils;

import java.util.ArrayList;

public class ChatListView extends RelativeLayout {
    private ListView listView;
    private OnItemClickListener itemClickListener;
    /**
     * List handed to the adapter by setItems, with the newest message at the end.
     */
    private ArrayList<BaseMessage> messages;
    private ChatMessageAdapter adapter;

    public ChatListView(Context context) {
        super(context);
        inflateLayout();
        initViews();
    }

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    /**
     * Also drops the live warning, which is not loaded again.
     */
    public void clearMessages() {
        messages.clear();
        adapter.setItems(messages);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Runs from onFinishInflate when this view is inflated from XML, or from the single-argument
     * constructor. Until then, messages and adapter are null.
     */
    private void initViews() {
        listView = (ListView) findViewById(R.id.listview);
        adapter = new ChatMessageAdapter(getContext(), this);
        messages = new ArrayList<>();

        // The warning is added to the list from a callback that refreshes the adapter.
        loadLiveWarning();

        listView.setAdapter(adapter);
        adapter.setItems(messages);
    }

    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.live_chat_list_view, this);
    }

    private void loadLiveWarning() {
        AppDataManager.getInstance().loadSettings(new AppDataManager.ResultCallback<SettingBean>() {
            @Override
            public void onResult(SettingBean setting) {
                // A null setting or an empty warning adds nothing.
                if (setting == null || setting.getLiveWarning().isEmpty()) {
                    return;
                }

                // The warning message is built from the current login user and given the warning
                // text as its content.
                BaseViewer liveWarningMsg = BaseViewer.createFrom(LoginManager.getCurrentUser());
                liveWarningMsg.setContent(liveWarningMsg.buildWarningText(setting.getLiveWarning()));
                messages.add(liveWarningMsg);
                adapter.notifyDataSetChanged();
                LogUtils.logDebug("jdoe", "mViewerMessageList.size = " + messages.size());
            }
        });
    }

    public void addMessage(BaseMessage item) {
        // A message of type 2 or 502 replaces a last message of the same type
        if (item.getType() != -1) {
            if (item.getType() == 2
                    && messages.size() > 0
                    && messages.get(messages.size() - 1).getType() == 2) {
                messages.remove(messages.size() - 1);
            }
        }

        if (item.getType() != -1) {
            if (item.getType() == 502
                    && messages.size() > 0
                    && messages.get(messages.size() - 1).getType() == 502) {
                messages.remove(messages.size() - 1);
            }
        }

        // Appends after any same-type removal; a list of 10 that ends in a 502 message still holds
        // 10 after a new 502 arrives.
        messages.add(item);
        trimMessages();
        adapter.notifyDataSetChanged();
    }

    /**
     * Above 500 messages, only the newest 100 are kept: adding the 501st removes indices 0 through
     * 400, leaving 100.
     */
    private void trimMessages() {
        if (messages.size() > 500) {
            messages.subList(0, messages.size() - 100).clear();
        }
    }

    public ChatListView.OnItemClickListener getOnItemClickListener() {
        return itemClickListener;
    }

    public void setOnItemClickListener(ChatListView.OnItemClickListener l) {
        itemClickListener = l;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        listView.setOnTouchListener(l);
    }

    /**
     * ChatMessageItem calls onItemClick for username taps and onAvatarClick for row taps.
     */
    public interface OnItemClickListener {
        void onItemClick(BaseMessage message, int position);

        void onAvatarClick();
    }
}
