/*
 * Renders chat message rows with an app-specific layout while reusing the Rong message list
 * adapter's binding. newView inflates the custom layout and builds the base adapter's ViewHolder
 * by reflection. It fills every holder field from the custom view IDs, so super.bindView drives
 * those same views. bindView then reformats the timestamp and wires avatar taps: a received
 * message's left avatar opens the sender's profile, and a sent message's right avatar opens the
 * user's own page when someone is logged in.
 */
package com.soltarix.mktv.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.FormatValidator;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.usercentre.MyActivity;
import com.soltarix.mktv.usercentre.OthersActivity;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.ProviderContainerView;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.model.Message;

import java.lang.reflect.Constructor;

public class CustomChatMessageAdapter extends MessageListAdapter {

    private Context context;

    private LayoutInflater inflater;

    public CustomChatMessageAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        View result;
        result = inflater.inflate(R.layout.custom_chat_item_message, null);

        try {
            // ViewHolder's constructor is not accessible, so it is created by reflection
            Class<?> myClass = MessageListAdapter.ViewHolder.class;
            // Takes the first declared constructor and passes it a new MessageListAdapter; this
            // works only while that constructor takes just the enclosing adapter. Otherwise
            // newInstance throws, and the catch returns the inflated view with no tag.
            Constructor<?> construct = myClass.getDeclaredConstructors()[0];
            construct.setAccessible(true);
            ViewHolder holder = (ViewHolder) construct.newInstance(new MessageListAdapter(this.context));
            holder.leftIconView = (AsyncImageView) findViewById(result, R.id.custom_rc_left);
            holder.rightIconView = (AsyncImageView) findViewById(result, R.id.custom_rc_right);
            holder.nameView = (TextView) findViewById(result, R.id.custom_rc_title);
            holder.contentView = (ProviderContainerView) findViewById(result, R.id.custom_rc_content);
            holder.layout = (ViewGroup) findViewById(result, R.id.custom_rc_layout);
            holder.progressBar = (ProgressBar) findViewById(result, R.id.custom_rc_progress);
            holder.warning = (ImageView) findViewById(result, R.id.custom_rc_warning);
            holder.readReceipt = (TextView) findViewById(result, R.id.custom_rc_read_receipt);
            holder.readReceiptRequest = (TextView) findViewById(result, R.id.custom_rc_read_receipt_request);
            holder.readReceiptStatus = (TextView) findViewById(result, R.id.custom_rc_read_receipt_status);
            holder.message_check = (CheckBox) findViewById(result, R.id.custom_message_check);

            holder.time = (TextView) findViewById(result, R.id.custom_rc_time);
            holder.sentStatus = (TextView) findViewById(result, R.id.custom_rc_sent_status);
            holder.layoutItem = (RelativeLayout) findViewById(result, R.id.custom_rc_layout_item_message);

            // timeGone is an inherited field, recorded from the time view's visibility as
            // inflated; a layout lacking custom_rc_time would throw here and leave the row
            // untagged.
            timeGone = (holder.time.getVisibility() == View.GONE) ? true : false;
            // The tag is set last, so any failure above yields a row without a holder for the base
            // bindView.
            result.setTag(holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void bindView(View v, int position, final UIMessage data) {
        // Base binding runs first and fills the holder; everything after it adds listeners or
        // overrides what it wrote.
        super.bindView(v, position, data);

        final AsyncImageView leftIcon = (AsyncImageView) findViewById(v, R.id.custom_rc_left);
        if (leftIcon != null) {
            if (data.getMessageDirection() == Message.MessageDirection.RECEIVE) {//接收方
                leftIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // A sender ID that is not numeric makes parseInt throw; the exception
                            // is swallowed, so the tap does nothing.
                            int uid = Integer.parseInt(data.getSenderUserId());
                            OthersActivity.start(context, uid);
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }

        TextView time = (TextView) v.findViewById(R.id.custom_rc_time);
        if (time != null) {
            // The sent time is reformatted with the app's formatter, overriding the base bind's
            // text.
            String timeText = FormatValidator.formatMessageTime(time.getContext(), data.getSentTime());
            time.setText(timeText);
        }

        final AsyncImageView rightIcon = (AsyncImageView) findViewById(v, R.id.custom_rc_right);
        if (rightIcon != null) {
            if (data.getMessageDirection() == Message.MessageDirection.SEND) {//发送方
                rightIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a logged-in user, a tap on one's own avatar is ignored.
                        if (LoginManager.getCurrentUser() != null) {
                            MyActivity.start(context);
                        }
                    }
                });
            }
        }
    }
}
