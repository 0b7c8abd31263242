package com.soltarix.mktv.usercentre.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.Scrollable;
import com.soltarix.mktv.R;
import com.soltarix.mktv.common.adapter.BaseListAdapter;
import com.soltarix.mktv.common.fragment.ScrollTabFragment;
import com.soltarix.mktv.rank.model.RankCallBack;
import com.soltarix.mktv.rank.model.RankItemBean;
import com.soltarix.mktv.rank.model.RankModel;
import com.soltarix.mktv.usercentre.model.PeachListBean;
import com.soltarix.mktv.usercentre.model.PeachUser;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of PeachListActivity: the users who gave the most peaches to one user over a range
 * ("day" or "total"), best first, in an ObservableListView whose scrolling moves the page's header
 * (the activity is the ScrollCallbacks). A blank row as high as the header's scroll range sits on
 * top of the list, so the first entry starts below the header.
 */
abstract class PeachRankFragment extends ScrollTabFragment {

    /**
     * The ranking shows at most this many entries.
     */
    private static final int LIMIT = 50;

    private String userId;
    private ObservableListView listView;
    private TextView emptyView;
    private PeachAdapter adapter;
    private final ArrayList<PeachListBean> items = new ArrayList<PeachListBean>();
    private boolean loading;

    /**
     * The range asked of the server.
     */
    protected abstract String getRange();

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_peach_rank, container, false);
        listView = root.findViewById(R.id.peach_rank_list);
        emptyView = root.findViewById(R.id.peach_rank_empty);

        View spacer = new View(inflater.getContext());
        spacer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, scrollRange()));
        spacer.setClickable(true);
        listView.addHeaderView(spacer);

        adapter = new PeachAdapter(inflater.getContext());
        adapter.setItems(items);
        listView.setAdapter(adapter);
        listView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                ScrollTabFragment.ScrollCallbacks callbacks = callbacks();
                if (callbacks != null) {
                    callbacks.onScroll(scrollY, listView);
                }
            }

            @Override
            public void onDownMotionEvent() {
            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
            }
        });
        refreshData();
        return root;
    }

    private ScrollTabFragment.ScrollCallbacks callbacks() {
        Activity activity = getActivity();
        return activity instanceof ScrollTabFragment.ScrollCallbacks ? (ScrollTabFragment.ScrollCallbacks) activity : null;
    }

    private int scrollRange() {
        ScrollTabFragment.ScrollCallbacks callbacks = callbacks();
        return callbacks == null ? 0 : callbacks.getScrollRange();
    }

    /**
     * The list that moves the page's header; null before the view is made.
     */
    public Scrollable getScrollable() {
        return listView;
    }

    /**
     * Another tab moved the header to scrollY: this list follows, so the header stands at the same
     * place when this tab is shown. Below the range the list keeps its top entry in view.
     */
    public void onParentScroll(int scrollY, int scrollRange) {
        if (listView == null) {
            return;
        }
        View first = listView.getChildAt(0);
        if (first == null) {
            return;
        }
        int position = 0;
        int offset = scrollY;
        if (scrollRange < scrollY && first.getHeight() > 0) {
            position = scrollY / first.getHeight();
            offset = scrollY % first.getHeight();
        }
        listView.setSelectionFromTop(position, -offset);
    }

    /**
     * Asks again for the ranking; the answer replaces the list.
     */
    public void refreshData() {
        if (loading) {
            return;
        }
        int uid;
        try {
            uid = Integer.parseInt(userId);
        } catch (NumberFormatException e) {
            showItems(new ArrayList<PeachListBean>());
            return;
        }
        loading = true;
        new RankModel().getRankListByUserId(uid, getRange(), LIMIT, 0, new RankCallBack() {
            @Override
            public void loadDataSuccess(List<RankItemBean> rankItemBeanList) {
                loading = false;
                List<PeachListBean> beans = new ArrayList<PeachListBean>();
                if (rankItemBeanList != null) {
                    for (RankItemBean item : rankItemBeanList) {
                        beans.add(toPeach(item));
                    }
                }
                showItems(beans);
            }

            @Override
            public void loadDataFail(int code, String msg) {
                loading = false;
                showItems(items);
            }
        });
    }

    private static PeachListBean toPeach(RankItemBean item) {
        PeachUser user = new PeachUser();
        user.setObjectId(String.valueOf(item.getUid()));
        user.setNickname(item.getNick());
        user.setAvatar(item.getPhotoUrl());
        PeachListBean bean = new PeachListBean();
        bean.setUser(user);
        bean.setAmount(item.getPeachCount());
        return bean;
    }

    private void showItems(List<PeachListBean> beans) {
        if (beans != items) {
            items.clear();
            items.addAll(beans);
        }
        if (adapter == null) {
            return;
        }
        adapter.setItems(items);
        if (emptyView != null) {
            emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private static class PeachAdapter extends BaseListAdapter<ArrayList<PeachListBean>> {

        PeachAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutResId() {
            return R.layout.peach_list_item_view;
        }
    }
}
