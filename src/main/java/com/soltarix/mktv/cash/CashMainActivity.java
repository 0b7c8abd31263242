/*
 * Shows the income and withdrawal page. It has the total and withdrawable amounts, the withdrawal
 * rules, a short list of recent withdrawals, a withdraw dialog and a help page. It draws under a
 * transparent status bar with its own Toolbar instead of the base top bar. WithdrawPresenter loads
 * both the account detail and the history. It reports back through onAccountLoaded and
 * onHistoryLoaded, or onLoadError on failure. Withdraw and help actions depend on the stored
 * accountDetail. Until it arrives they only call presenter.showLoading. A successful withdrawal in
 * the dialog reloads the first page of records.
 */
package com.soltarix.mktv.cash;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.cash.contract.WithdrawContract;
import com.soltarix.mktv.cash.adapter.CashMainAdapter;
import com.soltarix.mktv.cash.dialog.WithdrawDialog;
import com.soltarix.mktv.cash.model.CashAccountDetail;
import com.soltarix.mktv.cash.model.LimitList;
import com.soltarix.mktv.cash.model.WithdrawHistory;
import com.soltarix.mktv.cash.withdraw.WithdrawPresenter;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.layoutmanager.LinearLayoutManagerWrapper;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.RoundDrawable;
import com.soltarix.mktv.common.view.TVRefreshHeader;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.view.RoundedImageView;
import com.soltarix.mktv.view.TreasureHtml5Activity;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

/**
 * 收益提现-主页
 */

public class CashMainActivity extends BaseCompatActivity implements View.OnClickListener, WithdrawContract.CashMainView {
    private String className = this.getClass().getSimpleName();
    private PtrClassicFrameLayout refreshLayout;
    private CashMainAdapter adapter = null;
    /**
     * Rows shown in the recent-records list, shared by reference with the adapter. Its size is the
     * offset for a load-more request.
     */
    private LimitList<WithdrawHistory.WithdrawBean> dataList = null;
    private RecyclerView ruleRecycler = null;
    private RecyclerView recordRecycler = null;

    private TextView totalIncomeText = null;
    private TextView amountText = null;
    private TextView canWithdrawText = null;
    private Button withdrawButton = null;

    private ImageButton backButton = null;
    private TextView titleText = null;
    private TextView helpText = null;

    /**
     * Only four records per request, because load-more is switched off and the page shows just the
     * latest withdrawals. onHistoryLoaded compares reply sizes against it.
     */
    private int pageSize = 4;
    /**
     * Read by onLoadError to choose between load-more failure handling and the empty-state
     * handling. It is assigned only in dialogListener, because loadData's parameter of the same
     * name shadows it.
     */
    private boolean isLoadMore = false;
    /**
     * Held through the contract interface. The object is a WithdrawPresenter that receives this
     * activity as its view.
     */
    private WithdrawContract.CashBaseView presenter = null;
    /**
     * Latest account detail from the presenter. While it is null, the withdraw and help clicks
     * cannot act and call showLoading instead.
     */
    private CashAccountDetail accountDetail;

