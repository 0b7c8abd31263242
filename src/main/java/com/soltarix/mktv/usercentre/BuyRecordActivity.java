/*
 * Shows a paged list of charge (0), exchange (1) or income (2) records, selected by the
 * "oprationType" extra that createIntent sets. onCreate reads the mode, picks the adapter and
 * empty-state text, then loadRecords asks BuyRecordPresenter for the current page. The presenter
 * answers through one of the three show*Records callbacks. The page field holds the paging state:
 * pull-to-refresh resets it to 1, the list's load-more callback adds one, and each callback clears
 * its buffer only on page 1 before appending. Each callback ends both the load-more state and the
 * pull-to-refresh header.
 */
package com.soltarix.mktv.usercentre;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.adapter.BindingContract;
import com.soltarix.mktv.common.view.TVRefreshHeader;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.usercentre.adapter.ChargeRecordListAdapter;
import com.soltarix.mktv.usercentre.adapter.ExchangeRecordAdapter;
import com.soltarix.mktv.usercentre.adapter.IncomeRecordAdapter;
import com.soltarix.mktv.usercentre.model.ChargeRecord;
import com.soltarix.mktv.usercentre.model.ExchangeRecord;
import com.soltarix.mktv.usercentre.model.IncomeRecord;
import com.soltarix.mktv.usercentre.presenter.BuyRecordContract;
import com.soltarix.mktv.usercentre.presenter.BuyRecordPresenter;
import com.soltarix.mktv.view.custom.PagingListView;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.avos.avoscloud.AVAnalytics;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

public class BuyRecordActivity extends BaseCompatActivity implements OnClickListener, BuyRecordContract.IView, PagingListView.OnLoadListener {

    private PtrClassicFrameLayout ptrLayout;
    private ProgressBar progressBar;
    private LinearLayout emptyLayout;
    private TextView emptyTips;

    private BuyRecordPresenter presenter;
    private BindingContract adapter;
    private PagingListView listView;
    private int operationType;
    private LinearLayout headerLayout;
    /**
     * Each list collects all pages loaded so far, and only the list for the current mode is used.
     */
    private ArrayList<ExchangeRecord> exchangeRecords = new ArrayList<ExchangeRecord>();
    private ArrayList<ChargeRecord> chargeRecords = new ArrayList<ChargeRecord>();
    private ArrayList<IncomeRecord> incomeRecords = new ArrayList<IncomeRecord>();

