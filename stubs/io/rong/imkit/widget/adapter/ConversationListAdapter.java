// Stand-in for RongCloud IMKit's io.rong.imkit.widget.adapter.ConversationListAdapter: the rows
// of the conversation list: icon, title, preview, time and unread count.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.utils.RongDateUtils;
import io.rong.imkit.widget.AsyncImageView;

public class ConversationListAdapter extends BaseAdapter<UIConversation> {

    public ConversationListAdapter(Context context) {
        super(context);
    }

    public class ViewHolder {
        public View layout;
        public AsyncImageView leftImageView;
        public TextView title;
        public TextView content;
        public TextView time;
        public TextView unReadMsgCount;

        public ViewHolder() {
        }
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        LinearLayout row = new LinearLayout(context);
        ViewHolder h = new ViewHolder();
        h.layout = row;
        h.leftImageView = new AsyncImageView(context);
        LinearLayout middle = new LinearLayout(context);
        middle.setOrientation(LinearLayout.VERTICAL);
        h.title = new TextView(context);
        h.content = new TextView(context);
        middle.addView(h.title);
        middle.addView(h.content);
        h.time = new TextView(context);
        h.unReadMsgCount = new TextView(context);
        row.addView(h.leftImageView, new LinearLayout.LayoutParams(96, 96));
        row.addView(middle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        row.addView(h.time);
        row.addView(h.unReadMsgCount);
        row.setTag(h);
        return row;
    }

    @Override
    protected void bindView(View v, int position, UIConversation data) {
        Object tag = v.getTag();
        if (!(tag instanceof ViewHolder) || data == null) return;
        ViewHolder h = (ViewHolder) tag;
        // Title and preview come straight from the UIConversation. IMKit instead hands the row to
        // the conversation provider registered for the conversation type, in a layout it inflates.
        h.title.setText(data.getUIConversationTitle());
        h.content.setText(data.getConversationContent());
        // Every row gets its time, and timeGone only skips setting the text while leaving the view
        // shown. IMKit shows the time only on the first row and where the gap from the previous
        // message is long enough, and it hides the view when timeGone is set.
        h.time.setText(RongDateUtils.getConversationListFormatDate(data.getUIConversationTime(), v.getContext()));
        int unread = data.getUnReadMessageCount();
        h.unReadMsgCount.setText(unread > 0 && data.getUnReadType() == UIConversation.UnreadRemindType.REMIND_WITH_COUNTING ? String.valueOf(unread) : "");
        h.leftImageView.setAvatar(data.getIconUrl(), 0);
    }
}
