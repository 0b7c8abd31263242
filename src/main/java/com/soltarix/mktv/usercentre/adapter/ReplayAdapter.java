/*
 * Serves a list of maps to a ListView and holds that list by reference, without copying it. Each
 * getView reads an entry's "type" and "data", and only a "video" entry whose data is a Video fills
 * the cover, title and viewer count. The delete button is shown when ownerId equals the signed-in
 * account's object id. Its clicks pass the row position to the listener set by
 * setOnDeleteListener.
 */
package com.soltarix.mktv.usercentre.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltarix.mktv.ImageOptions;
import com.soltarix.mktv.R;
import com.soltarix.mktv.login.account.AccountManager;
import com.soltarix.mktv.play.model.Video;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * The rows of UserReplayActivity: each entry maps "type" to "video" and "data" to a Video. A row
 * shows the cover, the title and the viewer count; on the signed-in user's own list it also shows
 * a delete button, which tells the listener the row's position.
 */
public class ReplayAdapter extends BaseAdapter {

    /**
     * Only the position is passed, so the caller finds the entry in the list it gave to setData.
     */
    public interface ReplayDeleteListener {
        void onDelete(int position);
    }

    private final Context context;
    /**
     * This is the caller's own list, so its changes show after the next notifyDataSetChanged.
     */
    private List<Map<String, Object>> data;
    private String ownerId;
    private ReplayDeleteListener deleteListener;

    public ReplayAdapter(Context context) {
        this.context = context;
    }

    /**
     * ownerId is the id of the user whose replays these are.
     */
    public void setData(List<Map<String, Object>> data, String ownerId) {
        this.data = data;
        this.ownerId = ownerId;
        notifyDataSetChanged();
    }

    public void setOnDeleteListener(ReplayDeleteListener listener) {
        this.deleteListener = listener;
    }

    /**
     * False when ownerId is null, when AccountManager has no instance, or when the ids differ.
     */
    private boolean isOwnList() {
        return ownerId != null && AccountManager.getInstance() != null
                && ownerId.equals(AccountManager.getInstance().getObjectId());
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.usercentre_replay_item_view, parent, false);
        }
        // There is no view holder, so the lookups run on every bind and each result is
        // null-checked.
        ImageView cover = convertView.findViewById(R.id.video_cover);
        TextView title = convertView.findViewById(R.id.video_title);
        TextView viewers = convertView.findViewById(R.id.viewlist_play_count);
        View delete = convertView.findViewById(R.id.replay_delete);

        Map<String, Object> entry = data.get(position);
        Object item = entry.get("data");
        // Any other entry leaves the cover, title and count as the row already had them.
        if ("video".equals(entry.get("type")) && item instanceof Video) {
            Video video = (Video) item;
            if (cover != null) {
                String url = video.getCover() == null ? null : video.getCover().getUrl();
                // With no URL, any load still pending for this view is cancelled before the
                // default cover is set, so a late image cannot replace it.
                if (url == null) {
                    ImageLoader.getInstance().cancelDisplayTask(cover);
                    cover.setImageResource(R.drawable.default_cover_bg);
                } else
                    ImageLoader.getInstance().displayImage(url, cover, ImageOptions.defaultOptions());
            }
            if (title != null)
                title.setText(video.getTitle() == null ? "" : video.getTitle());
            if (viewers != null)
                viewers.setText(String.valueOf(video.getTotalViewersNum()));
        }
        if (delete != null) {
            // Only the owner of the replays may delete them.
            delete.setVisibility(isOwnList() ? View.VISIBLE : View.GONE);
            // A new listener is set on every bind and captures the final position. A recycled row
            // therefore reports the position it now shows.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener a tap does nothing.
                    if (deleteListener != null)
                        deleteListener.onDelete(position);
                }
            });
        }
        return convertView;
    }
}
