/*
 * Customizes each row of the Rong IM conversation list around the base adapter's own binding.
 * bindView first rewrites the UIConversation's preview text, and for comment messages its title
 * and icon URL, from custom message payloads according to conversation type. It then calls
 * super.bindView so the base row renders those rewritten values. Finally it restyles the row: the
 * background selector, the formatted grey time, and a fixed icon for system and comment
 * conversations. The rewrite has to come before the super call and the restyling after it, so the
 * row shows both the custom data and the custom look.
 */
package com.soltarix.mktv.news.adapter;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.FormatValidator;
import com.soltarix.mktv.live.im.model.MKCustomChatMessage;
import com.soltarix.mktv.live.im.model.MKCustomMessage;
import com.soltarix.mktv.news.model.CustomChatPKMessage;
import com.soltarix.mktv.news.model.CustomSysMessageContent;
import com.soltarix.mktv.news.view.NewsDetailListItem;
import com.soltarix.mktv.play.model.MKCommentMsg;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.VoiceMessage;

/**
 * 融云会话列表页面的adapter
 */
public class ConversationListAdapterEx extends ConversationListAdapter {

    public ConversationListAdapterEx(Context context) {
        super(context);
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        return super.newView(context, position, group);
    }

    @Override
    protected void bindView(View v, int position, UIConversation data) {


        if (data != null) {
            // Discussion conversations switch to the remind-only unread style; this mutates the
            // passed UIConversation itself, not just the row.
            if (data.getConversationType().equals(Conversation.ConversationType.DISCUSSION)) {
                data.setUnreadType(UIConversation.UnreadRemindType.REMIND_ONLY);
            }

            if (data.getConversationType() == Conversation.ConversationType.SYSTEM) {
                MessageContent messageContent = data.getMessageContent();
                if (messageContent instanceof MKCustomMessage) {
                    MKCustomMessage customMessage = (MKCustomMessage) messageContent;
                    CustomSysMessageContent customChatMessage = customMessage.getMessageContent();
                    // Both the payload and its data must be present; otherwise the preview the
                    // base adapter already holds is left as it was.
                    if (customChatMessage != null && customChatMessage.getData() != null) {
                        String message = customChatMessage.getData().getContent();
                        String text = customChatMessage.getData().getText();
                        // A non-empty text field takes precedence over content, e.g. content "a"
                        // with text "b" previews as "b".
                        if (!TextUtils.isEmpty(text)) {
                            message = text;
                        }
                        SpannableString spannedString = null;
                        if (!TextUtils.isEmpty(message)) {
                            // Any '{' marks a templated message: it goes through
                            // NewsDetailListItem.formatContent and the result is parsed as HTML so
                            // markup becomes spans; text without '{' is wrapped as-is, with no
                            // HTML parsing.
                            if (message.indexOf("{") >= 0) {
                                String showText = NewsDetailListItem.formatContent(message);
                                Spanned spannable = Html.fromHtml(showText, null, null);
                                spannedString = new SpannableString(spannable);
                            } else {
                                spannedString = new SpannableString(message);
                            }
                        }

                        // Only a non-empty result replaces the preview, so when both content and
                        // text are empty the existing preview is kept.
                        if (!TextUtils.isEmpty(spannedString)) {
                            data.setConversationContent(spannedString);
                        }

                        if (TextUtils.isEmpty(data.getConversationContent())) {
                        }
                    }
                }
            } else if (data.getConversationType() == Conversation.ConversationType.PRIVATE) {
                MessageContent messageContent = data.getMessageContent();
                if (messageContent instanceof MKCustomChatMessage) {
                    MKCustomChatMessage customMessage = (MKCustomChatMessage) messageContent;
                    CustomChatPKMessage customChatMessage = customMessage.getPkMessage();
                    // Unlike the system branch, this always overwrites the preview: a chat message
                    // without a PK payload sets it to null, otherwise to the game name in
                    // brackets, e.g. "Chess" previews as "[Chess]".
                    SpannableString spannedString = customChatMessage!=null
                            ?new SpannableString("["+customChatMessage.getGameName()+"]") :null ;
                    data.setConversationContent(spannedString);
                } else if (messageContent instanceof VoiceMessage) {
                    SpannableString spannedString = new SpannableString("[语音]");
                    data.setConversationContent(spannedString);
                } else if (messageContent instanceof MKCommentMsg) {
                    MKCommentMsg commentMsg = (MKCommentMsg) messageContent;
                    if (commentMsg != null && commentMsg.getInnerConent() != null) {
                        MKCommentMsg.InnerConent innerConent = commentMsg.getInnerConent();
                        data.setUIConversationTitle("评论消息");
                        // Type 3101 previews as the user bean's nick plus a fixed suffix, 3100 as
                        // the comment user's nick plus the reply content; any other type only gets
                        // the title. The icon URL is cleared in both handled cases, and a local
                        // icon is set after the super call.
                        if (innerConent.getType() == 3101) {
                            if (innerConent.getData() != null && innerConent.getData().getUserBean() != null) {
                                SpannableString spannedString =
                                        new SpannableString(innerConent.getData().getUserBean().getNick() + "  赞了我的评论");
                                data.setConversationContent(spannedString);
                                data.setIconUrl(null);
                            }
                        } else if (innerConent.getType() == 3100) {
                            if (innerConent.getData() != null && innerConent.getData().getCommentUser() != null) {
                                SpannableString spannedString =
                                        new SpannableString(innerConent.getData().getCommentUser().getNick() + "  回复我:" + innerConent.getData().getContent());
                                data.setConversationContent(spannedString);
                                data.setIconUrl(null);
                            }
                        }
                    }
                }

            }

            // Runs only after every override above, so the base adapter renders the rewritten
            // title, content and icon URL.
            super.bindView(v, position, data);

            // Relies on the row's tag holding the inherited ViewHolder; a view with no tag would
            // fail on item.layout with a NullPointerException.
            ViewHolder item = (ViewHolder) v.getTag();
            item.layout.setBackgroundResource(R.drawable.btn_logout_selector);

            TextView time = (TextView) v.findViewById(R.id.rc_conversation_time);

            if (time != null) {
                // The time is reformatted with the app's formatter and recoloured grey, replacing
                // the text and colour the base bind wrote.
                String timeText = FormatValidator.formatConversationTime(time.getContext(), data.getUIConversationTime());
                time.setText(timeText);
                time.setTextColor(time.getContext().getResources().getColor(R.color.color_grey_d1d1d1));
            }

            TextView title = (TextView) v.findViewById(R.id.rc_conversation_title);

            AsyncImageView iconView = (AsyncImageView) v.findViewById(R.id.rc_left);
            // Fixed drawables replace the avatar for system conversations and for private
            // conversations whose latest message is a comment message.
            if (data.getConversationType() == Conversation.ConversationType.SYSTEM) {
                if (iconView != null) {
                    iconView.setImageResource(R.drawable.system_news_icon);
                }
            } else if (data.getConversationType() == Conversation.ConversationType.PRIVATE) {
                MessageContent content = data.getMessageContent();
                if (content instanceof MKCommentMsg) {
                    if (iconView != null) {
                        iconView.setImageResource(R.drawable.ic_comment_msg);
                    }
                }
            }
        }
    }
}
