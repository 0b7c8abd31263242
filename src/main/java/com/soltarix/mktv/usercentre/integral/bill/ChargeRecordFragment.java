/*
 * Shows the user's charge records as a paged list with pull-to-refresh and scroll-to-load-more.
 * The base class calls initView once, and calls fetchData when the fragment is visible and on each
 * pull. fetchData restarts at page 1, and loadMore moves to the next page. BillPresenter answers
 * through onRecordsLoaded or onBillError. Both callbacks end the refresh and load-more states and
 * correct page, which is shared with isLoadingMore and the records list held by the adapter.
 */
package com.soltarix.mktv.usercentre.integral.bill;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.usercentre.adapter.ChargeRecordAdapter;
import com.soltarix.mktv.usercentre.model.ChargeRecord;
import com.soltarix.mktv.usercentre.model.ConsumeBill;
import com.soltarix.mktv.usercentre.profile.BillCallbacks;
import com.soltarix.mktv.usercentre.profile.BillPresenter;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.view.LoadMoreView;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.soltarix.mktv.view.recyclerview.XRecyclerView;
import com.soltarix.mktv.view.recyclerview.adapter.SingleLayoutAdapter;
import com.soltarix.mktv.view.recyclerview.RecyclerViewBuilder;

import java.util.ArrayList;

public class ChargeRecordFragment extends RefreshFragment implements BillCallbacks.BillListener {
    private LinearLayout emptyLayout;
    private XRecyclerView xRecyclerView;
    protected RecyclerViewBuilder recyclerHelper;
    protected LoadMoreView loadMoreView;
    private BillPresenter presenter;
    private SingleLayoutAdapter adapter;

    private ProgressBar progressBar;
    private LinearLayout noSignalLayout;
    private TextView emptyTipsTextView;

    /**
     * One-based page number. Page 1 clears the list and shows the centre spinner; later pages
     * append rows and use the footer.
     */
    private int page = 1;
    /**
     * Blocks a second load-more until onLoadComplete clears it after a success or an error.
     */
    private boolean isLoadingMore = false;
    /**
     * The same list object the adapter is built with; onRecordsLoaded fills it and then passes it
     * to the adapter again.
     */
    private ArrayList<ChargeRecord> records = new ArrayList<>();

    @Override
    public void initView(View contentView) {
        progressBar = ViewUtils.findView(contentView, R.id.ProgressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.C17), PorterDuff.Mode.SRC_IN);
        // Hidden until requestRecords asks for page 1.
        progressBar.setVisibility(View.GONE);
        emptyLayout = ViewUtils.findView(contentView, R.id.record_empty_layout);
        emptyTipsTextView = ViewUtils.findView(contentView, R.id.record_empty_tips);
        noSignalLayout = ViewUtils.findView(contentView, R.id.ll_no_signal);
        loadMoreView = new LoadMoreView(getContext());
        loadMoreView.setVisibility(View.GONE);
        xRecyclerView = ViewUtils.findView(contentView, R.id.recycle_view);
        // The footer shows load-more progress below the last row.
        xRecyclerView.setFootView(loadMoreView);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                // Ignores the scroll trigger while a load-more request is still pending.
                if (!isLoadingMore) {
                    loadMore();
                }
            }
        });
        emptyTipsTextView.setText("暂无充值记录");
        adapter = new ChargeRecordAdapter(records, R.layout.usercentre_item_charge_record_new);
        initRecyclerHelper();
        presenter = new BillPresenter(this);
    }

    private void initRecyclerHelper() {
        // Built only once, so the adapter stays bound to xRecyclerView for the fragment's
        // lifetime.
        if (recyclerHelper == null) {
            recyclerHelper = new RecyclerViewBuilder.Builder().setSpanCount(1)
                    .setLayoutType(RecyclerViewBuilder.LayoutType.LinearLayout)
                    .build().bind(xRecyclerView).setAdapter(adapter);
        }
    }

    private void requestRecords() {

        // The empty layout is hidden before each request; onRecordsLoaded shows it again only for
        // an empty page 1.
        emptyLayout.setVisibility(View.GONE);
        if (1 == page) {
            progressBar.setVisibility(View.VISIBLE);
        }
        presenter.loadChargeRecords(page);
    }

    private void loadMore() {
        // There is no load-more before the first page has produced rows.
        if (records == null || records.size() == 0) return;
        isLoadingMore = true;
        loadMoreView.showLoading();
        // The page is raised before the request; onRecordsLoaded (on a null list) and onBillError
        // lower it again, so the next scroll retries the same page.
        page++;
        requestRecords();
    }

    @Override
    public int getLayoutId() {
        return R.layout.diamond_record_fragment_layout;
    }

    @Override
    public void fetchData() {
        // A refresh always restarts from the first page, and onRecordsLoaded then replaces the
        // list.
        page = 1;
        requestRecords();
    }

    @Override
    public View getContentView() {
        return xRecyclerView;
    }


    private void onLoadComplete() {
        isLoadingMore = false;
        xRecyclerView.resetNoMore();
    }

    @Override
    public void onRecordsLoaded(ArrayList<ChargeRecord> list) {
        // The check uses page as it is now, so a refresh that arrives at page 1 replaces earlier
        // rows instead of adding to them.
        if (1 == page) {
            records.clear();
        }
        if (null != list) {
            records.addAll(list);
        } else if (page > 1) {
            page--;
            if (page < 1) page = 1;
        }
        adapter.setData(records);
        progressBar.setVisibility(View.GONE);
        // When offline the no-signal layout is shown whatever rows are already listed, and the
        // empty layout is hidden.
        if (!AppUtils.isNetworkConnected()) {
            noSignalLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            noSignalLayout.setVisibility(View.GONE);
            if (1 == page
                    && (records == null || records.size() == 0)) {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
        // Ends the pull-to-refresh animation and clears the load-more flag, whichever of the two
        // started the request.
        refreshComplete();
        onLoadComplete();

    }

    /**
     * Left empty; this fragment only asks the presenter for charge records.
     */
    @Override
    public void onBillLoaded(ConsumeBill consumeBill) {

    }

    @Override
    public void onBillError(String error) {
        ToastUtils.showMessage(error);
        progressBar.setVisibility(View.GONE);
        // On failure of a later page the page number is rolled back so the same page is asked for
        // again; page 1 stays at 1.
        if (page > 1) page--;
        refreshComplete();
        onLoadComplete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the presenter and drops the field, so later callbacks cannot go through this
        // fragment's presenter.
        if (presenter != null) {
            presenter.clear();
            presenter = null;
        }
    }
}
