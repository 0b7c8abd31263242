package com.soltarix.mktv.usercentre.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltarix.mktv.ImageOptions;
import com.soltarix.mktv.R;
import com.soltarix.mktv.play.model.Video;
import com.soltarix.mktv.view.recyclerview.adapter.CommonViewHolder;
import com.soltarix.mktv.view.recyclerview.adapter.SingleLayoutAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The grid of a user's videos on UserCentreActivity: each cell shows the cover, the title and the
 * number of viewers. The page's header view sits at position 0.
 */
public class VideoListAdapter extends SingleLayoutAdapter<Video> {

    public VideoListAdapter(List<Video> data, int layoutId) {
        super(data, layoutId);
    }

    /**
     * The adapter holds one header; a second call replaces the first.
     */
    public void addHeaderView(View headerView) {
        setHeaderView(headerView);
    }

    @Override
    public void convert(CommonViewHolder holder, Video item) {
        ImageView cover = holder.getView(R.id.video_cover);
        if (cover != null) {
            String url = item.getCover() == null ? null : item.getCover().getUrl();
            // The tag keeps the URL shown, so a recycled cell with the same cover is not reloaded.
            if (url == null) {
                cover.setTag(null);
                cover.setImageResource(R.drawable.default_cover_bg);
            } else if (!url.equals(cover.getTag())) {
                cover.setTag(url);
                ImageLoader.getInstance().displayImage(url, cover, ImageOptions.defaultOptions());
            }
        }
        TextView title = holder.getView(R.id.video_title);
        if (title != null) {
            title.setText(item.getTitle() == null ? "" : item.getTitle());
        }
        TextView viewers = holder.getView(R.id.viewlist_play_count);
        if (viewers != null) {
            viewers.setText(String.valueOf(item.getTotalViewersNum()));
        }
    }
}
