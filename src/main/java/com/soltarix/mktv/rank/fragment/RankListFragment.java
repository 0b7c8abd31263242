/*
 * Shows one ranking list fetched through RankPresenter. initView reads the type, range and userId
 * arguments, sets up the empty-state texts, the RecyclerView with a hidden footer and a
 * RankAdapter, and creates the presenter. fetchData clears the list and asks the presenter for the
 * ranking, by type and range or, when a userId was given, by user. The result arrives in
 * onRankLoaded or onRankFailed, and both first end the loading state.
 */
package com.soltarix.mktv.rank.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.rank.adapter.RankAdapter;
import com.soltarix.mktv.rank.adapter.RankItemDelegate;
import com.soltarix.mktv.rank.model.RankItemBean;
import com.soltarix.mktv.rank.presenter.RankContract;
import com.soltarix.mktv.rank.presenter.RankPresenter;
import com.soltarix.mktv.usercentre.integral.bill.RefreshFragment;
import com.soltarix.mktv.view.LoadMoreView;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.soltarix.mktv.view.recyclerview.XRecyclerView;
import com.soltarix.mktv.view.recyclerview.adapter.SingleTypeAdapter;
import com.soltarix.mktv.view.recyclerview.RecyclerViewBuilder;

import java.util.ArrayList;
import java.util.List;

public class RankListFragment extends RefreshFragment implements RankContract.RankView {

    private RankPresenter presenter;
    private List<RankItemBean> items = new ArrayList<>();

    private String rankType = "anchor";
    private String rankRange = "day";
    /**
     * Selects the query in loadRank: -1 means ranking by type, any other value means ranking for
     * that user.
     */
    private int userId;

    private LinearLayout emptyLayout;
    private TextView emptyTips;
    private ImageView emptyImage;
    private XRecyclerView recyclerView;
    protected RecyclerViewBuilder recyclerHelper;
    private SingleTypeAdapter listAdapter;
    protected LoadMoreView loadMoreView;
    private boolean loading = false;

    @Override
    public int getLayoutId() {
        return R.layout.rank_fragment;
    }

    @Override
    public void initView(View view) {
        Bundle args = getArguments();
        if (null != args){
            rankType = args.getString("type", "anchor");
            rankRange = args.getString("range", "day");
            // If the arguments carry no userId, getInt returns -1, which selects the type-based
            // query.
            userId = args.getInt("userId", -1);
        }

        emptyLayout = (LinearLayout) ViewUtils.findView(view, R.id.record_empty_layout);
        emptyTips = (TextView) ViewUtils.findView(view, R.id.record_empty_tips);
        emptyImage = (ImageView) ViewUtils.findView(view, R.id.record_empty_img);

        loadMoreView = new LoadMoreView(getContext());
        // The footer is attached to the list but starts hidden.
        loadMoreView.setVisibility(View.GONE);

        recyclerView = (XRecyclerView) ViewUtils.findView(view, R.id.recycle_view);
        recyclerView.setFootView(loadMoreView);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                if (loading)
                    return;
            }
        });

        listAdapter = new RankAdapter(items, new RankItemDelegate());
        listAdapter.setHasStableIds(true);

        // Without a userId, type "user" gets one prompt and any other type gets the other. The tab
        // pages here pass "anchor" or "fans", so they get the second text. With a userId, a third
        // text is used, and all three cases show the same image.
        if (null != rankType){
            if (-1 == userId){
                emptyImage.setImageResource(R.drawable.common_empty);
                if (rankType.equals("user"))
                    emptyTips.setText("快来做第一个壕气粉丝吧");
                else
                    emptyTips.setText("快送礼推你家主播上榜吧");
            } else {
                emptyImage.setImageResource(R.drawable.common_empty);
                emptyTips.setText("熏疼，还没收到礼物呢");
            }
        }

        // Must run after recyclerView and listAdapter are assigned, because the builder attaches
        // both. The null check keeps the first helper if initView runs again.
        initRefreshHeader();

        presenter = new RankPresenter(this);
    }

    private void initRefreshHeader(){
        if (recyclerHelper == null){
            recyclerHelper = new RecyclerViewBuilder
                    .Builder()
                    .setSpanCount(1)
                    .setLayoutType(RecyclerViewBuilder.LayoutType.LinearLayout)
                    .build()
                    .setRecyclerView(recyclerView)
                    .setAdapter(listAdapter);
        }
    }

    @Override
    public void fetchData() {
        // Clearing first makes a fetch replace the list, because onRankLoaded appends to items.
        items.clear();
        loadRank();
    }

    private void loadRank(){
        // The empty state stays hidden while a request is running, and onRankLoaded shows it again
        // only if the list ends up empty.
        emptyLayout.setVisibility(View.GONE);
        if (-1 == userId)
            presenter.loadRankByType(rankType, rankRange, 0, 0);
        else
            presenter.loadRankByUserId(userId, rankRange, 0, 0);
    }

    @Override
    public void onRankLoaded(List<RankItemBean> rankItemBeans) {
        finishLoading();
        // New results are appended to items. The adapter is updated when the whole list is empty
        // or the batch brought data. Example: items empty and a batch of 0 shows the empty layout
        // with an empty list; 20 items and a batch of 0 leaves the adapter unchanged.
        items.addAll(rankItemBeans);
        if (items.size() == 0 || rankItemBeans.size() != 0) {
            // The adapter receives a new list, so it does not hold the items field itself.
            List<RankItemBean> copy = new ArrayList<>();
            copy.addAll(items);
            if (copy.size() == 0)
                emptyLayout.setVisibility(View.VISIBLE);
            listAdapter.setData(copy);
        }
    }

    @Override
    public void onRankFailed(int code, String desc) {
        finishLoading();
        // On failure the current list stays as it is, the empty layout stays hidden, and only the
        // message is shown.
        ToastUtils.showMessage(desc);
    }

    @Override
    public View getContentView() {
        return recyclerView;
    }

    private void finishLoading(){
        // Clears the flag, ends the refresh state through RefreshFragment, and resets
        // XRecyclerView's no-more state so it can load again.
        loading = false;
        refreshComplete();
        recyclerView.resetNoMore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is null if initView never ran.
        if (presenter != null)
            presenter.detach();
    }
}
