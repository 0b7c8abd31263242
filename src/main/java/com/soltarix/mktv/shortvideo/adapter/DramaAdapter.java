/*
 * Binds drama beans to cells inflated from the layout the caller passes, filling title, topic and
 * introduction, and opens the drama making screen when a filled cell is tapped. Each bind decides
 * once, from the bean's drama id, whether the cell is blank, and that one flag drives both the
 * text and the click handler.
 */
package com.soltarix.mktv.shortvideo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.shortvideo.DramaMakeActivity;
import com.soltarix.mktv.shortvideo.bean.DramaItemBean;

import java.util.List;

/**
 * The dramas to pick from (SelectDramaActivity): title, topic and introduction of each; a tap
 * opens DramaMakeActivity on it. A bean without an id (the list's trailing blank cell) shows
 * nothing and does nothing.
 */
public class DramaAdapter extends RecyclerView.Adapter<DramaAdapter.Holder> {
    private final Context context;
    private final List<DramaItemBean> dramas;
    private final int layoutRes;

    public DramaAdapter(Context context, List<DramaItemBean> dramas, int layoutRes) {
        this.context = context;
        this.dramas = dramas;
        this.layoutRes = layoutRes;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView topic;
        final TextView introduce;

        Holder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_drama_title);
            topic = (TextView) itemView.findViewById(R.id.tv_drama_topic);
            introduce = (TextView) itemView.findViewById(R.id.tv_drama_introduce);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final DramaItemBean bean = dramas.get(position);
        // An empty or null drama id marks a blank cell. Its texts are set to empty strings instead
        // of being left alone, because holders are reused and a recycled holder would still show
        // another drama's text.
        boolean blank = TextUtils.isEmpty(bean.getDramaID());
        setText(holder.title, blank ? "" : bean.getDramaTitle());
        setText(holder.topic, blank ? "" : bean.getTopicTitle());
        setText(holder.introduce, blank ? "" : bean.getIntroduce());
        // A blank cell gets a null listener so that a reused holder loses the click of the drama
        // it showed before.
        holder.itemView.setOnClickListener(blank ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(DramaMakeActivity.createIntent(context, bean, null, 1, 0));
            }
        });
    }

    /**
     * Skips any view the given layout lacks, because findViewById returned null for it, and shows
     * null text as empty.
     */
    private static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text == null ? "" : text);
        }
    }

    @Override
    public int getItemCount() {
        return dramas.size();
    }
}
