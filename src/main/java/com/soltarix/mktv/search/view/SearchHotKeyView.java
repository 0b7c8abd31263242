/*
 * Compound view that shows a titled flow of keyword chips, used both for search history and for
 * hot keys. It inflates its layout, wires a RecyclerView with a FlowLayoutManager and a
 * HotKeyAdapter, and starts hidden. setData picks the title and clean button by type and shows the
 * view only when there are keys. Taps are reported by position only, so the owner must keep its
 * own list in the same order to map a position back to a key.
 */
package com.soltarix.mktv.search.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.search.adapter.HotKeyAdapter;
import com.soltarix.mktv.search.model.HotKeyBean;
import com.soltarix.mktv.view.recyclerview.RecyclerViewBuilder;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class SearchHotKeyView extends LinearLayout {

    /**
     * Empty list handed to the adapter at setup; later data arrives through adapter.setData.
     */
    private List<HotKeyBean> hotKeys = new ArrayList<>();

    private TextView titleView;
    private ImageView cleanView;
    private RecyclerView recyclerView;
    private HotKeyAdapter adapter;

    private OnHotKeyClickListener itemClickListener;
    private OnCleanHistoryListener cleanListener;

    public SearchHotKeyView(Context context) {
        super(context);
        init();
    }

    public SearchHotKeyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchHotKeyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnItemClickListener(OnHotKeyClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    public void setOnCleanHistoryListener(OnCleanHistoryListener historyListener) {
        this.cleanListener = historyListener;
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.search_hotkey_view, this);
        bindViews();
    }

    private void bindViews() {
        titleView = (TextView) ViewUtils.findView(this, R.id.tv_title);
        cleanView = (ImageView) ViewUtils.findView(this, R.id.iv_clean);
        recyclerView = (RecyclerView) ViewUtils.findView(this, R.id.recycle_view);
        setupRecycler();
        // The view stays hidden until setData receives at least one key.
        setVisibility(GONE);

        // The lambda reads cleanListener at click time, so the listener can be set after
        // construction, as long as that happens before the first click.
        cleanView.setOnClickListener(v -> cleanListener.onCleanClick());
    }

    private void setupRecycler() {
        adapter = new HotKeyAdapter(hotKeys, R.layout.hot_key_item);

        FlowLayoutManager layoutManager = new FlowLayoutManager();
        // Auto-measure lets the flow layout size the RecyclerView to its chips.
        layoutManager.setAutoMeasureEnabled(true);
        new RecyclerViewBuilder.Builder()
                .withDefaults()
                .setRecyclerView(recyclerView)
                .setLayoutManager(layoutManager)
                .setAdapter(adapter)
                .setOnItemClickListener((view, position) -> itemClickListener.onClick(position));
    }

    /**
     * type 10 shows the search history, 11 the hot keys.
     */
    public void setData(List<HotKeyBean> keys, int type) {
        // Any type other than 10 or 11 leaves the title and clean button as they were and only
        // replaces the data.
        if (type == 10) {
            titleView.setText("搜索历史");
            cleanView.setVisibility(VISIBLE);
        } else if (type == 11) {
            titleView.setText("热门搜索");
            cleanView.setVisibility(GONE);
        }
        adapter.setData(keys);
        // keys must not be null. An empty list hides the whole view; for example, a history of 0
        // entries shows nothing, and 1 entry shows the section.
        if (keys.size() <= 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    public interface OnCleanHistoryListener {
        void onCleanClick();
    }

    public interface OnHotKeyClickListener {
        void onClick(int position);
    }
}
