/*
 * Sells charge products in a three-span grid and runs payment for the one tapped. loadData takes a
 * cached product list from AppDataManager and otherwise falls back to a lazily created
 * ChargePresenter. The list is kept so onResume can refill a freshly built adapter. A tap opens
 * RechargePayDialog. Its Alipay or WeChat choice picks the channel string for startPay, whose
 * OrderManager callbacks drive the progress display, the balance refresh, analytics and the
 * success dialog.
 */
package com.soltarix.mktv.home2.fragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.widget.ProgressBar;

import com.analytics.report.RechargeAnalytics;
import com.soltarix.mktv.R;
import com.soltarix.mktv.api.model.ListData;
import com.soltarix.mktv.data.AppDataManager;
import com.soltarix.mktv.common.BaseFragment;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.layoutmanager.GridLayoutManagerWrapper;
import com.soltarix.mktv.common.util.AnimationFactory;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.home2.adapter.CommodityAdapter;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.pay.OrderManager;
import com.soltarix.mktv.pay.PayOrder;
import com.soltarix.mktv.pay.PaymentManager;
import com.soltarix.mktv.recharge.ExchangeSuccessDialog;
import com.soltarix.mktv.recharge.RechargePayDialog;
import com.soltarix.mktv.recharge.mvp.ChargeContract;
import com.soltarix.mktv.recharge.mvp.ChargePresenter;
import com.soltarix.mktv.usercentre.model.ChargeProduct;
import com.soltarix.mktv.usercentre.model.ProductModel;
import com.soltarix.mktv.usercentre.model.UserHelmet;
import com.soltarix.mktv.util.AccountHelper;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MallFragment extends BaseFragment implements ChargeContract.ChargeCallback {
    private View rootView;

    private RecyclerView recyclerView;
    private CommodityAdapter adapter;
    private ProgressBar progressBar;
    private ChargePresenter presenter;
    /**
     * Last product list shown or loaded; survives view recreation and feeds onResume's refill.
     */
    private List<ChargeProduct> products;

    /**
     * Unlike the coin exchange grid there is no balance check; every tap opens the pay dialog, and
     * a null item is stopped later by startPay.
     */
    private BaseQuickAdapter.OnItemChildClickListener itemClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            ChargeProduct item = (ChargeProduct) adapter.getItem(position);
            new RechargePayDialog(getContext()).showProduct(item, payCallback);
        }
    };

    /**
     * Maps the two payment choices to the channel strings "alipay" and "wechat", which are passed
     * to OrderManager and to analytics.
     */
    private RechargePayDialog.PayListener payCallback = new RechargePayDialog.PayListener() {
        @Override
        public void onAlipaySelected(ChargeProduct product) {
            startPay(product, "alipay");
        }

        @Override
        public void onWechatSelected(ChargeProduct product) {
            startPay(product, "wechat");
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mall, null);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        recyclerView = ViewUtils.findView(rootView, R.id.mall_rv);
        GridLayoutManagerWrapper layoutManager = new GridLayoutManagerWrapper(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CommodityAdapter(new ArrayList<ChargeProduct>());
        adapter.setOnItemChildClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
        progressBar = ViewUtils.findView(rootView, R.id.progress_bar);
        progressBar.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.C17),
                PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is rebuilt empty on each view creation, so this restores the kept list
        // without a new request.
        if (adapter != null && adapter.getData().isEmpty() && products != null) {
            onProducts(products);
        }
    }

    @Override
    protected void loadData() {
        // The cached result must be a ListData of ChargeProduct, since it is cast unchecked. The
        // presenter is built once and reused.
        AppDataManager.getInstance().loadChargeProducts(new AppDataManager.ResultCallback() {
            @Override
            public void onResult(Object result) {
                if (result != null) {
                    ListData listData = (ListData) result;
                    products = listData.getList();
                    onProducts(products);
                } else {
                    showProgress();
                    if (presenter == null) {
                        presenter = new ChargePresenter(MallFragment.this);
                    }
                    presenter.loadGivenConfig();
                }
            }
        });
    }

    @Override
    public void onGivenConfig(ProductModel.GivenConfigBean config) {

    }

    @Override
    public void onProducts(List<ChargeProduct> products) {
        // Hides the progress bar even without an adapter; the list is stored here only when the
        // adapter exists.
        hideProgress();
        if (adapter != null) {
            this.products = products;
            adapter.replaceData(this.products);
            playLayoutAnimation(recyclerView);
        }
    }

    @Override
    public void onHelmets(List<UserHelmet> helmets) {

    }

    @Override
    public void onError(String reason) {
        hideProgress();
        if (!TextUtils.isEmpty(reason)) {
            ToastUtils.showMessage(reason);
        }
    }

    private void playLayoutAnimation(RecyclerView rv) {
        // Replays the scale-in animation over all rows. With a 0.1 delay fraction, a 300 ms
        // animation starts each child 30 ms apart; notifyDataSetChanged triggers the layout the
        // animation waits for.
        if (rv == null || rv.getAdapter() == null) return;
        AnimationSet set = AnimationFactory.createScaleInAnimation();
        LayoutAnimationController controller = new LayoutAnimationController(set);
        controller.setDelay(0.1f);
        rv.setLayoutAnimation(controller);
        rv.getAdapter().notifyDataSetChanged();
        rv.scheduleLayoutAnimation();
    }

    private void startPay(final ChargeProduct product, final String channel) {
        if (product == null) {
            return;
        }

        // Uses the text progress pair (showProgress(String) and dismissProgress) rather than the
        // inline bar; each callback below dismisses it.
        showProgress("");
        OrderManager.pay(product, channel, new PaymentManager.PayCallback() {
            @Override
            public void onStarted(PayOrder order) {
                // Payment callbacks can arrive after the user leaves, so every UI change is
                // guarded by the activity being present and not finishing.
                if (!(getActivity() == null || getActivity().isFinishing())) {
                    dismissProgress();
                    // Swaps in a progress text saying the payment result is being fetched.
                    showProgress("正在获取支付结果");
                }
            }

            @Override
            public void onSuccess(PayOrder order) {
                if (!(getActivity() == null || getActivity().isFinishing())) {
                    dismissProgress();
                }
                //发送充值成功事件，刷新金额
                LoginManager.setLoginType(1);
                // The balance refresh and analytics run even when the screen is gone; only the
                // dialogs depend on the activity.
                refreshBalance();
                // Parses the product price as a float, so a non-numeric price throws
                // NumberFormatException before the success dialog is shown.
                RechargeAnalytics.sendAnalyticsRechargeSuccess(order.outTradeNo, channel,
                        "", Float.valueOf(product.getPrice()).floatValue(), product.getItems().getDiamond(),
                        product.getCommodityName(), 1, -1);
                if (!(getActivity() == null || getActivity().isFinishing())) {
                    new ExchangeSuccessDialog(getActivity()).showExchange(1,
                            product.getItems().getDiamond());
                }
            }

            @Override
            public void onFailed(PayOrder order, String msg) {
                if (!(getActivity() == null || getActivity().isFinishing())) {
                    dismissProgress();
                }
                // The toast is shown whether or not the activity is alive.
                ToastUtils.showMessage(TextUtils.isEmpty(msg) ? "" :
                        msg);
            }

            @Override
            public void onCancel(PayOrder order) {
                if (!(getActivity() == null || getActivity().isFinishing())) {
                    dismissProgress();
                }
                ToastUtils.showMessage("");
            }
        });
    }

    /**
     * Posts the IndexedValue on the default EventBus only when refreshAccount reports success, so
     * subscribers never react to a balance that failed to reload.
     */
    public void refreshBalance() {
        AccountHelper.refreshAccount(new AccountHelper.AccountCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    EventBus.getDefault().post(new IndexedValues.IndexedValue<>(12, ""));
                }
            }
        });
    }

    private void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
