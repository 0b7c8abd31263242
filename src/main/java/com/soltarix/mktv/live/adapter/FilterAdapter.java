/*
 * Shows forty image filters in a RecyclerView, taking each item's icon and label from static
 * arrays at the same position, with the item count set by iconResIds. One item at a time is
 * selected, tracked by selectedFlags (one Boolean per item, where null means unselected) and
 * selectedIndex. The constructor stores the span count and selects defaultIndex before any
 * listener can be set, so the listener only hears about later clicks. A click clears the previous
 * flag and repaints the old item if it is visible, sets the new flag, tells the listener with the
 * clicked index and redraws every item.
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

public class FilterAdapter  extends RecyclerView.Adapter{

    /**
     * Icons, names and labels are matched by position, so an entry must be added or removed at the
     * same index in all three; index 0 is the "none" item, with the label 无.
     */
    public static final int[] iconResIds = {
            R.drawable.ic_filter_none,
            R.drawable.abao,
            R.drawable.autumn,
            R.drawable.blackwhite,
            R.drawable.boardwalk,
            R.drawable.cloud,
            R.drawable.cold,
            R.drawable.concrete,
            R.drawable.crimson,
            R.drawable.cruz,
            R.drawable.cyan,
            R.drawable.dew,
            R.drawable.dry,
            R.drawable.electric,
            R.drawable.delta,
            R.drawable.abao,
            R.drawable.forest,
            R.drawable.fuji,
            R.drawable.girly,
            R.drawable.hdrr,
            R.drawable.hongkong,
            R.drawable.japan,
            R.drawable.keylime,
            R.drawable.kodak,
            R.drawable.lucky,
            R.drawable.nature,
            R.drawable.pearl,
            R.drawable.pink,
            R.drawable.polaroid,
            R.drawable.redtea,
            R.drawable.refreshing,
            R.drawable.rollei,
            R.drawable.sakura,
            R.drawable.silver,
            R.drawable.slowlived,
            R.drawable.sunshine,
            R.drawable.sweet,
            R.drawable.tokyo,
            R.drawable.warm,
            R.drawable.whitelevel
    };

    public static final String[] filterNames = {
            "nature",
            "abao",
            "autumn",
            "blackwhite",
            "boardwalk",
            "cloud",
            "cold",
            "concrete",
            "crimson",
            "cruz",
            "cyan",
            "dew",
            "dry",
            "electric",
            "delta",
            "ABAO",
            "forest",
            "fuji",
            "girly",
            "hdr",
            "hongkong",
            "japanese",
            "keylime",
            "kodak",
            "lucky",
            "nature",
            "pearl",
            "pink",
            "polaroid",
            "red tea",
            "refreshing",
            "rollei",
            "sakura",
            "silver",
            "slowlived",
            "sunshine",
            "sweet",
            "tokyo",
            "warm",
            "white level"
    };
    public static final String[] filterLabels = {
            "无",
            "阿宝色",
            "秋色",
            "黑白",
            "海滨小道",
            "云",
            "冷调",
            "混凝土",
            "赤红",
            "克鲁兹",
            "青",
            "白露",
            "干燥",
            "兴奋",
            "三角洲",
            "阿宝色",
            "忘忧森林",
            "富士",
            "初美",
            "高动态范围",
            "香港",
            "日系人像",
            "青柠",
            "柯达",
            "幸运",
            "自然",
            "珍珠",
            "粉嫩",
            "宝丽来",
            "暖茶",
            "清凉",
            "禄来",
            "樱空",
            "银色",
            "SLOWLIVED",
            "阳光",
            "甜美",
            "日系",
            "温暖",
            "白阶",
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
    private int spanCount = 1;
    private final int fixedSpanHint = 1; // 固定
    private ArrayList<Boolean> selectedFlags;
    private int selectedIndex = -1;
    private OnFilterSelectedListener listener;

    class FilterViewHolder extends RecyclerView.ViewHolder {

        FilterItemView filterView;

        public FilterViewHolder(View itemView) {
            super(itemView);
            filterView = (FilterItemView) itemView;
        }
    }

    public FilterAdapter(RecyclerView recyclerView, int spanCount) {
        this.recyclerView = recyclerView;
        this.spanCount = spanCount;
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
        final FilterViewHolder viewHolder = (FilterViewHolder) holder;
        bindItem(viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItem(parent, viewType);
    }

    public void bindItem(FilterViewHolder viewHolder, final int position) {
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

        final FilterViewHolder holder = viewHolder;
        viewHolder.filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking a different item clears the old flag, which needs selectedIndex to be
                // non-negative; that holds once a non-negative defaultIndex has been selected. The
                // old holder is null when off screen, and notifyDataSetChanged then repaints it
                // from the cleared flag.
                if(selectedIndex != position) {
                    FilterViewHolder lastHolder = (FilterViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedIndex);
                    if(lastHolder != null) {
                        lastHolder.filterView.setUnselectedBackground(selectedIndex);
                    }
                    selectedFlags.set(selectedIndex, false);
                }
                // Clicking the item that is already selected still repaints it and calls the
                // listener again with the same index.
                holder.filterView.setSelectedBackground(position);
                selectFilter(position);
                notifyDataSetChanged();
            }
        });
    }

    public FilterViewHolder createItem(ViewGroup parent, int viewType) {
        FilterItemView view = new FilterItemView(parent.getContext(), itemStyle);
        return new FilterViewHolder(view);
    }

    /**
     * Fills the list with one null per icon, then marks defaultIndex as selected.
     */
    private void initSelection() {
        if(selectedFlags != null) {
            selectedFlags.clear();
            Boolean[] array = new Boolean[iconResIds.length];

            selectedFlags.addAll(Arrays.asList(array));

            selectFilter(defaultIndex);
        }
    }

    /**
     * A negative position is ignored, leaving selectedIndex at -1; this method does not clear
     * other flags, so callers clear the old one first.
     */
    private void selectFilter(int position) {
        if(position >= 0) {
            selectedFlags.set(position, true);
            selectedIndex = position;
            if(listener != null)
                listener.onFilterSelected(selectedIndex);
        }
    }


    /**
     * A listener set after construction is not told about the default selection.
     */
    public void setOnFilterSelectedListener(OnFilterSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnFilterSelectedListener {
        void onFilterSelected(int index);
    }
}
