/*
 * Feeds one page of emojis to a GridView and adds a delete cell after the last emoji. Cells are
 * recycled through a ViewHolder kept in the view tag. Each cell's position is stored under a
 * second tag key. A single click handler reads that position back and reports either the emoji or
 * a delete request to the listener.
 */
package com.soltarix.mktv.emoji.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.emoji.model.Emojicon;
import com.soltarix.mktv.emoji.view.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

public class EmojiAdapter extends BaseAdapter implements View.OnClickListener {

    public interface OnEmojiClickListener {
        /**
         * 表情点击
         */
        void onEmojiClick(boolean delete, Emojicon emojicon);
    }

    private Context context;
    /**
     * The constructor replaces this with the caller's list reference, so changes the caller makes
     * to that list show up here.
     */
    private List<Emojicon> emojis = new ArrayList<Emojicon>();
    private boolean useSystemDefault = false;
    private OnEmojiClickListener listener;


    public EmojiAdapter(Context context, List<Emojicon> data) {
        this(context, data, false);
    }

    public EmojiAdapter(Context context, List<Emojicon> data, boolean isUseSystemDefault) {
        this.context = context;
        this.useSystemDefault = isUseSystemDefault;
        emojis = data;
    }

    public void setListener(OnEmojiClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // One extra position for the delete cell, so an empty list still shows one cell.
        return emojis.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for the final delete position; onClick relies on this to detect delete.
        if (position < emojis.size()) {
            return emojis.get(position);
        } else
            return null;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_emojicon_gridview, null);
            ViewHolder holder = new ViewHolder();
            holder.emojiText = (EmojiconTextView) convertView.findViewById(R.id.emojicon_icon);
            holder.icon = (ImageView) convertView.findViewById(R.id.image_view);
            // The system-default flag is applied once per inflated view, so every recycled cell
            // keeps the adapter's setting.
            holder.emojiText.setUseSystemDefault(useSystemDefault);
            convertView.setTag(holder);
        }

        // Both branches set the visibility of both views. A recycled view may last have been the
        // delete cell or an emoji cell, so leaving either view unset would show stale content.
        if (position == getCount() - 1) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.icon.setImageResource(R.drawable.compose_emotion_delete);
            holder.emojiText.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            final Emojicon emojicon = (Emojicon) getItem(position);
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.emojiText.setText(emojicon.getEmoji());
            holder.emojiText.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.GONE);
        }
        convertView.setOnClickListener(this);
        // Stores the position under a resource-id key so it does not overwrite the ViewHolder kept
        // in the plain tag.
        convertView.setTag(R.layout.item_emojicon_gridview, position);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        Integer position = (Integer) v.getTag(R.layout.item_emojicon_gridview);
        // Gets null for the delete cell, which turns into delete = true below.
        Emojicon emoji = (Emojicon) getItem(position);
        if (listener != null) {
            listener.onEmojiClick(emoji == null, emoji);
        }
    }

    private static class ViewHolder {
        public EmojiconTextView emojiText;
        public ImageView icon;
    }

}