    private PtrHandler refreshHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // Checks the list's own scroll position, so a pull only starts when the list is at its
            // top.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // Reset before loading so the callback clears the old rows instead of appending.
            page = 1;
            loadRecords();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.usercentre_diamond_coin_listview);
        presenter = new BuyRecordPresenter(this);
        // Same extra key that createIntent writes. Values outside 0 to 2 throw in initTopBar.
        operationType = getIntent().getExtras().getInt("oprationType");
        
        // initViews needs operationType, which is already read. loadRecords comes last because it
        // uses emptyLayout and progressBar.
        initViews();
        initTopBar();
        loadRecords();
    }

    private void loadRecords() {
        // Hidden at the start of every load so an earlier empty state does not remain over new
        // data.
        emptyLayout.setVisibility(View.GONE);
        // The full spinner appears only for the first page, so loading more pages does not cover
        // the rows already shown.
        if (1 == page) {
            progressBar.setVisibility(View.VISIBLE);
        }
        presenter.loadRecords(operationType, page);

    }

    @Override
    protected void onDestroy() {
        presenter.release();
        super.onDestroy();
    }

    /**
     * Starts at 1 and is shared by loadRecords and all three callbacks, which test it to choose
     * between replacing and appending.
     */
    private int page = 1;

    @Override
    public void showExchangeRecords(ArrayList<ExchangeRecord> records) {
        // Example: page 1 returns 10 rows, so the list has 10. Loading more brings page 2 with 5
        // rows, so the list has 15.
        if (1 == page) {
            exchangeRecords.clear();
        }
        if (records != null) {
            exchangeRecords.addAll(records);
        }
        adapter.setData(exchangeRecords);
        progressBar.setVisibility(View.GONE);
        // The empty state is shown only when page 1 is empty. An empty later page leaves the rows
        // already shown.
        if (1 == page) {
            if (exchangeRecords == null || exchangeRecords.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
            } 
        }

        // Ends both the list's load-more state and the pull header, whichever one started this
        // load.
        listView.onLoadComplete();
        ptrLayout.refreshComplete();
    }

    @Override
    public void showIncomeRecords(ArrayList<IncomeRecord> records) {
        if (1 == page) {
            incomeRecords.clear();
        }
        if (records != null) {
            incomeRecords.addAll(records);
        }
        
        adapter.setData(incomeRecords);
        progressBar.setVisibility(View.GONE);
        if (1 == page) {
            if (incomeRecords == null || incomeRecords.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
            } 
        }
        listView.onLoadComplete();
        ptrLayout.refreshComplete();
    }

    @Override
    public void showChargeRecords(ArrayList<ChargeRecord> records) {
        if (1 == page) {
            chargeRecords.clear();
        }
        if (records != null) {
            chargeRecords.addAll(records);
        }
      
        adapter.setData(chargeRecords);
        progressBar.setVisibility(View.GONE);
        if (1 == page) {
            if (chargeRecords == null || chargeRecords.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
            } 
        }
        listView.onLoadComplete();
        ptrLayout.refreshComplete();
    }

    @Override
    public void onLoadMore() {
        // Moves to the next page. The matching callback then appends its rows.
        page += 1;
        loadRecords();
    }

    private void initViews() {
        progressBar = findViewById(R.id.ProgressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.Y1),
                PorterDuff.Mode.SRC_IN);
        // Stays hidden until loadRecords shows it for page 1.
        progressBar.setVisibility(View.GONE);
        
        emptyLayout = findViewById(R.id.record_empty_layout);
        emptyTips = findViewById(R.id.record_empty_tips);
        switch (operationType) {
            case 0:
                emptyTips.setText("暂无充值记录");
                break;
            case 1:
                emptyTips.setText("暂无兑换记录");
                break;
            case 2:
                emptyTips.setText("暂无收益记录");
                break;
            default:
                break;
        }

        ptrLayout = findViewById(R.id.ptr_layout);
        ptrLayout.setPtrHandler(refreshHandler);
        TVRefreshHeader header = new TVRefreshHeader(context);
        ptrLayout.setHeaderView(header);
        ptrLayout.addPtrUIHandler(header);

        headerLayout = findViewById(R.id.usercentre_buy_header);
        // The layout is shared with BuyDiamondActivity, and its top summary block is hidden here.
        headerLayout.setVisibility(View.GONE);
        listView = findViewById(R.id.usercentre_dimond_record_listview);
        // The paging list calls onLoadMore on this activity to request the next page.
        listView.setOnLoadListener(this);

        switch (operationType) {
            case 0:
                adapter = new ChargeRecordListAdapter(context);
                listView.setAdapter(adapter);
                break;
            case 1:
                adapter = new ExchangeRecordAdapter(context);
                listView.setAdapter(adapter);
                break;
            case 2:
                adapter = new IncomeRecordAdapter(context);
                listView.setAdapter(adapter);
                // Income rows are shown without list dividers.
                listView.setDividerHeight(0);
                break;
            default:
                break;
        }
    }

    public void logItemPosition(String str, int pos) {
        ToastUtil.showDebugToast("title=" + str + " position=" + pos);
    }

    private String title;
    private String[] tabTitles = { "充值记录", "兑换记录", "收益记录" };

    private void initTopBar() {
        TopBarView topBar = getTopBar();
        topBar.setMode(3);
        // Indexes the three titles, so only modes 0 to 2 are valid.
        title = tabTitles[operationType];
        topBar.setTitle(title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AVAnalytics.onResume(BuyRecordActivity.this);
        AVAnalytics.onEvent(BuyRecordActivity.this, title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finishWithResult();
                break;
            default:
                break;
        }
    }

    private void finishWithResult() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * The key must match the one read in onCreate and by BuyDiamondActivity.
     */
    public static Intent createIntent(Context packageContext, int oprationType) {
        Intent intent = new Intent(packageContext, BuyRecordActivity.class);
        intent.putExtra("oprationType", oprationType);
        return intent;
    }

}
