// Stand-in for RongCloud IMKit's io.rong.imkit.widget.adapter.MessageListAdapter: the rows of a
// conversation screen: sender name, avatar on the sender's side, time, and the message drawn by
// the provider registered for its type (its type name where none is).
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.ProviderContainerView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class MessageListAdapter extends BaseAdapter<UIMessage> {
    protected boolean timeGone = false;

    public MessageListAdapter(Context context) {
        super(context);
    }

    public class ViewHolder {
        public AsyncImageView leftIconView;
        public AsyncImageView rightIconView;
        public TextView nameView;
        public ProviderContainerView contentView;
        public ViewGroup layout;
        public ProgressBar progressBar;
        public ImageView warning;
        public TextView readReceipt;
        public TextView readReceiptRequest;
        public TextView readReceiptStatus;
        public CheckBox message_check;
        public TextView time;
        public TextView sentStatus;
        public RelativeLayout layoutItem;

        public ViewHolder() {
        }
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ViewHolder h = new ViewHolder();
        h.time = new TextView(context);
        h.time.setGravity(Gravity.CENTER_HORIZONTAL);
        root.addView(h.time);
        LinearLayout row = new LinearLayout(context);
        h.layout = row;
        h.leftIconView = new AsyncImageView(context);
        h.rightIconView = new AsyncImageView(context);
        LinearLayout middle = new LinearLayout(context);
        middle.setOrientation(LinearLayout.VERTICAL);
        h.nameView = new TextView(context);
        h.contentView = new ProviderContainerView(context);
        h.sentStatus = new TextView(context);
        middle.addView(h.nameView);
        middle.addView(h.contentView);
        middle.addView(h.sentStatus);
        row.addView(h.leftIconView, new LinearLayout.LayoutParams(96, 96));
        row.addView(middle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        row.addView(h.rightIconView, new LinearLayout.LayoutParams(96, 96));
        root.addView(row);
        root.setTag(h);
        return root;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void bindView(View v, int position, UIMessage data) {
        Object tag = v.getTag();
        if (!(tag instanceof ViewHolder) || data == null) return;
        ViewHolder h = (ViewHolder) tag;
        boolean sent = data.getMessageDirection() == Message.MessageDirection.SEND;
        if (h.leftIconView != null) h.leftIconView.setVisibility(sent ? View.INVISIBLE : View.VISIBLE);
        if (h.rightIconView != null) h.rightIconView.setVisibility(sent ? View.VISIBLE : View.INVISIBLE);
        UserInfo user = data.getUserInfo() != null ? data.getUserInfo() : RongIM.getInstance().getCachedUserInfo(data.getSenderUserId());
        if (h.nameView != null) h.nameView.setText(user != null && user.getName() != null ? user.getName() : String.valueOf(data.getSenderUserId()));
        AsyncImageView icon = sent ? h.rightIconView : h.leftIconView;
        if (icon != null && user != null) icon.setAvatar(user.getPortraitUri(), 0);
        if (h.time != null && !timeGone) h.time.setText(DateFormat.format("MM-dd HH:mm", data.getSentTime()));
        // A failed send is marked by a "!" in the sentStatus text, and the warning image is never
        // used. IMKit shows the warning image for a failed send instead.
        if (h.sentStatus != null) h.sentStatus.setText(sent && data.getSentStatus() == Message.SentStatus.FAILED ? "!" : "");
        if (h.contentView != null) {
            IContainerItemProvider.MessageProvider provider = data.getContent() == null ? null : RongIM.getInstance().getMessageTemplate(data.getContent().getClass());
            if (provider != null) {
                View content = h.contentView.inflate(provider);
                provider.bindView(content, position, data);
            } else {
                h.contentView.removeAllViews();
                TextView t = new TextView(v.getContext());
                t.setText("[" + data.getObjectName() + "]");
                h.contentView.addView(t);
            }
        }
    }
}
