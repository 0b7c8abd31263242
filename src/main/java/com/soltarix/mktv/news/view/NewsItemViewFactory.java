package com.soltarix.mktv.news.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.ImageUtils;

/**
 * Builds and fills the rows of the news screen (系统公告, 开奖通知): icon, title, time of the latest
 * message, its text and the unread count. A tap reports the row's index to the callback.
 */
public class NewsItemViewFactory {

    /**
     * Receives the index the row was created with.
     */
    public interface ItemClickCallback {
        void onItemClick(int index);
    }

    private final int layoutId;
    private final ViewGroup parent;
    private final Context context;

    public NewsItemViewFactory(int layoutId, ViewGroup parent, Context context) {
        this.layoutId = layoutId;
        this.parent = parent;
        this.context = context;
    }

    /**
     * Inflates a new row (not attached to the parent) and binds it.
     */
    public View createItemView(int index, ItemClickCallback callback, String iconUrl, int unreadCount,
                               String title, String time, String content) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        bindItemView(itemView, index, callback, iconUrl, unreadCount, title, time, content);
        return itemView;
    }

    /**
     * Fills a row made by createItemView. The unread count shows only when above 0, as "99+" past
     * 99. An empty icon url keeps the layout's own icon.
     */
    public void bindItemView(View itemView, final int index, final ItemClickCallback callback, String iconUrl,
                             int unreadCount, String title, String time, String content) {
        if (itemView == null) {
            return;
        }
        ImageView iconView = (ImageView) itemView.findViewById(R.id.news_icon);
        if (iconView != null && !TextUtils.isEmpty(iconUrl)) {
            ImageUtils.load(context, iconUrl, iconView);
        }
        setText(itemView, R.id.news_title, title);
        setText(itemView, R.id.news_time, time);
        setText(itemView, R.id.news_content, content);
        TextView numView = (TextView) itemView.findViewById(R.id.news_num);
        if (numView != null) {
            if (unreadCount > 0) {
                numView.setVisibility(View.VISIBLE);
                numView.setText(unreadCount > 99 ? "99+" : String.valueOf(unreadCount));
            } else {
                numView.setVisibility(View.GONE);
            }
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onItemClick(index);
                }
            }
        });
    }

    private static void setText(View itemView, int id, String text) {
        TextView textView = (TextView) itemView.findViewById(id);
        if (textView != null) {
            textView.setText(text == null ? "" : text);
        }
    }
}
