/*
 * Shows a horizontal list of viewer avatars from a WatcherList in a RecyclerView. buildViewHolder
 * inflates one item layout and caches its two views in a ViewerHolder. bindViewer fills those
 * views for a position and, when a listener is set, wires the item click to it. setWatchers
 * replaces the whole list and redraws it, so setClickListener must be called before items are
 * bound for clicks to be wired.
 */
package com.soltarix.mktv.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.home.model.Level;
import com.soltarix.mktv.live.model.BaseViewer;
import com.soltarix.mktv.play.model.WatcherList;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.view.fresco.AsyncImageView;

public class WatcherAdapter extends RecyclerView.Adapter {

    private BaseViewer currentViewer;
    private WatcherList watchers;
    private OnViewerClickListener clickListener;
    private LayoutInflater inflater;

    //用户头像缩略尺寸
    private int avatarSize = 0;

    public WatcherAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        avatarSize = AppUtils.dpToPx(context, 30);
    }

    public void setClickListener(OnViewerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setWatchers(WatcherList watcherList) {
        watchers = watcherList;
        // Full refresh, since replacing the whole list gives no per-item change information.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setWatchers is
        // called.
        return watchers != null ? watchers.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because buildViewHolder is the only source of holders here, and it
        // ignores viewType.
        bindViewer((ViewerHolder) holder, position);
    }

    public ViewerHolder buildViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_chatview_horizontalscrollview, parent, false);
        ViewerHolder holder = new ViewerHolder(view);
        holder.avatarView = (AsyncImageView) view.findViewById(R.id.imgViewer);
        holder.wealthIcon = (ImageView) view.findViewById(R.id.wealth_level_golden_iv);
        return holder;
    }

    public void bindViewer(final ViewerHolder holder, final int position) {
        currentViewer = watchers.get(position);
        final String avatar = currentViewer.getAvatar();
        // An empty or null avatar URL leaves the image view as it was.
        if (!TextUtils.isEmpty(avatar)) {
            holder.avatarView.setResizedImage(avatar, avatarSize, avatarSize);
        }

        Level level = currentViewer.getLevel();
        // Only the first item can show the gold badge, and only when its level reports
        // wealth_has_gold as the string "1". INVISIBLE rather than GONE keeps the item width the
        // same either way.
        boolean isShowWealthIcon = position == 0 && level != null && "1".equals(level.getWealth_has_gold());
        holder.wealthIcon.setVisibility(isShowWealthIcon ? View.VISIBLE : View.INVISIBLE);

        if (clickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is captured at bind time, so the click reports the viewer at that
                    // index in the current list.
                    clickListener.onViewerClick(holder.itemView, watchers.get(position), position);
                }
            });
        }
    }

    public interface OnViewerClickListener {
        void onViewerClick(View view, BaseViewer viewer, int position);
    }

    public static class ViewerHolder extends RecyclerView.ViewHolder {

        AsyncImageView avatarView;
        ImageView wealthIcon;

        public ViewerHolder(View itemView) {
            super(itemView);
        }
    }

}
