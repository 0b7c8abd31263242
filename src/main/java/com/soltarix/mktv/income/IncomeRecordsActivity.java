/*
 * Shows income records as a paged list. onCreate creates the presenter, builds the views and asks
 * for the first page with offset records.size(), which is 0. showIncomeRecords appends each page
 * to records, the list the adapter shares, and decides whether scrolling to the end may request
 * more. Each further request from loadMore uses the current list size as its offset and is gated
 * by isLoading. showError clears isLoading so a later scroll can try again.
 */
package com.soltarix.mktv.income;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.income.adapter.IncomeRecordAdapter;
import com.soltarix.mktv.income.model.CashRecord;
import com.soltarix.mktv.income.model.IncomeRecord;
import com.soltarix.mktv.income.presenter.IncomeRecordContract;
import com.soltarix.mktv.income.presenter.IncomeRecordPresenter;
import com.soltarix.mktv.util.AccountHelper;
import com.soltarix.mktv.util.NumberFormatUtil;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.soltarix.mktv.view.LoadMoreView;
import com.soltarix.mktv.view.recyclerview.RecyclerViewBuilder;
import com.soltarix.mktv.view.recyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 收益记录
 */
public class IncomeRecordsActivity extends BaseCompatActivity implements IncomeRecordContract.IncomeRecordView {
    private XRecyclerView recyclerView;
    private RecyclerViewBuilder recyclerViewBuilder;
    private TextView peachCountText;
    private LinearLayout recordsView;
    private LinearLayout emptyLayout;
    private TextView titleText;
    private ImageView backView;
    private LoadMoreView loadMoreView;
    /**
     * Set to true in loadMore and cleared by resetLoadMore or showError, so only one load-more
     * request is outstanding at a time.
     */
    private boolean isLoading;
    private IncomeRecordAdapter adapter;
    private IncomeRecordPresenter presenter;

    /**
     * Passed by reference to the adapter, so adding pages here and calling notifyDataSetChanged
     * shows them. Its size is also the offset for the next request.
     */
    private List<IncomeRecord.ListBean> records = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_records);
        presenter = new IncomeRecordPresenter(this);
        initViews();
        loadData();
    }

    private void initViews() {
        backView = ViewUtils.findView(this, R.id.iv_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = ViewUtils.findView(this, R.id.tv_title);
        peachCountText = ViewUtils.findView(this, R.id.peach_count);
        recyclerView = ViewUtils.findView(this, R.id.recycler_view);
        recordsView = ViewUtils.findView(this, R.id.records_view);
        emptyLayout = ViewUtils.findView(this, R.id.empty_layout);
        loadMoreView = new LoadMoreView(getContext());
        loadMoreView.setVisibility(View.GONE);
        recyclerView.setFootView(loadMoreView);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                if (!isLoading) {
                    loadMore();
                }
            }
        });
        initRecyclerView();
    }

    private void initRecyclerView() {
        adapter = new IncomeRecordAdapter(records, R.layout.income_record_item);
        // The builder is made only once, guarded by the null check. Its adapter is the one created
        // above from the shared records list.
        if (recyclerViewBuilder == null) {
            recyclerViewBuilder = new RecyclerViewBuilder.Builder().setOrientation(1)
                    .setLayoutType(RecyclerViewBuilder.LayoutType.LinearLayout).build()
                    .attachTo(recyclerView).setAdapter(adapter);
        }
    }

    private void loadData() {
        showLoading("");
        // The first load uses the full-screen loading view. Later pages use the footer loader in
        // loadMore.
        presenter.loadIncomeRecords(records.size());
    }

    private void loadMore() {
        isLoading = true;
        loadMoreView.showLoading();
        presenter.loadIncomeRecords(records.size());
    }

    private void showNoMore() {
        recyclerView.setNoMore(true);
        loadMoreView.hide();
    }

    /**
     * 恢复下拉加载的正常状态
     */
    private void resetLoadMore() {
        isLoading = false;
        loadMoreView.showLoadComplete();
    }

    /**
     * 是否显示记录列表
     *
     * @param hasRecords 有记录时为 true
     */
    public void showContent(boolean hasRecords) {
        // Switching between the list and the empty view also swaps the title colour and back icon
        // to suit the background behind them.
        if (hasRecords) {
            emptyLayout.setVisibility(View.GONE);
            recordsView.setVisibility(View.VISIBLE);
            titleText.setTextColor(getResources().getColor(R.color.G7));
            backView.setImageResource(R.drawable.common_whiteback);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            recordsView.setVisibility(View.GONE);
            titleText.setTextColor(getResources().getColor(R.color.G1));
            backView.setImageResource(R.drawable.common_back);
        }
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, IncomeRecordsActivity.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 收益记录信息
     *
     * @param incomeRecord 收益记录
     */
    @Override
    public void showIncomeRecords(IncomeRecord incomeRecord) {
        dismissLoading();
        // Each successful response posts an IndexedValue of 107 with "false" on EventBus before
        // the records are handled.
        EventBus.getDefault().post(new IndexedValues.IndexedValue<>(107, "false"));
        // A total of 0 shows the empty view and appends nothing. The total is read from every
        // response, including later pages.
        if (0 == incomeRecord.getTotal_number()) {
            showContent(false);
        } else {
            showContent(true);
            // The header shows the account's count from AccountHelper divided by 100, not a value
            // taken from this response.
            peachCountText.setText(NumberFormatUtil.formatDecimal(AccountHelper.getPeachCount() / 100));
            records.addAll(incomeRecord.getList());
            adapter.notifyDataSetChanged();
            //本次返回的数量等于总数时，没有更多数据
            if (incomeRecord.getList().size() == incomeRecord.getTotal_number()) {
                showNoMore();
            } else {
                resetLoadMore();
                // If pages of 10, 10 and 5 arrive for a total of 25, none of them equals 25, so
                // loading stops only when a later page comes back empty.
                if (0 == incomeRecord.getList().size()) {
                    showNoMore();
                }
            }
        }
    }

    @Override
    public void showCashRecords(CashRecord cashRecord) {
    }

    @Override
    public void showError(int error_no, String error_msg) {
        // Both the full-screen loading view and the loading flag are cleared, and the footer is
        // left in its current state.
        dismissLoading();
        isLoading = false;
        if (!TextUtils.isEmpty(error_msg)) {
            ToastUtils.showMessage(error_msg);
        }
    }
}
