/*
 * Lets the user either buy diamonds (mode 0) or exchange them for coins (mode 1), chosen by the
 * "oprationType" intent extra. onCreate reads the mode, builds the top bar and views, then asks
 * BuyDiamondPresenter for the matching list. The presenter answers through the
 * BuyDiamondContract.IView methods, which load the adapter and stop both the spinner and the
 * pull-to-refresh header. A pull-down reruns the same load. A BALANCE_CHANGED event recomputes and
 * stores the wallet balance, and closing the screen posts that event so other subscribers refresh.
 */
package com.soltarix.mktv.usercentre;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.adapter.BindingContract;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.view.TVRefreshHeader;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.usercentre.adapter.ChargeProductListAdapter;
import com.soltarix.mktv.usercentre.adapter.ExchangeItemAdapter;
import com.soltarix.mktv.usercentre.model.ChargeProduct;
import com.soltarix.mktv.usercentre.model.ExchangeItem;
import com.soltarix.mktv.usercentre.presenter.BuyDiamondContract;
import com.soltarix.mktv.usercentre.presenter.BuyDiamondPresenter;
import com.soltarix.mktv.util.WalletUtil;
import com.avos.avoscloud.AVAnalytics;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BuyDiamondActivity extends BaseCompatActivity implements OnClickListener, BuyDiamondContract.IView {

    private PtrClassicFrameLayout ptrLayout;
    private ProgressBar progressBar;

    private ImageView iconView;
    private TextView numberView;
    private TextView typeView;
    private TextView tipsView;

    public BuyDiamondPresenter presenter;
    /**
     * Holds whichever list adapter matches the mode. Both show callbacks write into it.
     */
    private BindingContract adapter;
    /**
     * The same object as adapter in mode 1, and null in mode 0.
     */
    public ExchangeItemAdapter exchangeAdapter;

    private ListView listView;
    /**
     * 0 is charge and 1 is exchange. It indexes the two-element title arrays in initTopBar, so any
     * other value throws there.
     */
    private int operationType;
    /**
     * Added to the stored wallet balance each time refreshBalance runs.
     */
    private int balance;
    /**
     * Pull-down starts only when the content is scrolled to its top, and each pull reruns
     * loadData.
     */
    private PtrHandler refreshHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            loadData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.usercentre_diamond_coin_listview);
        presenter = new BuyDiamondPresenter(this);
        // The launching intent must carry extras with this key. Without extras getExtras() returns
        // null and this line throws.
        operationType = getIntent().getExtras().getInt("oprationType");

        // The top bar and views must exist before loadData, which uses progressBar and the adapter
        // chosen in initViews.
        initTopBar();
        initViews();
        loadData();
        registerEventBus();
    }

    @Subscribe
    public void onEventMainThread(EventCodes.Event<Object> event) {
        int eventCode = event.getCode();
        // Event codes other than BALANCE_CHANGED are ignored.
        if (EventCodes.BALANCE_CHANGED == eventCode) {
            refreshBalance();
        }
    }

    private void refreshBalance() {
        // Example: a stored balance of 120 plus balance 30 stores and shows 150.
        long money = WalletUtil.getBalance(BuyDiamondActivity.this) + balance;
        WalletUtil.setBalance(BuyDiamondActivity.this, money);
        String number = String.valueOf(money);
        if (number != null) {
            numberView.setText(number);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterEventBus();
        presenter.release();
        // Posted after unregistering and releasing the presenter, so other subscribers reload the
        // balance once this screen closes.
        EventBus.getDefault().post(new EventCodes.Event<Object>(EventCodes.BALANCE_CHANGED, ""));
        super.onDestroy();
    }

    @Override
    public void showTopInfo(int resId, String money, String title, String tips) {
        // Each argument is optional: a resId of 0 or less, or a null string, leaves that view
        // unchanged, so the presenter can update only some parts.
        if (resId > 0) {
            iconView.setImageResource(resId);
        }
        if (money != null) {
            numberView.setText(money);
        }
        if (title != null) {
            typeView.setText(title);
        }
        if (tips != null) {
            tipsView.setText(tips);
        }
    }

    @Override
    public void showChargeProducts(ArrayList<ChargeProduct> products) {
        // Replaces the whole list, then ends the initial spinner and any pull-to-refresh in
        // progress.
        adapter.setData(products);
        progressBar.setVisibility(View.GONE);
        ptrLayout.refreshComplete();
    }

    @Override
    public void showExchangeItems(ArrayList<ExchangeItem> items) {
        adapter.setData(items);
        progressBar.setVisibility(View.GONE);
        ptrLayout.refreshComplete();
    }

    private void initViews() {
        progressBar = findViewById(R.id.ProgressBar);
        // Tints the indeterminate spinner with color Y1.
        progressBar.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.Y1),
                PorterDuff.Mode.SRC_IN);

        ptrLayout = findViewById(R.id.ptr_layout);
        // The header is set both as the view and as a UI handler so it animates as the user pulls.
        ptrLayout.setPtrHandler(refreshHandler);
        TVRefreshHeader header = new TVRefreshHeader(context);
        ptrLayout.setHeaderView(header);
        ptrLayout.addPtrUIHandler(header);

        iconView = findViewById(R.id.usercentre_buy_top_img);
        numberView = findViewById(R.id.usercentre_buy_top_nummber);
        typeView = findViewById(R.id.usercentre_buy_top_type);
        tipsView = findViewById(R.id.usercentre_buy_top_tips);
        listView = findViewById(R.id.usercentre_dimond_record_listview);

        // The mode picks the icon, labels and adapter. The number reads 0 until the presenter
        // calls showTopInfo.
        switch (operationType) {
            case 0:
                showTopInfo(R.drawable.profile_ic_diamond, String.valueOf(0), "钻石", "选择您要充值的金额:");
                adapter = new ChargeProductListAdapter(context);
                listView.setAdapter(adapter);
                break;
            case 1:
                showTopInfo(R.drawable.profile_ic_coin, String.valueOf(0), "大圣币", "选择您要兑换的金额: (剩余0钻石)");
                adapter = exchangeAdapter = new ExchangeItemAdapter(context);
                listView.setAdapter(adapter);
                break;
            default:
                break;
        }
    }

    private void loadData() {
        progressBar.setVisibility(View.VISIBLE);
        // The mode is passed to the presenter on every load, including each pull-to-refresh.
        presenter.setOperationType(operationType);
        // The adapter is null only when the mode matched no case in initViews, and then nothing is
        // requested.
        if (adapter != null) {
            switch (operationType) {
                case 0:
                    presenter.loadChargeProducts();
                    break;
                case 1:
                    presenter.loadExchangeItems();
                    break;
                default:
                    break;
            }
        }
    }

    private String title;
    private String[] tabTitles = { "充值钻石", "兑换大圣币" };
    private String[] recordTitles = { "充值记录", "兑换记录" };

    private void initTopBar() {
        TopBarView topBar = getTopBar();
        topBar.setMode(5);

        View tabView = getLayoutInflater().inflate(R.layout.usercentre_topbar_relativelayout, null);
        topBar.setCustomView(tabView);

        TextView titleView = tabView.findViewById(R.id.top_title);
        TextView rightView = tabView.findViewById(R.id.top_save);

        // Kept for the analytics event sent in onResume.
        title = tabTitles[operationType];
        titleView.setText(title);
        rightView.setText(recordTitles[operationType]);
        // The record label and the back button both go to onClick.
        rightView.setOnClickListener(this);
        ((ImageView) tabView.findViewById(R.id.ib_back)).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AVAnalytics.onResume(BuyDiamondActivity.this);
        // title is set in initTopBar during onCreate, which always runs before onResume.
        AVAnalytics.onEvent(BuyDiamondActivity.this, title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_save:
                openRecord();
                break;
            case R.id.ib_back:
                finishWithResult();
                break;
            default:
                break;
        }
    }

    private void openRecord() {
        // Opens the record list for the same mode. Mode 2 of BuyRecordActivity is never opened
        // from here.
        switch (operationType) {
            case 0:
                startActivity(BuyRecordActivity.createIntent(context, 0));
                break;
            case 1:
                startActivity(BuyRecordActivity.createIntent(context, 1));
                break;
            default:
                break;
        }
    }

    private void finishWithResult() {
        // Returns RESULT_OK to the caller whenever the back button closes the screen.
        setResult(Activity.RESULT_OK);
        finish();
    }

}
