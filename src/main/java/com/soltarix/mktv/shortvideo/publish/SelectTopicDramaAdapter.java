/*
 * Binds each TopicModel to a row that shows its video count and a title with a '#' in front. Row
 * taps go to the single TopicClickListener that the host registers. BaseQuickAdapter calls convert
 * for each row, and convert casts the item and hands it to bindTopic.
 */
package com.soltarix.mktv.shortvideo.publish;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.shortvideo.model.TopicModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SelectTopicDramaAdapter extends BaseQuickAdapter{
    private Context context;
    private TopicClickListener clickListener;

    public SelectTopicDramaAdapter(Context ctx, @Nullable List<TopicModel> data) {
        super(R.layout.layout_topic_item, data);
        this.context = ctx;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The adapter is raw-typed, so the data list must hold only TopicModel objects or this
        // cast throws ClassCastException.
        TopicModel topic = (TopicModel) item;
        bindTopic(helper, topic);
    }

    protected void bindTopic(BaseViewHolder helper, final TopicModel topic){
        TextView tvVideoCount = (TextView)helper.getView(R.id.tv_video_count);
        TextView tvTopicName  = (TextView)helper.getView(R.id.tv_topic_name);

        tvVideoCount.setText(String.format("%d", topic.getVideoCount()));
        tvTopicName.setText(String.format("#%s", topic.getTopicTitle()));

        LinearLayout llRoot = (LinearLayout) helper.getView(R.id.ll_root);
        // A new click listener is set on every bind and captures this row's topic, so a recycled
        // row reports the topic it shows now. The listener field is read at click time, so
        // registering it after binding still works.
        llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null){
                    clickListener.onClick(topic.getTopicId(),  topic.getTopicTitle());
                }
            }
        });
    }

    public void setOnTopicClickListener(TopicClickListener listener){
        clickListener = listener;
    }

    public interface TopicClickListener{
        void onClick(int topicId, String topicTitle);
    }
}
