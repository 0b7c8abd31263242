/*
 * Binds FeedModel recommendations: a rounded cover, the formatted duration, the title and a viewer
 * count. Taps go to an optional FeedClickListener, and a section title shows only above the first
 * feed row.
 */
package com.soltarix.mktv.play.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.DateUtils;
import com.soltarix.mktv.common.util.ImageUtils;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.view.recyclerview.adapter.CommonViewHolder;
import com.soltarix.mktv.view.recyclerview.adapter.SingleLayoutAdapter;
import com.soltarix.mktv.view.recyclerview.listener.OnItemClickListener;

import java.util.List;

public class RelativeRecommendAdapter extends SingleLayoutAdapter<FeedModel> {
    public interface FeedClickListener {
        void onClick(View v, FeedModel item);
    }

    private FeedClickListener listener;

    public void setListener(FeedClickListener listener) {
        this.listener = listener;
    }

    public RelativeRecommendAdapter(List<FeedModel> data) {
        super(data, R.layout.item_relative_recommend);
    }

    @Override
    public void convert(CommonViewHolder holder, final FeedModel feed) {
        final ImageView imageView = (ImageView) holder.getView(R.id.preview_image);
        // Corners are rounded with radius 10, and the same default drawable stands in while
        // loading and on failure.
        ImageUtils.loadRounded(imageView.getContext(), feed.getCover(), R.drawable.live_default_icon, R.drawable.live_default_icon, 10, imageView);
        // The listener is rebound with the current feed on each bind, so recycled holders report
        // the right item; with no listener set, taps do nothing.
        holder.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (listener != null) {
                    listener.onClick(view, feed);
                }
            }
        });

        final TextView time = (TextView) holder.getView(R.id.time);
        time.setText(DateUtils.formatDuration(feed.getDuration()));

        final TextView desc = (TextView) holder.getView(R.id.desc);
        desc.setText(feed.getTitle());

        final TextView watch_number = (TextView) holder.getView(R.id.watch_number);
        // Below 100000 the exact count is shown. From 100000 up, the count is rounded to the
        // nearest 10000 and shown with the second format: 123456 gives (123456+5000)/10000 = 12,
        // and 125000 gives 13.
        if (feed.getTotalViewerNum() < 100000) {
            watch_number.setText(watch_number.getContext().getString(R.string.watch_number_format, "" + feed.getTotalViewerNum()));
        } else {
            long number = (feed.getTotalViewerNum() + 5000) / 10000L;
            watch_number.setText(watch_number.getContext().getString(R.string.watch_number_format_wan, "" + number));
        }

        View divider = (View) holder.getView(R.id.title_divider);
        View title = (View) holder.getView(R.id.title_desc);
        // && binds tighter than ||, so the title shows at adapter position 0, or at 1 when
        // hasHeader() is true; every other row hides it explicitly, because holders are recycled.
        if (hasHeader() && holder.getAdapterPosition() == 1 || (holder.getAdapterPosition() == 0)) {
            divider.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
        }
    }
}
