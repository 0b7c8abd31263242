/*
 * Shows a fixed list of ten beauty presets in a RecyclerView, taking each item's icon and label
 * from static arrays at the same position, with the item count set by iconResIds. One item at a
 * time is selected, tracked by selectedFlags (one Boolean per item, where null means unselected)
 * and selectedIndex. The constructor selects defaultIndex before any listener can be set, so the
 * listener only hears about later clicks. A click clears the old flag, sets the new one, tells the
 * listener and redraws every item.
 */
package com.soltarix.mktv.live.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.live.view.FilterItemView;

import java.util.ArrayList;
import java.util.Arrays;

public class BeautyAdapter extends RecyclerView.Adapter {
    /**
     * Icons, names and labels are matched by position, so an entry must be added or removed at the
     * same index in all three; index 0 is the "none" item.
     */
    public static final int[] iconResIds = {
            R.drawable.ic_filter_none,
            R.drawable.electric,
            R.drawable.hdrr,
            R.drawable.nature,
            R.drawable.pink,
            R.drawable.redtea,
            R.drawable.refreshing,
            R.drawable.sakura,
            R.drawable.sweet,
            R.drawable.warm,
    };

    public static final String[] filterNames = {
            "",
            "landiao",//蓝调
            "qingliang",//清亮
            "qingxin",//清新
            "meibai",//美白
            "rixi",//日系
            "fennen",//粉嫩
            "langman",//浪漫
            "weimei",//唯美
            "huaijiu",//怀旧
    };
    public static final String[] filterLabels = {
            "无",
            "蓝调",
            "清亮",
            "清新",
            "美白",
            "日系",
            "粉嫩",
            "浪漫",
            "唯美",
            "怀旧",
    };

    /**
     * Static and read only by initSelection during construction, so a change affects adapters
     * created afterwards, not existing ones.
     */
    public static int defaultIndex = 0;

    /**
     * Passed to each FilterItemView when it is created, so it must be set before the RecyclerView
     * creates its items.
     */
    public int itemStyle = LinearLayout.VERTICAL;

    private RecyclerView recyclerView;
    private ArrayList<Boolean> selectedFlags;
    private int selectedIndex = -1;
    private OnBeautySelectedListener listener;

    public BeautyAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        selectedFlags = new ArrayList<>();
        initSelection();
    }

    public void setItemStyle(int itemStyle) {
        this.itemStyle = itemStyle;
    }

    @Override
    public int getItemCount() {
        return iconResIds.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final BeautyViewHolder viewHolder = (BeautyViewHolder) holder;
        bindItem(viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItem(parent, viewType);
    }

    public void bindItem(BeautyViewHolder viewHolder, final int position) {
        // The label uses the same wrapped index as the icon, so filterLabels must be at least as
        // long as iconResIds.
        viewHolder.filterView.setItemIcon(iconResIds[position % iconResIds.length]);
        viewHolder.filterView.setItemText(filterLabels[position % iconResIds.length]);

        // Entries are null until first selected, and null counts as unselected.
        if (selectedFlags.get(position) != null && selectedFlags.get(position)) {
            viewHolder.filterView.setSelectedBackground(position);
        } else {
            viewHolder.filterView.setUnselectedBackground(position);
        }

        final BeautyViewHolder holder = viewHolder;
        viewHolder.filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On a different item, the old item's visible holder is repainted directly and its
                // flag cleared; the holder is null when that item is off screen, and
                // notifyDataSetChanged then repaints it from the cleared flag.
                if(selectedIndex != position) {
                    BeautyViewHolder lastHolder = (BeautyViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedIndex);
                    if(lastHolder != null) {
                        lastHolder.filterView.setUnselectedBackground(selectedIndex);
                    }
                    selectedFlags.set(selectedIndex, false);
                }
                holder.filterView.setSelectedBackground(position);
                selectBeauty(position);
                notifyDataSetChanged();
            }
        });
    }

    public BeautyViewHolder createItem(ViewGroup parent, int viewType) {
        FilterItemView view = new FilterItemView(parent.getContext(), itemStyle);
        return new BeautyViewHolder(view);
    }

    /**
     * Fills the list with one null per icon, then marks defaultIndex as selected.
     */
    private void initSelection() {
        if(selectedFlags != null) {
            selectedFlags.clear();
            Boolean[] array = new Boolean[iconResIds.length];

            selectedFlags.addAll(Arrays.asList(array));

            selectBeauty(defaultIndex);
        }
    }

    /**
     * A negative position is ignored, leaving selectedIndex at -1; this method does not clear
     * other flags, so callers clear the old one first.
     */
    private void selectBeauty(int position) {
        if(position >= 0) {
            selectedFlags.set(position, true);
            selectedIndex = position;
            if(listener != null)
                listener.onBeautySelected(selectedIndex);
        }
    }


    public void setOnBeautySelectedListener(OnBeautySelectedListener listener) {
        this.listener = listener;
    }

    public interface OnBeautySelectedListener {
        void onBeautySelected(int index);
    }

    class BeautyViewHolder extends RecyclerView.ViewHolder {

        FilterItemView filterView;

        public BeautyViewHolder(View itemView) {
            super(itemView);
            filterView = (FilterItemView) itemView;
        }

    }
}
