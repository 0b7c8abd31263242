/*
 * Renders one system message row in a list: an icon, a formatted date and an HTML detail text,
 * plus agree and refuse buttons for messages of type 2000. The adapter calls bind for each row,
 * which stores the message, restores the buttons, formats the text through formatContent and wires
 * the click, long click and button handlers. Agree and refuse go through requestFriendAction,
 * which posts to the server. On success it clears a blacklist entry, may message the other user
 * and posts an event, and showFriendResult then marks the row only if it still shows that message.
 * A long press opens a menu that copies the text or posts event 179 with the row position.
 */
package com.soltarix.mktv.news.view;

import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.data.AppDataManager;
import com.soltarix.mktv.common.adapter.BaseListAdapter;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.receiver.SystemMessageHandler;
import com.soltarix.mktv.usercentre.UserCenterTagHandler;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.util.ZodiacUtils;
import com.soltarix.mktv.home2.model.FriendListInfo;
import com.soltarix.mktv.news.model.CustomSysMessageContent;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.soltarix.mktv.view.fresco.AsyncImageView;

import io.rong.imkit.RongIM;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imkit.utils.RongDateUtils;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class NewsDetailListItem extends LinearLayout implements BaseListAdapter.ItemView<CustomSysMessageContent> {
    private AsyncImageView typeIcon;
    private TextView dateText;
    private TextView detailText;
    private TextView agreeButton;
    private TextView refuseButton;
    private LinearLayout actionLayout;
    private CharSequence agreeDefaultText;
    private CharSequence refuseDefaultText;

    private CustomSysMessageContent message;

    /**
     * Built in a field initializer, which runs after the LinearLayout constructor, so getContext()
     * already returns the context passed in. It handles the custom atag and lottery tags that
     * formatContent emits.
     */
    private UserCenterTagHandler tagHandler = new UserCenterTagHandler(getContext());

    public NewsDetailListItem(Context context) {
        super(context);
    }

    public NewsDetailListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsDetailListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Child views exist only after inflation, so initViews runs here. bind needs the row to come
     * from a layout holding these ids.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        typeIcon = (AsyncImageView) findViewById(R.id.news_message_type);
        dateText = (TextView) findViewById(R.id.news_message_date);
        detailText = (TextView) findViewById(R.id.news_message_detail);
        agreeButton = (TextView) findViewById(R.id.news_btn_agree);
        refuseButton = (TextView) findViewById(R.id.news_btn_refuse);
        actionLayout = (LinearLayout) findViewById(R.id.news_item_action_layout);
        // The layout's own button texts are saved so bindFriendButtons can restore them after
        // showFriendResult has replaced one on a reused row.
        agreeDefaultText = agreeButton.getText();
        refuseDefaultText = refuseButton.getText();
    }

    /**
     * The adapter may call bind again on the same view for another position, so each view property
     * that another message could have changed is set again here.
     */
    @Override
    public void bind(final CustomSysMessageContent content, BaseListAdapter adapter, final int position) {
        message = content;
        typeIcon.setImageResource(R.drawable.system_news_icon);
        // Type 2000 rows get the buttons whether or not the cached friend list holds entries.
        // Other types hide the whole action layout, so buttons left from a reused row never show.
        if (message.getType() == 2000) {
            FriendListInfo list = AppDataManager.getInstance().getFriendList();
            if (list != null && list.getList() != null && !list.getList().isEmpty()) {
                bindFriendButtons(message);
            } else {
                bindFriendButtons(message);
            }
        } else {
            actionLayout.setVisibility(View.GONE);
        }
        // The data's text is preferred, and content is used when text is empty. If getData() is
        // null, detailText is cleared.
        if (message.getData() != null) {
            if (!TextUtils.isEmpty(message.getData().getText())) {
                detailText.setText(Html.fromHtml(formatContent(message.getData()
                        .getText()), null, tagHandler));
            } else {
                detailText.setText(Html.fromHtml(formatContent(message.getData()
                        .getContent()), null, tagHandler));
            }
        } else {
            detailText.setText("");
        }
        String date = RongDateUtils.getConversationListFormatDate(message.getSentTime(), getContext());
        dateText.setText(date);
        detailText.setClickable(true);
        detailText.setMovementMethod(LinkMovementMethod.getInstance());
        // Returning true consumes the long press, so no click follows it. The content and position
        // captured here are those of this bind call.
        detailText.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showContextMenu(position, v, content);
                return true;
            }
        });
        detailText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemMessageHandler.getInstance().processSysMessageJump(getContext(), content);
            }
        });
    }

    @Override
    public void onRecycle() {

    }

    /**
     * Resets the text, color, enabled state and visibility of both buttons, since showFriendResult
     * may have changed them for an earlier message in this reused view. It then attaches handlers
     * for the given content: agree sends flag 1 and refuse sends flag 2.
     */
    private void bindFriendButtons(final CustomSysMessageContent content) {
        actionLayout.setVisibility(View.VISIBLE);
        agreeButton.setText(agreeDefaultText);
        refuseButton.setText(refuseDefaultText);
        agreeButton.setEnabled(true);
        refuseButton.setEnabled(true);
        agreeButton.setVisibility(View.VISIBLE);
        refuseButton.setVisibility(View.VISIBLE);
        agreeButton.setTextColor(0xffffffff);
        refuseButton.setTextColor(0xffffb200);
        refuseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ZodiacUtils.isRapidClick(1000)) {
                    requestFriendAction(content, 2);
                }
            }
        });
        agreeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ZodiacUtils.isRapidClick(1000)) {
                    requestFriendAction(content, 1);
                    EventTracker.trackEvent("appmessage_friend_agree");
                }
            }
        });
    }

    //处理返回的消息内容
    public static String formatContent(String text) {
        Pattern p = Pattern.compile("\\{([http|https]+://[a-z|A-Z|\\d|\\?|&|=|/|,|\\.|\\-|_]*)\\}");
        // Null text is treated as empty, so the method returns "" instead of throwing.
        if (text == null) {
            text = "";
        }
        Matcher m = p.matcher(text);
        //匹配到链接文本内容List
        List<String> list = new ArrayList<String>();
        while (m.find()) {
            list.add(m.group());//输出链接文本
        }
        text = text.replaceAll("\\{([http|https]+://[a-z|A-Z|\\d|\\?|&|=|/|,|\\.|\\-|_]*)\\}", "<font color='#507DAF'><atag href='$1'>$1</atag></font>");
        text = text.replaceAll("\\{.*?\\}", "<font color='#507DAF'><lottery>$0</lottery></font>");
        // Brace removal has to come after the two wrapping passes, because both find their targets
        // by the braces.
        text = text.replaceAll("\\{|\\}", "");

        //替换换行符
        text = text.replace("\n", "<br/>");
        LogUtils.logDebug("news_format", "handed content = " + text);
        return text;
    }

    /**
     * Offers two options on the long-pressed view. Index 0 copies that view's current text, which
     * works because bind passes detailText, a TextView. Any other index posts IndexedValue 179
     * with this row's position on the default EventBus.
     */
    public void showContextMenu(final int position, final View view, final CustomSysMessageContent content) {
        List<String> items = new ArrayList<String>();
        items.add("复制消息");
        items.add("删除消息");
        OptionsPopupDialog.newInstance(view.getContext(), items.toArray(new String[items.size()])).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                if (which == 0) {
                    TextView textView = (TextView) view;
                    copyToClipboard(textView.getText().toString());
                } else {
                    EventBus.getDefault().post(new IndexedValues.IndexedValue<Integer>(179, position));
                }
            }
        }).show();
    }

    /**
     * Below Honeycomb only the older android.text.ClipboardManager exists, so the text is set on
     * it directly. From Honeycomb on, the content ClipboardManager takes a plain-text ClipData. A
     * toast follows in both cases.
     */
    public void copyToClipboard(String content) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(content);
        } else {
            android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clipData = android.content.ClipData.newPlainText("text label", content);
            clipboardManager.setPrimaryClip(clipData);
        }
        ToastUtils.makeToast("复制成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * Does nothing when the message, its data or its attachment is null. The attachment's uid is
     * sent as f_uid, and the logged-in user's uid is sent as uid.
     */
    private void requestFriendAction(final CustomSysMessageContent content, final int flag) {
        if (content != null && content.getData() != null && content.getData().getAttachment() != null) {
            // Both buttons are disabled before the request, to block repeats. Only onFailure or a
            // later bind enables them again. If no user is logged in, no request is made and they
            // stay disabled.
            agreeButton.setEnabled(false);
            refuseButton.setEnabled(false);
            final CustomSysMessageContent.AttachmentBean attachment = content.getData().getAttachment();
            final MKUser user = LoginManager.getCurrentUser();
            if (user != null) {
                new ApiClient.RequestBuilder().setUrl(ApiUrls.userFriendsConfirm)
                        .addParam("uid", user.getUid())
                        .addParam("f_uid", attachment.getUid())
                        .addParam("flag", flag)
                        .build().post(new JsonCallback<ResultData<Object>>() {
                    @Override
                    public void onSuccess(ResultData<Object> result, String data, int code) {
                        // A result code of 0 counts as success. The blacklist lookup runs
                        // asynchronously and its errors are ignored, and a uid found in the
                        // blacklist is removed with no callback.
                        if (result != null && result.getCode() == 0) {
                            //如果在黑名单中，需要从黑名单中移除
                            RongIM.getInstance().getBlacklistStatus(attachment.getUid() + "", new RongIMClient.ResultCallback<RongIMClient.BlacklistStatus>() {
                                @Override
                                public void onSuccess(RongIMClient.BlacklistStatus blacklistStatus) {
                                    handleBlacklistStatus(blacklistStatus);
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode e) {
                                }

                                public void handleBlacklistStatus(RongIMClient.BlacklistStatus blacklistStatus) {
                                    if (blacklistStatus == RongIMClient.BlacklistStatus.IN_BLACK_LIST) {
                                        RongIM.getInstance().removeFromBlacklist(attachment.getUid() + "", null);
                                    }
                                }
                            });

                            // The view may have been rebound to another message while the request
                            // was pending, so the row is updated only if it still holds this exact
                            // content object; the test compares references.
                            if (NewsDetailListItem.this.message == content) {
                                showFriendResult(flag);
                            }
                            // Accepting also sends a text message to the other user in a private
                            // conversation, with no send callback.
                            if (flag == 1) {
                                TextMessage myMessage = TextMessage.obtain("Hi，我们是好友啦");

                                Message message = Message.obtain(
                                        attachment.getUid() + "",
                                        Conversation.ConversationType.PRIVATE,
                                        myMessage
                                );
                                RongIM.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMessageCallback) null);
                            }
                            // IndexedValue 157 carries the handled message to EventBus
                            // subscribers, whichever flag was sent.
                            EventBus.getDefault().post(new IndexedValues.IndexedValue<CustomSysMessageContent>(157, content));
                        } else if (result != null && !TextUtils.isEmpty(result.getMessage())) {
                            // A failed result that carries a message goes to onFailure with status
                            // 0, so the buttons come back and the message is shown.
                            onFailure(0, result.getMessage());
                        }
                    }

                    // Re-enables both buttons so the user can retry. A toast appears only when
                    // message is non-empty.
                    @Override
                    public void onFailure(int statusCode, String message) {
                        agreeButton.setEnabled(true);
                        refuseButton.setEnabled(true);
                        if (!TextUtils.isEmpty(message))
                            ToastUtils.showMessage(message);
                    }
                });
            }
        }
    }

    /**
     * Flag 1 greys out and disables the agree button with its done text and hides refuse; any
     * other flag does the same on refuse and hides agree. These changes stay on the view until
     * bindFriendButtons resets them.
     */
    private void showFriendResult(int flag) {
        if (flag == 1) {
            agreeButton.setText("已同意");
            agreeButton.setTextColor(0xff999999);
            agreeButton.setEnabled(false);
            agreeButton.setVisibility(View.VISIBLE);
            refuseButton.setVisibility(View.GONE);
        } else {
            refuseButton.setText("已拒绝");
            refuseButton.setTextColor(0xff999999);
            refuseButton.setEnabled(false);
            refuseButton.setVisibility(View.VISIBLE);
            agreeButton.setVisibility(View.GONE);
        }
    }
}
