package com.soltarix.mktv.news;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.util.DateUtils;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.live.im.IMMessageParser;
import com.soltarix.mktv.live.im.model.SystemMessage;
import com.soltarix.mktv.news.view.NewsItemViewFactory;
import com.soltarix.mktv.rongcloudutils.RongCloudPresenter;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.LogUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 弃用，显示系统公告和开奖通知入口
 */
@Deprecated
public class NewsActivity extends BaseCompatActivity {

    private TopBarView topBar;// 最上面的标题部分

    private NewsItemViewFactory newsItemView;
    private LinearLayout newsLayout;// 两个消息布局的总包裹层

    private View systemItemLayout = null;// 系统公告布局
    private View rewardItemLayout = null;// 开奖通知布局


    private Context activityContext;
    private SharedPreferences prefs;
    private TextView systemNumView, rewardNumView;
    private ItemClickListener itemClickListener;
    private LinearLayout emptyLayout;//空白页面
    private ProgressBar progressBar;
    private RongCloudPresenter rongHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity);
        activityContext = this;
        prefs = AppUtils.getUserSettingsPrefs();
        rongHelper = new RongCloudPresenter(this);
        registerBus();
        initTopBar();
        initViews();
        loadSystemMessages();
    }

    /**
     * Loads the system-notice preview from the SYSTEM conversation with target "inmail_id". The
     * cursor (0, -1) requests the first page of 20. Every path ends in loadRewardMessages(), so the
     * reward request always starts after this result has been applied.
     */
    private void loadSystemMessages() {
        rongHelper.getHistoryMessages(Conversation.ConversationType.SYSTEM, "inmail_id", 0, -1, 20, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                handleMessages((List<Message>) o);
            }

            public void handleMessages(List<Message> messages) {
                LogUtils.logInfo("devlog", activityName + " getRemoteHistoryMessages onSuccess");
                // Only the first message in the returned list feeds the preview. The rest of the
                // page is ignored.
                if (messages != null && messages.size() > 0) {
                    Message message = messages.get(0);
                    MessageContent messageContent = message.getContent();
                    try {
                        // The encoded bytes are decoded with the platform default charset. The
                        // JSON must contain a "content" key, otherwise getString throws and the
                        // item is hidden.
                        String jsonString = new String(messageContent.encode());
                        if (!TextUtils.isEmpty(jsonString)) {
                            JSONObject jsonObj = new JSONObject(jsonString);
                            String contentString = jsonObj.getString("content");
                            SystemMessage systemMessage = IMMessageParser.parseWithClass(contentString, SystemMessage.class).getPayload();

                            // A push time of 0 leaves the time blank. All braces are stripped from
                            // the content, so "{abc}" becomes "abc".
                            newsItemView.bindItemView(
                                    systemItemLayout, 0, itemClickListener, "",
                                    prefs.getInt("news_system", 0), "系统公告",
                                    systemMessage.getPushTime() == 0 ? "" : DateUtils.formatTime(systemMessage.getPushTime(), "MM月dd日 HH:mm"),
                                    systemMessage.getContent() == null ? "" : systemMessage.getContent().replaceAll("\\{|\\}", ""));
                        } else {
                            // An empty encoding still shows the item, with a blank time and body.
                            newsItemView.bindItemView(systemItemLayout, 0, itemClickListener, "",
                                    prefs.getInt("news_system", 0), "系统公告", "", "");
                        }
                        systemItemLayout.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        // Any parse or cast failure hides the item instead of showing partial
                        // data.
                        systemItemLayout.setVisibility(View.GONE);
                        e.printStackTrace();
                    } catch (Exception e) {
                        systemItemLayout.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                } else {
                    systemItemLayout.setVisibility(View.GONE);
                    // With no messages, the stored unread count under "news_system" is reset to 0.
                    // commit() writes synchronously.
                    AppUtils.getUserSettingsPrefs().edit().putInt("news_system", 0).commit();
                }
                // This also runs on error, so the reward request always follows. Its callbacks
                // hide the progress bar.
                loadRewardMessages();
            }


            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtils.logInfo("devlog", activityName + " getRemoteHistoryMessages onError" + errorCode);
                systemItemLayout.setVisibility(View.GONE);
                loadRewardMessages();
            }
        });

    }

    /**
     * Loads the reward preview from target "prize_id" with the same
     * 20-message first page. Its callbacks are the only place that hides the progress bar and
     * decides between the empty page and the list.
     */
    private void loadRewardMessages() {
        rongHelper.getHistoryMessages(Conversation.ConversationType.SYSTEM, "prize_id", 0, -1, 20, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                handleMessages((List<Message>) o);
            }

            public void handleMessages(List<Message> messages) {
                LogUtils.logInfo("devlog", activityName + " getRemoteHistoryRewardMessages onSuccess");
                // The progress bar is hidden before parsing, so it is gone even if an exception
                // follows.
                progressBar.setVisibility(View.GONE);
                if (messages != null && messages.size() > 0) {
                    Message message = messages.get(0);
                    MessageContent messageContent = message.getContent();
                    try {
                        String jsonString = new String(messageContent.encode());
                        if (!TextUtils.isEmpty(jsonString)) {
                            JSONObject jsonObj = new JSONObject(jsonString);
                            String contentString = jsonObj.getString("content");
                            SystemMessage systemMessage = IMMessageParser.parseWithClass(contentString, SystemMessage.class).getPayload();
                            newsItemView.bindItemView(
                                    rewardItemLayout, 1, itemClickListener, "",
                                    prefs.getInt("news_reward", 0), "开奖通知",
                                    systemMessage.getPushTime() == 0 ? "" : DateUtils.formatTime(systemMessage.getPushTime(), "MM月dd日 HH:mm"),
                                    systemMessage.getContent() == null ? "" : systemMessage.getContent().replaceAll("\\{|\\}", ""));
                        } else {
                            newsItemView.bindItemView(rewardItemLayout, 1, itemClickListener, "",
                                    prefs.getInt("news_reward", 0), "开奖通知", "", "");
                        }
                        rewardItemLayout.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        rewardItemLayout.setVisibility(View.GONE);
                        e.printStackTrace();
                    } catch (Exception e) {
                        rewardItemLayout.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                } else {
                    rewardItemLayout.setVisibility(View.GONE);
                    // No reward messages resets the "news_reward" unread count to 0.
                    AppUtils.getUserSettingsPrefs().edit().putInt("news_reward", 0).commit();
                }

                // Shows the empty page only when both items are hidden. The system item's
                // visibility is already final here, because this request is only started from the
                // system callbacks.
                if (systemItemLayout.getVisibility() == View.GONE && rewardItemLayout.getVisibility() == View.GONE) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    newsLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    newsLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtils.logInfo("devlog", activityName + " getRemoteHistoryRewardMessages onError" + errorCode);
                progressBar.setVisibility(View.GONE);
                rewardItemLayout.setVisibility(View.GONE);

                // Same decision as on success, with the reward item forced hidden.
                if (systemItemLayout.getVisibility() == View.GONE && rewardItemLayout.getVisibility() == View.GONE) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    newsLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    newsLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Forwards the index given to the factory (0 system, 1 reward) to openNewsDetail.
     */
    private final class ItemClickListener implements NewsItemViewFactory.ItemClickCallback {
        @Override
        public void onItemClick(int index) {
            openNewsDetail(index);
        }
    }

    /**
     * Finds the views and builds both item views. It must run after prefs
     * is set and before loadSystemMessages(), because the callbacks use systemItemLayout,
     * rewardItemLayout, progressBar and emptyLayout.
     */
    private void initViews() {
        newsLayout = (LinearLayout) findViewById(R.id.news_linearlayout);
        progressBar = (ProgressBar) findViewById(R.id.ProgressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(
                getContext().getResources().getColor(R.color.C17),
                android.graphics.PorterDuff.Mode.SRC_IN);
        emptyLayout = (LinearLayout) findViewById(R.id.news_empty_layout);
        // Items are inflated from news_activity_item_layout against newsLayout.
        newsItemView = new NewsItemViewFactory(R.layout.news_activity_item_layout, newsLayout, activityContext);
        itemClickListener = new ItemClickListener();
        //初始化两种消息布局对象
        systemItemLayout = newsItemView.createItemView(
                0, itemClickListener, "", prefs.getInt("news_system", 0), "系统公告", "", "");
        systemNumView = (TextView) systemItemLayout.findViewById(R.id.news_num);
        rewardItemLayout = newsItemView.createItemView(
                1, itemClickListener, "", prefs.getInt("news_reward", 0), "开奖通知", "", "");
        rewardNumView = (TextView) rewardItemLayout.findViewById(R.id.news_num);
        //把两个消息布局放在父布局中
        newsLayout.addView(systemItemLayout);
        newsLayout.addView(rewardItemLayout);
        // Kept hidden until the reward callback decides what to show.
        newsLayout.setVisibility(View.GONE);
    }

    /**
     * 打开对应的消息界面
     */
    private void openNewsDetail(int index) {
        // Any index other than 0 or 1 is ignored.
        switch (index) {
            case 0:
                startActivity(NewsDetailActivity.createIntent(activityContext, "system"));
                break;
            case 1:
                startActivity(NewsDetailActivity.createIntent(activityContext, "reward"));
                break;
            default:
                break;
        }
    }

    private void initTopBar() {
        topBar = getTopBar();
        topBar.setMode(3);
        topBar.setTitle("消息");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void closeActivity() {
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always finishes this screen and consumes the key. Other keys go to the superclass.
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Index 9 is posted by NewsDetailActivity.onDestroy after it clears an unread count. Reloading
     * here refreshes both previews and badges.
     */
    @Subscribe
    public void onEventMainThread(IndexedValues.IndexedValue<String> event) {
        // Other indexes on this event type are ignored.
        if (9 == event.getIndex()) {
            loadSystemMessages();
        }
    }

}
