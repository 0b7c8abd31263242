/*
 * Binds a list of FeedModel items to item_collect_video rows, each showing a cover image, a
 * formatted duration and a title. Taps on a row's parent_container become OnVideoClickListener
 * callbacks that carry the tapped model. The adapter registers itself as its own child-click
 * listener, so both the row binding and the click dispatch go through this class.
 */
package com.soltarix.mktv.play.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.DateUtils;
import com.soltarix.mktv.common.util.ImageUtils;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CollectVideoAdapter extends BaseQuickAdapter implements BaseQuickAdapter.OnItemChildClickListener {
    private OnVideoClickListener listener;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        // Every element of the data list must be a FeedModel; any other type fails this cast while
        // binding.
        bindItem(baseViewHolder, (FeedModel) o);
    }

    public void setOnVideoClickListener(OnVideoClickListener listener){
        this.listener = listener;
    }

    public CollectVideoAdapter(List data) {
        super(R.layout.item_collect_video, data);

        setOnItemChildClickListener(this);
    }
    protected void bindItem(BaseViewHolder holder, FeedModel model) {
        ImageView preview = holder.getView(R.id.preview_image);
        ImageUtils.loadImage(preview.getContext(), model.getCover(), R.drawable.live_default_icon, R.drawable.live_default_icon,10 ,preview);

        // Registering the container here is what makes onItemChildClick receive taps on it.
        holder.addOnClickListener(R.id.parent_container);
        TextView time = holder.getView(R.id.time);
        time.setText(DateUtils.formatDuration(model.getDuration()));
        TextView desc = holder.getView(R.id.desc);
        desc.setText(model.getTitle());
    }

    public interface OnVideoClickListener{
        void onClick(View view, FeedModel model);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Taps made before setOnVideoClickListener is called are dropped.
        if (listener != null){
            int i = view.getId();
            if (i == R.id.parent_container) {
                listener.onClick(view, (FeedModel) adapter.getItem(position));

            }
        }
    }
}
