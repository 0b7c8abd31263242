/*
 * Shows viewers in a horizontal list and keeps that list ordered as viewers join and leave. The
 * layout and adapter are created in the constructors, and the RecyclerView is bound to the adapter
 * in onFinishInflate. setViewerList supplies the list that addViewer and removeViewer then change
 * in place before refreshing the adapter, so addViewer needs it to have been called first.
 * addViewer skips viewers already present, caps the list at 50 by dropping the last entry, and
 * places a newcomer among the first three positions by wealth priority and level.
 */
package com.soltarix.mktv.live.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.layoutmanager.LinearLayoutManagerWrapper;
import com.soltarix.mktv.common.util.WealthUtil;
import com.soltarix.mktv.home.model.Level;
import com.soltarix.mktv.live.adapter.WatcherAdapter;
import com.soltarix.mktv.live.model.BaseViewer;
import com.soltarix.mktv.play.model.WatcherList;
import com.soltarix.mktv.util.LogUtils;

import java.util.List;

public class ViewerListView extends RelativeLayout {
    private WatcherAdapter adapter;
    private RecyclerView recyclerView;
    private WatcherList viewers;
    private final String TAG = ViewerListView.class.getSimpleName();

    public ViewerListView(Context context) {
        super(context);
        initView();
    }

    public ViewerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManagerWrapper linearLayoutManager = new LinearLayoutManagerWrapper(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setAdapter(adapter);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.live_viewer_list_view, this);

        // Created before onFinishInflate runs, so initRecyclerView can attach it.
        adapter = new WatcherAdapter(getContext());
    }

    public void setViewerList(WatcherList list) {
        viewers = list;
        // This list object is the one addViewer and removeViewer later modify in place.
        adapter.setWatchers(viewers);
    }

    public void addViewer(BaseViewer viewer) {
        // Duplicates are detected with contains, so they depend on BaseViewer's equals.
        if (!viewers.contains(viewer)) {
            if (viewers.size() >= 50) {
                // Dropping the last entry first keeps the list at 50 or fewer: a full list of 50
                // goes to 49, then the new viewer makes 50.
                int removePosition = viewers.size() - 1;
                viewers.remove(removePosition);
            }

            int index = findInsertIndex(viewer);
            LogUtils.logError(TAG, "index = " + index + ", size = " + viewers.size());
            viewers.add(index, viewer);
            adapter.notifyDataSetChanged();
        }
    }

    // Only the first three positions are considered: a viewer with wealth priority goes before the
    // first viewer of a lower wealth level, any other viewer before the first viewer without priority.
    private int findInsertIndex(BaseViewer viewer) {
        // Stays -1 unless the priority branch runs, and common_index stays -1 unless the other
        // branch runs, so only one of them can decide the result.
        int wealth_index = -1;
        Level observerWealth = viewer.getLevel();
        List<BaseViewer> firsThree;
        if (viewers.size() >= 3) {
            // subList is a view of the first three entries and is only read here.
            firsThree = viewers.subList(0, 3);
        } else {
            firsThree = viewers;
        }

        boolean is_seted = false;
        if (observerWealth != null && "1".equals(observerWealth.getWealth_has_priority())) {
            // Priority example: a level 5 newcomer facing priority viewers of level 8 then 3
            // passes index 0 because 5 < 8 and is inserted at index 1. A viewer with a null level,
            // without priority, or with an equal or lower level stops the search at its own index.
            int wealth_level = WealthUtil.parseInt(observerWealth.getWealth_level());
            for (int i = 0; i < firsThree.size(); i++) {
                Level wealth = firsThree.get(i).getLevel();
                if (wealth != null) {
                    wealth_index = priorityIndex(wealth_level, wealth, i);
                } else {
                    wealth_index = i;
                }

                if (-1 != wealth_index) {
                    break;
                }
            }
            is_seted = true;
        }

        int common_index = -1;
        if (!is_seted) {
            // Example: with priority, priority, then a viewer without priority, the newcomer goes
            // to index 2; a null level also counts as no priority.
            for (int i = 0; i < firsThree.size(); i++) {
                Level common = firsThree.get(i).getLevel();
                if (common != null) {
                    if (!"1".equals(common.getWealth_has_priority())) {
                        common_index = i;
                    }
                } else {
                    common_index = i;
                }

                if (-1 != common_index) {
                    break;
                }
            }
        }

        if (-1 != common_index) {
            return common_index;
        } else if (-1 != wealth_index) {
            return wealth_index;
        } else {
            // With no stopping point in the first three, e.g. three higher-level priority viewers,
            // the newcomer goes to index 3, or to the end of a shorter list; an empty list gives
            // 0.
            return firsThree.size();
        }
    }

    /**
     * Returns -1 to skip an existing viewer only when it has priority and a strictly higher level;
     * an equal level returns index, so the newcomer goes ahead of it.
     */
    private int priorityIndex(int wealthLevel, Level wealth, int index) {
        return "1".equals(wealth.getWealth_has_priority()) && wealthLevel < WealthUtil.parseInt(wealth.getWealth_level()) ? -1 : index;
    }

    public void removeViewer(int objectId) {
        if (viewers != null) {
            // Walks backwards so removing an entry does not shift the entries still to be checked;
            // every viewer with the given id is removed.
            for (int i = viewers.size() - 1; i >= 0; i--) {
                BaseViewer current = viewers.get(i);
                if (current.getObjectId() == objectId) {
                    viewers.remove(i);
                }
            }

            // The adapter is refreshed even when nothing matched.
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnItemClickLitener(WatcherAdapter.OnViewerClickListener clickListener) {
        adapter.setClickListener(clickListener);
    }
}