    private View emptyLayout = null;
    private TextView emptyTips = null;
    private ProgressBar progressBar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class already has it while it runs. This page
        // supplies its own Toolbar layout.
        this.setTopBarHidden(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_main);
        // On Lollipop and later the layout extends under a transparent status bar. On KitKat,
        // translucent status and navigation flags give a similar effect. Older versions keep the
        // default window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View
                    .SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        initViews();
    }

    /**
     * 页面初始化相关
     */
    private void initViews() {
        // Views must be found before the list and adapter are wired. The presenter and refresh
        // header must exist before loadData, whose replies call into both.
        initToolbar();
        findViews();
        initDataList();
        initRecordList();
        initPresenter();
        showProgress();
        initRefresh();
        loadData(false);
    }


    private void initPresenter() {

        presenter = new WithdrawPresenter(this);
    }

    /**
     * 加载数据
     */
    private void loadData(boolean isLoadMore) {
        // Each load, including pull-to-refresh, first calls showLoading. It then requests records
        // from offset 0 for a refresh, or from the current row count for a load-more.
        presenter.showLoading();
        presenter.updateState(isLoadMore, isLoadMore ? dataList.size() : 0, pageSize);
    }

    /**
     * 数据展示
     *
     * @param ruleList 请求到的数据
     */
    private void showRules(List<String> ruleList) {
        // A null or empty rule list keeps whatever rules were shown before. A non-empty one gets a
        // fresh layout manager and a new RuleAdapter.
        if (ruleList != null && ruleList.size() > 0) {
            LinearLayoutManagerWrapper linearLayoutManager = new LinearLayoutManagerWrapper(getContext());
            ruleRecycler.setLayoutManager(linearLayoutManager);
            RuleAdapter ruleAdapter = new RuleAdapter(ruleList);
            ruleRecycler.setAdapter(ruleAdapter);
        }
    }

    private void findViews() {
        totalIncomeText = ViewUtils.findView(this, R.id.cash_total_income);
        canWithdrawText = ViewUtils.findView(this, R.id.cash_can_withdraw);
        ruleRecycler = ViewUtils.findView(this, R.id.cash_rule_recycler_view);
        recordRecycler = ViewUtils.findView(this, R.id.cash_recycle_view);
        refreshLayout = ViewUtils.findView(this, R.id.ptr_layout);
        withdrawButton = ViewUtils.findView(this, R.id.cash_withdraw_text);

        backButton = ViewUtils.findView(this, R.id.title_left_ib);
        titleText = ViewUtils.findView(this, R.id.title_center_tv);
        helpText = ViewUtils.findView(this, R.id.title_right_tv);
        // The empty layout and its tip are used here for the withdrawal records, despite their
        // ids.
        emptyLayout = ViewUtils.findView(this, R.id.select_drama_empty_layout);
        emptyTips = ViewUtils.findView(this, R.id.select_drama_empty_tips);
        progressBar = ViewUtils.findView(this, R.id.ProgressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.C17), android.graphics.PorterDuff.Mode.SRC_IN);
        titleText.setText("收益提现");
        helpText.setText("提现帮助");

        backButton.setOnClickListener(this);
        helpText.setOnClickListener(this);
    }

    private void initRefresh() {
        refreshLayout.setPtrHandler(refreshHandler);
        TVRefreshHeader header = new TVRefreshHeader(getContext());
        RelativeLayout layout = header.findViewById(R.id.header_rl_layout);
        layout.setBackgroundColor(App.getContext().getResources().getColor(R.color.transparent));
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
    }

    private void initDataList() {
        dataList = new LimitList<WithdrawHistory.WithdrawBean>();
        // Hands LimitList a factory that returns a new bean whose item type is 2.
        dataList.setDataInsert(new LimitList.InsertData<WithdrawHistory.WithdrawBean>() {
            @Override
            public WithdrawHistory.WithdrawBean addSingleData() {
                WithdrawHistory.WithdrawBean bean = new WithdrawHistory.WithdrawBean();
                bean.setItemType(2);
                return bean;
            }
        });

        adapter = new CashMainAdapter(dataList);
        // Recent records never page in on scroll. Only refresh and a successful withdrawal reload
        // them.
        adapter.setEnableLoadMore(false);
    }

    private void initRecordList() {
        recordRecycler.setAdapter(adapter);
        LinearLayoutManagerWrapper linearLayoutManager = new LinearLayoutManagerWrapper(this);
        recordRecycler.setLayoutManager(linearLayoutManager);
    }

    /**
     * Toolbar 的相关设置
     */
    private void initToolbar() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        // Posted so it runs after the Toolbar is laid out. The status-bar spacer is sized to the
        // real status bar height, which keeps the title row below the transparent status bar. The
        // spacer is then given the back icon and background.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                View layout = ViewUtils.findView(CashMainActivity.this, R.id.status_bar_view);
                layout.getLayoutParams().height = AppUtils.getStatusBarHeight(getContext());
                ImageButton leftTopImageButton = ViewUtils.findView(toolbar, R.id.title_left_ib);
                leftTopImageButton.setImageResource(R.drawable.common_btn_back);
                toolbar.setBackgroundResource(R.drawable.cash_main_bkg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The two withdraw ids lead to the same flow and differ only in the event they track. Help
        // opens the URL from the account detail in a web page activity.
        switch (v.getId()) {
            case R.id.cash_can_withdraw: //提现额度
                EventTracker.trackEvent("cash_line");
                onWithdrawClick();
                break;
            case R.id.cash_withdraw_text: //立即提现
                EventTracker.trackEvent("cash_approach");
                onWithdrawClick();
                break;
            case R.id.title_left_ib:
                finish();
                break;
            case R.id.title_right_tv: //提现帮助
                EventTracker.trackEvent("cash_help");
                if (accountDetail == null) {
                    presenter.showLoading();
                } else {
                    startActivity(TreasureHtml5Activity.createUrlIntent(this, "", accountDetail.getWithdraw_help_url()));
                }
                break;
        }
    }

    /**
     * The dialog opens only when the account detail allows a withdrawal. Otherwise the detail's
     * own reason text is shown as a toast.
     */
    private void onWithdrawClick() {
        if (accountDetail == null) {
            presenter.showLoading();
        } else {
            if (accountDetail.isCan_withdraw()) {
                WithdrawDialog withdrawDialog = new WithdrawDialog(this, accountDetail);
                withdrawDialog.setIntListener(dialogListener);
                withdrawDialog.show();
            } else {
                ToastUtils.showMessage(accountDetail.getCannot_withdraw_desc());
            }
        }
    }


    private WithdrawDialog.WithdrawSuccessListener dialogListener = new WithdrawDialog.WithdrawSuccessListener() {
        @Override
        public void onWithdrawSuccess() {
            // After a withdrawal succeeds, the list reloads from offset 0 so the new record
            // appears at the top. The field is reset so a failure is handled as a first-page
            // error.
            presenter.showLoading();
            isLoadMore = false;
            presenter.updateState(isLoadMore, 0, pageSize);
        }
    };


    private PtrHandler refreshHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // A pull starts a refresh only when the records list is at its top.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, recordRecycler, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            loadData(false);
        }
    };

    @Override
    public void onHistoryLoaded(List<WithdrawHistory.WithdrawBean> history, boolean isLoadMore) {

        // The reply must not be null, because isEmpty is called on it directly. A load-more
        // appends rows. A refresh replaces them, and an empty refresh shows the no-records layout.
        if (isLoadMore) {
            if (!history.isEmpty()) {
                dataList.addAll(history);
                adapter.setNewData(dataList);
            }
        } else {
            if (!history.isEmpty()) {
                hideEmpty();
                dataList.clear();
                dataList.addAll(history);
                adapter.setNewData(dataList);
            } else {
                showEmpty();
                emptyTips.setText("暂无提现记录");
            }
        }
        hideProgress();
        // With pageSize 4, a reply of 3 rows calls loadMoreEnd(true) and a reply of 4 calls
        // loadMoreComplete.
        if (history.size() < pageSize) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onAccountLoaded(CashAccountDetail detail) {
        // Stored even when null, so the withdraw and help clicks stay in their waiting branch
        // until a real detail arrives.
        this.accountDetail = detail;
        if (detail != null) {
            // Amounts come in hundredths and are divided by 100 before formatting. For example,
            // 12345 becomes 123.45.
            String totalIncome = String.format(context.getResources().getString(R.string.decimal2), detail.getTotal_income() / 100.00);
            totalIncomeText.setText(totalIncome);

            String canWithdraw = String.format(context.getResources().getString(R.string.decimal2), detail.getAvailable_money() / 100.00);
            canWithdrawText.setText(canWithdraw);

            showRules(detail.getWithdraw_rule());
        }
        // The pull-to-refresh indicator ends here, when the account reply arrives, not when the
        // history arrives.
        refreshLayout.refreshComplete();
    }


    @Override
    public void onLoadError(int errorCode, String message) {
        ToastUtils.showMessage(message);
        refreshLayout.refreshComplete();
        // Because this field stays false, a failure normally takes the first-page path: hide
        // progress, show the empty layout, and set the network hint.
        if (isLoadMore) {
            adapter.loadMoreFail();
        } else {
            hideProgress();
            showEmpty();
            emptyTips.setText("呃，你不是欠网费了吧，再刷新试试");
        }
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    private void showEmpty() {
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private void hideEmpty() {
        emptyLayout.setVisibility(View.GONE);
    }

    /**
     * Binds each rule string to a row with a round indicator in front.
     */
    class RuleAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public RuleAdapter(@Nullable List<String> data) {
            super(R.layout.item_rule_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            bindRule(helper, item);
        }

        protected void bindRule(BaseViewHolder holder, String data) {
            RoundedImageView indicator = (RoundedImageView) holder.getView(R.id.round_indicator);
            // The indicator colour depends on adapter position. Position 1 gets the second colour,
            // and every other position gets the first.
            if (holder.getAdapterPosition() == 0) {
                indicator.setBackground(new RoundDrawable(getContext(), Color.parseColor("#FFFFA545")));
            } else if (holder.getAdapterPosition() == 1) {
                indicator.setBackground(new RoundDrawable(getContext(), Color.parseColor("#FF8ED9C6")));
            } else {
                indicator.setBackground(new RoundDrawable(getContext(), Color.parseColor("#FFFFA545")));
            }
            holder.setText(R.id.rule_desc, data);
        }
    }
}
