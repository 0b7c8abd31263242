/*
 * Backs a ListView of viewers. setViewers copies the given viewers into the adapter's own list and
 * redraws, and getView binds each row through ViewerListItemView.setData, passing the adapter
 * itself as the row's callback.
 */
package com.soltarix.mktv.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.soltarix.mktv.R;
import com.soltarix.mktv.api.model.PlayFinishViewer;
import com.soltarix.mktv.home.view.ViewerListItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter of ViewerListActivity's list: one ViewerListItemView (layout viewer_list_item) a
 * viewer, bound with its position and this list as its callback.
 */
public class ViewerCallback extends BaseAdapter implements com.soltarix.mktv.home.callback.ViewerCallback {

    private final Context context;
    /**
     * Final and filled only by setViewers; getViewers hands out this same list, so changes made
     * through it are not shown until notifyDataSetChanged is called.
     */
    private final List<PlayFinishViewer> viewers = new ArrayList<>();

    public ViewerCallback(Context context) {
        this.context = context;
    }

    /**
     * Replaces the shown viewers; null clears the list.
     */
    public void setViewers(List<PlayFinishViewer> list) {
        viewers.clear();
        if (list != null) {
            viewers.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<PlayFinishViewer> getViewers() {
        return viewers;
    }

    @Override
    public int getCount() {
        return viewers.size();
    }

    @Override
    public PlayFinishViewer getItem(int position) {
        return viewers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewerListItemView itemView;
        // A recycled row is reused only when it is a ViewerListItemView; otherwise
        // viewer_list_item is inflated, whose root the cast requires to be a ViewerListItemView,
        // and attachToRoot is false because the ListView adds the row itself.
        if (convertView instanceof ViewerListItemView) {
            itemView = (ViewerListItemView) convertView;
        } else {
            itemView = (ViewerListItemView) LayoutInflater.from(context).inflate(R.layout.viewer_list_item, parent, false);
        }
        itemView.setData(getItem(position), position, this);
        return itemView;
    }
}
