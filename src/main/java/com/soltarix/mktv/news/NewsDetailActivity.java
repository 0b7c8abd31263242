package com.soltarix.mktv.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.view.NewsDetailRefreshHeader;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.live.im.model.MKCustomMessage;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.news.adapter.SystemMessageAdapter;
import com.soltarix.mktv.news.model.CustomSysMessageContent;
import com.soltarix.mktv.rongcloudutils.RongCloudPresenter;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.view.custom.PagingListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Pages through SYSTEM conversation messages for target "inmail_id". The query always uses
 * getInmailId(). newsType only selects the empty-state text and the unread key cleared on destroy.
 */
public class NewsDetailActivity extends BaseCompatActivity implements PagingListView.OnLoadListener {
    private static final String TAG = NewsDetailActivity.class.getSimpleName();
    private ArrayList<CustomSysMessageContent> newsContents = new ArrayList<CustomSysMessageContent>();// 整合的消息对象结果集
    private PagingListView listView;// listView列表
    private TopBarView topBar;// 最上面的标题部分
    private List<Message> messages;
    private SystemMessageAdapter adapter;
    private int pageSize = 20;// 每页的数据量
    private String newsType = "system";// 消息类型
    private PtrClassicFrameLayout refreshLayout;
    private ProgressBar progressBar;
    private LinearLayout noDataLayout;
    private RongCloudPresenter rongHelper;
    private Handler handler = new Handler();
    /**
     * Pull-to-refresh resets the paging cursor to its start values and reloads after a 300 ms
     * delay. This only happens when logged in.
     */
    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                         View header) {
            // Pulling is only allowed when listView is scrolled to its top.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView,
                    header);
        }

        @Override
        public void onRefreshBegin(final PtrFrameLayout frame) {
            if (LoginManager.isLoggedIn()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lastSentTime = 0;
                        lastMessageId = -1;
                        loadMessages();
                    }
                }, 300);
            } else {
                frame.refreshComplete();
            }
        }
    };

    /**
     * Paging cursor. (0, -1) means start from the first page. After each non-empty page it holds
     * the sent time and id of that page's last raw message.
     */
    private long lastSentTime = 0;
    private int lastMessageId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.sec_activity_followe);
        rongHelper = new RongCloudPresenter(this);
        // Null when the activity is started without createIntent. In that case neither empty text
        // is set and getPrefKey() returns "".
        newsType = this.getIntent().getStringExtra("newsType");
        newsContents = new ArrayList<CustomSysMessageContent>();
        initTopBar();
        initViews();
        loadMessages();
        // Two buses are used: greenrobot delivers the IndexedValue events and Rong's bus delivers
        // OnReceiveMessageEvent. Both are unregistered in onDestroy.
        EventBus.getDefault().register(this);
        io.rong.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.ProgressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(
                getContext().getResources().getColor(R.color.C17),
                android.graphics.PorterDuff.Mode.SRC_IN);
        noDataLayout = (LinearLayout) findViewById(R.id.no_date);
        TextView noDataTipsTextView = (TextView) findViewById(R.id.nodata_tv);
        ImageView noDataImagView = (ImageView) findViewById(R.id.nodata_iv);
        noDataImagView.setVisibility(View.GONE);
        if ("system".equals(newsType)) {
            noDataTipsTextView.setText("未收到任何系统公告");
        } else if ("reward".equals(newsType)) {
            noDataTipsTextView.setText("未收到任何开奖通知");
        }
        listView = (PagingListView) findViewById(R.id.lv_followe);
        // Stays INVISIBLE until the first non-empty page arrives.
        listView.setVisibility(View.INVISIBLE);
        adapter = new SystemMessageAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnLoadListener(NewsDetailActivity.this);
        // 刷新列表
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr);
        refreshLayout.setPtrHandler(ptrHandler);
        NewsDetailRefreshHeader mHeader = new NewsDetailRefreshHeader(context);
        RelativeLayout headerLayout = (RelativeLayout) mHeader.findViewById(R.id.header_rl_layout);
        headerLayout.setBackgroundResource(R.color.color_grey_f5f5f5);
        refreshLayout.setHeaderView(mHeader);
        refreshLayout.addPtrUIHandler(mHeader);
    }

    /***
     * 加载消息列表
     */
    public void loadMessages() {
        progressBar.setVisibility(View.VISIBLE);
        rongHelper.getHistoryMessages(Conversation.ConversationType.SYSTEM, getInmailId(),
                lastSentTime, lastMessageId, pageSize, new RongIMClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleMessages((List<Message>) o);
                    }

                    public void handleMessages(List<Message> messages) {
                        try {
                            if (messages != null && messages.size() > 0) {
                                // Only the latest page is kept here, plus messages received later.
                                // Removal by content (index 157) searches only this list.
                                NewsDetailActivity.this.messages = messages;
                                refreshLayout.refreshComplete();
                                progressBar.setVisibility(View.GONE);
                                // A cursor still at its start values means a fresh load, so
                                // earlier entries are dropped. Later pages add to the existing
                                // list.
                                if (lastSentTime == 0 && lastMessageId == -1) {
                                    newsContents.clear();
                                }
                                List<CustomSysMessageContent> mxcMessages = convertMessages(messages);
                                // Each item is inserted at index 0, so a page's order is reversed
                                // and placed above the existing entries. For example, page [A, B,
                                // C] over [X] gives [C, B, A, X].
                                for (int i = 0; i < mxcMessages.size(); i++) {
                                    newsContents.add(0, mxcMessages.get(i));
                                }
                                int sizeTemp = messages.size();
                                // The cursor comes from the raw page, not the converted list, so
                                // messages that are not MKCustomMessage still advance paging.
                                lastSentTime = messages.get(sizeTemp - 1).getSentTime();
                                lastMessageId = messages.get(sizeTemp - 1).getMessageId();
                                adapter.setItems(newsContents);
                                // Can be empty even when messages arrived, if none of them
                                // converted.
                                if (newsContents.size() == 0) {
                                    noDataLayout.setVisibility(View.VISIBLE);
                                } else {
                                    noDataLayout.setVisibility(View.GONE);
                                }
                                listView.setVisibility(View.VISIBLE);
                                listView.finishLoading();
                                // Scrolls to the last row.
                                listView.setSelection(adapter.getCount());
                            } else {
                                // An empty page leaves the existing list and the no-data view
                                // untouched.
                                progressBar.setVisibility(View.GONE);
                                refreshLayout.refreshComplete();
                                listView.finishLoading();
                            }
                        } catch (Exception e) {
                            // Exceptions are only logged here.
                            LogUtils.logInfo("devlog", "getNewsList Exception=" + e.toString());
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        LogUtils.logInfo("devlog", TAG + " getRemoteHistoryMessages onError" + errorCode);
                        refreshLayout.refreshComplete();
                        progressBar.setVisibility(View.GONE);
                        listView.finishLoading();
                        // The no-data view is shown on error only when nothing has been loaded
                        // yet.
                        if (newsContents.size() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    private void initTopBar() {
        topBar = getTopBar();
        topBar.setMode(3);
        topBar.setTitle(getTitleText());
    }

    public static Intent createIntent(Context context, String newsType) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        // The key must match the getStringExtra("newsType") in onCreate.
        intent.putExtra("newsType", newsType);
        return intent;
    }

    /**
     * 消息移除事件监听
     */
    @Subscribe
    public void onEventMainThread(@SuppressWarnings("rawtypes") IndexedValues.IndexedValue event) {
        // 157 removes by content. The first page message whose MKCustomMessage content equals the
        // event value is deleted from Rong storage by its message id, and the loop stops there.
        if (157 == event.getIndex()) {
            CustomSysMessageContent messageContent = (CustomSysMessageContent) event.getValue();
            if (messageContent != null && messages != null) {
                for (int i = 0; i < messages.size(); i++) {
                    Message message = messages.get(i);
                    MessageContent content = message.getContent();
                    if (content instanceof MKCustomMessage) {
                        MKCustomMessage mkCustomMessage = (MKCustomMessage) content;
                        if (mkCustomMessage != null && mkCustomMessage.getMessageContent() != null &&
                                messageContent.equals(mkCustomMessage.getMessageContent())) {
                            if (newsContents.contains(messageContent)) {
                                // remove(Object) drops only the first equal entry.
                                newsContents.remove(messageContent);
                                adapter.notifyDataSetChanged();
                            }
                            RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()});
                            break;
                        }
                    }
                }
            }
        } else if (179 == event.getIndex()) {
            // 179 removes by list position. The position must lie in [0, size). Deletion uses the
            // id stamped by convertMessages or by the receive handler.
            int position = (Integer) event.getValue();
            if (position >= 0 && newsContents != null && newsContents.size() > position) {
                CustomSysMessageContent messageContent = newsContents.remove(position);
                if (messageContent != null) {
                    RongIM.getInstance().deleteMessages(new int[]{messageContent.getMessageId()});
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 消息事件监听，进入到本界面，如果接收到新的消息，那么需要更新界面列表
     */
    public void onEventMainThread(Event.OnReceiveMessageEvent event) {
        Message message = event.getMessage();
        if (message.getConversationType() == Conversation.ConversationType.SYSTEM) {
            MessageContent content = message.getContent();
            // Unread status is cleared for the target of every incoming SYSTEM message, including
            // messages that are not custom.
            RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.SYSTEM, message.getTargetId(), null);
            if (content instanceof MKCustomMessage) {
                MKCustomMessage mkCustomMessage = (MKCustomMessage) content;
                if (mkCustomMessage != null && mkCustomMessage.getMessageContent() != null) {
                    if (messages != null) {
                        // messages is null until a first non-empty page loads. Until then only
                        // newsContents grows.
                        messages.add(message);
                    }
                    if (newsContents != null) {
                        // Stamping the sent time and id lets a later position-based delete (index
                        // 179) find the stored message.
                        mkCustomMessage.getMessageContent().setSentTime(message.getSentTime());
                        mkCustomMessage.getMessageContent().setMessageId(message.getMessageId());
                        // Received items are appended at the end, below the paged ones, and the
                        // list scrolls to show them.
                        newsContents.add(mkCustomMessage.getMessageContent());
                        adapter.setItems(newsContents);
                        adapter.notifyDataSetChanged();
                        noDataLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        listView.setSelection(adapter.getCount());
                    }
                }
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Reloads from the current cursor. After a first page has loaded, this fetches the next
        // page and does not refresh.
        loadMessages();
    }

    /**
     * 转换消息结果集,提取messageContent放入消息结果集中
     */
    private List<CustomSysMessageContent> convertMessages(List<Message> messages) {
        // Messages that are not MKCustomMessage, or that have null content, are skipped. The kept
        // content objects are modified in place with sent time and message id.
        List<CustomSysMessageContent> customSystemMessageContents = new ArrayList<>();
        for (Message message : messages) {
            MessageContent messageContent = message.getContent();
            if (messageContent instanceof MKCustomMessage) {
                MKCustomMessage mkCustomMessage = (MKCustomMessage) messageContent;
                if (mkCustomMessage != null && mkCustomMessage.getMessageContent() != null) {
                    mkCustomMessage.getMessageContent().setSentTime(message.getSentTime());
                    mkCustomMessage.getMessageContent().setMessageId(message.getMessageId());
                    customSystemMessageContents.add(mkCustomMessage.getMessageContent());
                }
            }
        }
        return customSystemMessageContents;
    }

    private String getInmailId() {
        return "inmail_id";
    }

    /**
     * Unknown or null types map to "", which onDestroy still writes to.
     */
    private String getPrefKey() {
        if ("system".equals(newsType)) {
            return "news_system";
        } else if ("reward".equals(newsType)) {
            return "news_reward";
        } else {
            return "";
        }
    }

    private String getTitleText() {
        return "系统消息";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets this type's unread count, then posts index 9 so NewsActivity reloads its
        // previews.
        AppUtils.getUserSettingsPrefs().edit().putInt(getPrefKey(), 0).commit();
        EventBus.getDefault().post(new IndexedValues.IndexedValue<String>(9, newsType));
        // Guarded so unregistering cannot fail when registration did not happen.
        if (io.rong.eventbus.EventBus.getDefault().isRegistered(this)) {
            io.rong.eventbus.EventBus.getDefault().unregister(this);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
