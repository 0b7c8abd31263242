/*
 * Keeps the frames in a list that only grows. Each addThumbnail appends one frame and announces
 * only that insertion. Each bind decodes the frame's saved image file again, on the calling
 * thread.
 */
package com.soltarix.mktv.shortvideo.edit;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's strip of video frames, each itemWidth wide, in the order they arrive.
 */
public class ThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final int itemWidth;
    /**
     * Nothing here removes items, so position i always binds the ith frame added.
     */
    private final List<ThumbnailItem> items = new ArrayList<>();

    public ThumbnailAdapter(Context context, int itemWidth) {
        this.context = context;
        this.itemWidth = itemWidth;
    }

    public void addThumbnail(ThumbnailItem item) {
        items.add(item);
        // Only the new last position is notified, so earlier rows are not rebound; the third frame
        // added is inserted at 2.
        notifyItemInserted(items.size() - 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The width is fixed while the height follows the strip, so the strip's length is
        // itemWidth times the frame count.
        image.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageBitmap(BitmapFactory.decodeFile(items.get(position).path));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
