/*
 * Shows the user's withdrawal records page by page. Each request passes the number of records
 * already held to the presenter as the offset. Its showCashRecords callback appends the returned
 * list, shows the total amount, and then either marks the list finished or allows more loading. A
 * total of zero swaps the list for the empty layout.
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
import com.soltarix.mktv.income.adapter.CashRecordAdapter;
import com.soltarix.mktv.income.model.CashRecord;
import com.soltarix.mktv.income.model.IncomeRecord;
import com.soltarix.mktv.income.presenter.IncomeRecordContract;
import com.soltarix.mktv.income.presenter.IncomeRecordPresenter;
import com.soltarix.mktv.view.LoadMoreView;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.soltarix.mktv.view.recyclerview.XRecyclerView;
import com.soltarix.mktv.view.recyclerview.RecyclerViewBuilder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 提现记录
 */

public class CashRecordsActivity extends BaseCompatActivity implements IncomeRecordContract.IncomeRecordView {

    private TextView titleView;
    private TextView totalCountView;
    /**
     * The adapter is built on this list and each response is appended to it. Its size is the
     * offset for the next request.
     */
    private List<CashRecord.ListBean> records = new ArrayList<>();

    private XRecyclerView recyclerView;
    private CashRecordAdapter recordAdapter;
    private RecyclerViewBuilder listHelper;
    private LoadMoreView footView;
    private IncomeRecordPresenter presenter;

    /**
     * Set when a next page is requested and cleared on completion or error. It keeps scrolling
     * from starting a second request while one is in flight.
     */
    private boolean loading;
    private ImageView backButton;

    private LinearLayout recordsLayout;
    private LinearLayout emptyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_records);
        presenter = new IncomeRecordPresenter(this);
        initViews();
        loadFirstPage();
    }

    private void initViews() {
        backButton = ViewUtils.findView(this, R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = ViewUtils.findView(this, R.id.tv_title);
        totalCountView = ViewUtils.findView(this, R.id.cash_total_count);
        recyclerView = ViewUtils.findView(this, R.id.recycler_view);
        recordsLayout = ViewUtils.findView(this, R.id.records_view);
        emptyLayout = ViewUtils.findView(this, R.id.empty_layout);
        footView = new LoadMoreView(getContext());
        // The footer stays hidden until loadNextPage first shows its loading state.
        footView.setVisibility(View.GONE);
        recyclerView.setFootView(footView);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                if (!loading) {
                    loadNextPage();
                }
            }
        });
        initRecordList();
    }

    private void initRecordList() {
        recordAdapter = new CashRecordAdapter(records, R.layout.cash_record_item);
        // The builder is created only once, so calling this again would replace only the adapter
        // field.
        if (listHelper == null) {
            listHelper = new RecyclerViewBuilder.Builder()
                    .setOrientation(1)
                    .setLayoutType(RecyclerViewBuilder.LayoutType.LinearLayout)
                    .build()
                    .setRecyclerView(recyclerView)
                    .setAdapter(recordAdapter);
        }
    }

    private void loadFirstPage() {
        showLoading("");
        // The list is empty at this point, so the first request always uses offset 0.
        presenter.loadCashRecords(records.size());
    }

    private void loadNextPage() {
        loading = true;
        footView.showLoading();
        // Continues from what is already loaded; with 20 records held, the request passes 20.
        presenter.loadCashRecords(records.size());
    }

    private void onLoadComplete() {
        loading = false;
        footView.showLoadComplete();
    }

    private void showNoMore() {
        recyclerView.setNoMore(true);
        footView.hide();
    }

    /**
     * Besides swapping the two layouts, it changes the title colour and back icon to match
     * whichever layout is shown.
     */
    public void updateEmptyState(boolean showRecords) {
        if (showRecords) {
            emptyLayout.setVisibility(View.GONE);
            recordsLayout.setVisibility(View.VISIBLE);
            titleView.setTextColor(getResources().getColor(R.color.G7));
            backButton.setImageResource(R.drawable.common_whiteback);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            recordsLayout.setVisibility(View.GONE);
            titleView.setTextColor(getResources().getColor(R.color.G1));
            backButton.setImageResource(R.drawable.common_back);
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, CashRecordsActivity.class);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showIncomeRecords(IncomeRecord record) {

    }

    @Override
    public void showCashRecords(CashRecord record) {
        dismissLoadingDialog();
        // Event id 108 with "false" is posted on every response, before the total is checked.
        EventBus.getDefault().post(new IndexedValues.IndexedValue<String>(108, "false"));
        if (record.getTotal_number() == 0) {
            updateEmptyState(false);
        } else {
            updateEmptyState(true);
            totalCountView.setText("¥" + record.getWithdrawals_money());
            records.addAll(record.getList());
            recordAdapter.notifyDataSetChanged();
            // The size of this response's list is compared with the total. For a total of 15 with
            // all 15 returned, more loading is turned off; a shorter list clears loading so
            // scrolling can request again.
            if (record.getList().size() == record.getTotal_number()) {
                showNoMore();
            } else {
                onLoadComplete();
            }
        }
    }

    @Override
    public void showError(int code, String error) {
        dismissLoadingDialog();
        // Clearing the flag lets a later scroll retry the request; the footer state is left as it
        // was.
        loading = false;
        if (!TextUtils.isEmpty(error)) {
            ToastUtils.showMessage(error);
        }
    }
}
