/*
 * Lays out two rows from NewsItemViewFactory in a vertical LinearLayout. Each row is created
 * hidden and shows the unread count stored for it. loadSystemMessages asks RongCloudPresenter for
 * each row's system-conversation history. Each result is posted back to the view, and showLatest
 * parses the first message into a time and text, rebinds the row and shows it. TARGETS, PREF_KEYS,
 * TITLES and rows all share one row index, which is also the index that listeners receive.
 */
package com.soltarix.mktv.news.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.DateUtils;
import com.soltarix.mktv.live.im.IMMessageParser;
import com.soltarix.mktv.live.im.model.SystemMessage;
import com.soltarix.mktv.rongcloudutils.RongCloudPresenter;
import com.soltarix.mktv.util.AppUtils;

import org.json.JSONObject;

import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * The header of the comment-news list: one row for system notices (index 0, system conversation
 * "inmail_id") and one for reward notices (index 1, "prize_id"), each showing the latest message
 * and the unread count kept under news_system / news_reward. A row without messages is hidden.
 */
public class NewsNoticeView extends LinearLayout {

    public interface NewsItemListener {
        void onItemClick(int index);

        /**
         * Called when a row has been shown with its latest message.
         */
        void onVisibilityChanged(int index);
    }

    /**
     * These arrays must keep the same length and order as rows, because one index picks the
     * conversation, the pref key and the title together.
     */
    private static final String[] TARGETS = {"inmail_id", "prize_id"};
    private static final String[] PREF_KEYS = {"news_system", "news_reward"};
    private static final String[] TITLES = {"系统公告", "开奖通知"};

    private final NewsItemViewFactory factory;
    private final View[] rows = new View[2];
    private final RongCloudPresenter rongHelper;
    private NewsItemListener listener;

    /**
     * Both rows share this callback. It reads listener when the tap happens, so a listener set
     * after construction still gets taps.
     */
    private final NewsItemViewFactory.ItemClickCallback clickCallback = new NewsItemViewFactory.ItemClickCallback() {
        @Override
        public void onItemClick(int index) {
            if (listener != null) {
                listener.onItemClick(index);
            }
        }
    };

    public NewsNoticeView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        rongHelper = new RongCloudPresenter(context);
        factory = new NewsItemViewFactory(R.layout.news_activity_item_layout, this, context);
        SharedPreferences prefs = AppUtils.getUserSettingsPrefs();
        for (int i = 0; i < rows.length; i++) {
            // An empty icon url keeps the layout's own icon; the time and text stay empty until a
            // load fills them.
            rows[i] = factory.createItemView(i, clickCallback, "", prefs.getInt(PREF_KEYS[i], 0), TITLES[i], "", "");
            // Hidden until showLatest has a message for this row.
            rows[i].setVisibility(GONE);
            addView(rows[i]);
        }
    }

    public void setOnClickItemListener(NewsItemListener listener) {
        this.listener = listener;
    }

    /**
     * Reloads the latest message of both rows.
     */
    public void loadSystemMessages() {
        for (int i = 0; i < TARGETS.length; i++) {
            loadRow(i);
        }
    }

    private void loadRow(final int index) {
        rongHelper.getHistoryMessages(Conversation.ConversationType.SYSTEM, TARGETS[index], 0, -1, 20,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(final List<Message> messages) {
                        // post runs showLatest on the view's UI thread, whatever thread the IM
                        // result arrives on.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                showLatest(index, messages);
                            }
                        });
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                rows[index].setVisibility(GONE);
                            }
                        });
                    }
                });
    }

    private void showLatest(int index, List<Message> messages) {
        // Skips the update once the hosting activity is finishing.
        if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
            return;
        }
        SharedPreferences prefs = AppUtils.getUserSettingsPrefs();
        if (messages == null || messages.isEmpty()) {
            rows[index].setVisibility(GONE);
            // An empty conversation also resets this row's stored unread count to 0.
            prefs.edit().putInt(PREF_KEYS[index], 0).apply();
            return;
        }
        String time = "";
        String content = "";
        try {
            // Only the first message of the returned list is shown. Its encoded content is JSON
            // whose "content" string holds a SystemMessage for IMMessageParser to read.
            MessageContent messageContent = messages.get(0).getContent();
            String json = new String(messageContent.encode());
            if (!TextUtils.isEmpty(json)) {
                String contentString = new JSONObject(json).getString("content");
                SystemMessage systemMessage = IMMessageParser
                        .parseWithClass(contentString, SystemMessage.class).getPayload();
                // A pushTime of 0 leaves the time blank.
                if (systemMessage.getPushTime() != 0) {
                    time = DateUtils.formatTime(systemMessage.getPushTime(), "MM月dd日 HH:mm");
                }
                if (systemMessage.getContent() != null) {
                    // Removes every brace, so "{Ann} won" becomes "Ann won".
                    content = systemMessage.getContent().replaceAll("\\{|\\}", "");
                }
            }
        } catch (Exception e) {
            // Any parse failure, such as a missing "content" key, hides the row rather than
            // showing partial text.
            rows[index].setVisibility(GONE);
            return;
        }
        // The unread count is read from prefs again at bind time, so a value written after
        // construction is shown.
        factory.bindItemView(rows[index], index, clickCallback, "", prefs.getInt(PREF_KEYS[index], 0),
                TITLES[index], time, content);
        rows[index].setVisibility(VISIBLE);
        if (listener != null) {
            // The listener hears only about rows that became visible; errors and empty lists do
            // not call it.
            listener.onVisibilityChanged(index);
        }
    }
}
