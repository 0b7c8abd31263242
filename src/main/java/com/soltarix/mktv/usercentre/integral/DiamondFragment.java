/*
 * Lets the user buy diamonds by picking a charge product in a three-column grid and a payment
 * channel, either alipay (the default) or wechat. Once the view is ready and visible, startLoading
 * refreshes the balance and asks ChargePresenter for the given config. onGivenConfig sets the
 * promotion banner and tips visibility, and onProducts fills the grid. The tips text follows one
 * rule in two places: first-charge text when first-given is on and the user has not recharged,
 * otherwise common text when common-given is on. A successful payment through OrderManager marks
 * the user as recharged and reloads the config and balance.
 */
package com.soltarix.mktv.usercentre.integral;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.common.BaseFragment;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.util.HighlightHtml;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.util.image.ImageLoader;
import com.soltarix.mktv.common.view.ChargeRewardDialog;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.pay.OrderManager;
import com.soltarix.mktv.pay.PayOrder;
import com.soltarix.mktv.pay.PaymentManager;
import com.soltarix.mktv.recharge.mvp.ChargeContract;
import com.soltarix.mktv.recharge.mvp.ChargePresenter;
import com.soltarix.mktv.usercentre.MyWalletActivity;
import com.soltarix.mktv.usercentre.adapter.ChargeProductAdapter;
import com.soltarix.mktv.usercentre.config.ProductConfigStore;
import com.soltarix.mktv.usercentre.model.ChargeProduct;
import com.soltarix.mktv.usercentre.model.ProductModel;
import com.soltarix.mktv.usercentre.model.UserHelmet;
import com.soltarix.mktv.util.AccountHelper;
import com.soltarix.mktv.util.NumberFormatUtil;
import com.soltarix.mktv.util.ScreenUtil;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.soltarix.mktv.view.recyclerview.RecyclerViewBuilder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Wallet page for buying diamonds through the selected payment channel.
 */
public class DiamondFragment extends BaseFragment implements View.OnClickListener, ChargeContract.ChargeCallback {
    /**
     * Set in onCreateView.
     */
    private Context context;
    private TextView balanceText;
    private RecyclerView recyclerView;
    private ChargeProductAdapter adapter;
    /**
     * Never assigned in this class, so the adapter is built with this null reference. Rows arrive
     * only through setData in onProducts.
     */
    private List<ChargeProduct> products;
    private ProgressBar progressBar;
    /**
     * Set to the selected product's diamond count just before payment starts.
     */
    private int selectedDiamonds = 0;
    /**
     * The default matches alipayLayout being pre-selected in bindViews. The value goes to
     * OrderManager.pay and to the payment report on success.
     */
    private String selectedPayChannel = "alipay";
    private RelativeLayout alipayLayout, wechatLayout;
    private TextView chargeButton;
    private View rootView;
    /**
     * Guards loadData until the views and the presenter exist.
     */
    private boolean viewReady;
    private RecyclerViewBuilder gridHelper;
    private ImageView bannerImage;
    private ChargePresenter presenter;
    private TextView tipsText;

    // ---- Fragment lifecycle ----

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        context = getContext();
        rootView = inflater.inflate(R.layout.diamond_fragment_layout, container, false);
        // bindViews must run first, because initAdapter attaches the grid to recyclerView and the
        // presenter callbacks touch the bound views.
        bindViews(rootView);
        initAdapter();
        presenter = new ChargePresenter(this);
        viewReady = true;
        // Loads immediately only when BaseFragment already marks the page as visible.
        loadData();
        return rootView;
    }

    @Override
    protected void loadData() {
        if (viewReady && visibleToUser) {
            startLoading();
        }
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Runs a single asynchronous account refresh. The diamond text is rewritten only on success.
     */
    public void registerBalanceListener() {
        AccountHelper.refreshAccount(new AccountHelper.AccountCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    refreshBalanceText();
                }
            }
        });
    }

    public void startLoading() {
        registerBalanceListener();
        progressBar.setVisibility(View.VISIBLE);
        // Only the config is requested here; products are shown whenever onProducts is called.
        presenter.loadGivenConfig();
    }

    public void refreshBalanceText() {
        if (balanceText != null) {
            // Shows the balance AccountHelper holds. The null check allows calls before the view
            // is bound.
            balanceText.setText(NumberFormatUtil.formatThousands(AccountHelper.getDiamondBalance()));
        }
    }

    /**
     * Called after a successful payment. The config is reloaded so the banner is evaluated again
     * now that the user is marked as recharged.
     */
    public void reloadAfterPurchase() {
        
        presenter.loadGivenConfig();
        // Re-fetch the balance from the server.
        AccountHelper.refreshAccount (new AccountHelper.AccountCallback() {
            @Override
            public void onResult(boolean success) {
                // All three events and the text update depend on the refresh succeeding; a failed
                // refresh posts nothing.
                if (success) {
                    postRefreshEvent();
                    postWalletRefreshEvent();
                    refreshBalanceText();
                }
            }
        });
    }

    private void initAdapter() {
        adapter = new ChargeProductAdapter(products, R.layout.usercentre_buydiamond_item_new);
        // Builds the grid only when none exists or it is attached to another RecyclerView.
        if (gridHelper == null || gridHelper.getRecyclerView() != recyclerView) {
            gridHelper = new RecyclerViewBuilder.Builder()
                    .layoutType(RecyclerViewBuilder.LayoutType.Grid)
                    .spanCount(3)
                    .build()
                    .attachTo(recyclerView)
                    .setAdapter(adapter);
        }
        // A product tap only updates the tips; the adapter tracks the selection itself. With
        // firstGiven 1 and recharged 0, the first-charge text is shown. With recharged 1 and
        // commonGiven 1, the common text is shown. With neither flag on, the tips keep their old
        // text.
        adapter.setListener(new ChargeProductAdapter.ChargeProductClickListener() {
            @Override
            public void onClick(ChargeProduct product) {
                ProductModel.GivenConfigBean config = ProductConfigStore.loadProductConfig();
                MKUser user = LoginManager.getCurrentUser();
                // A missing stored config or no logged-in user leaves the tips untouched.
                if (config != null && user != null) {
                    if (config.getFirstGiven() == 1 &&
                            user.getRecharged() == 0) {
                        tipsText.setText(HighlightHtml.fromHighlightMarkup(product.getFirstGivenText()));
                    } else if (config.getCommonGiven() == 1) {
                        tipsText.setText(HighlightHtml.fromHighlightMarkup(product.getCommonGivenText()));
                    }
                }
            }
        });
    }

    private void bindViews(View v) {
        alipayLayout = (RelativeLayout) ViewUtils.findView(v,R.id.pay_select_alipay);
        // Starts in the selected state to match selectedPayChannel.
        alipayLayout.setSelected(true);
        wechatLayout = (RelativeLayout) ViewUtils.findView(v,R.id.pay_select_wechat);
        alipayLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        balanceText = v.findViewById(R.id.tv_diamond_value);
        balanceText.getPaint().setFakeBoldText(true);
        recyclerView = v.findViewById(R.id.listview);
        chargeButton = v.findViewById(R.id.tv_charge_diamond);
        chargeButton.setOnClickListener(this);
        progressBar = v.findViewById(R.id.ProgressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.C17),
                PorterDuff.Mode.SRC_IN);
        bannerImage = ViewUtils.findView(v,R.id.charge_show_image);
        ViewGroup.LayoutParams layoutParams = bannerImage.getLayoutParams();
        // Sets the banner width to the screen width minus 12 layout pixels, so a 1080-pixel screen
        // gives 1068.
        layoutParams.width = (ScreenUtil.getScreenWidth(getContext()) - 12);
        bannerImage.setLayoutParams(layoutParams);
        // A local drawable is shown until onGivenConfig loads the banner for the active promotion.
        ImageLoader.load(getContext(), R.drawable.game_dice_img_result, bannerImage);
        tipsText = ViewUtils.findView(v,R.id.charge_tips);
        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChargeRewardDialog dialog = new ChargeRewardDialog(getContext());
                dialog.show();
            }
        });
    }

    // ---- Presenter callbacks ----

    @Override
    public void onProducts(List<ChargeProduct> newProducts) {
        // The tips are computed for the adapter's current selection using the same rules as the
        // click listener, so they match without a tap.
        adapter.setData(newProducts);
        if (getActivity() != null) {
            ((MyWalletActivity) getActivity()).finishRefresh();
        }
        progressBar.setVisibility(View.GONE);
        if (adapter != null) {
            ChargeProduct product = adapter.getSelectedProduct();
            // No selected product means the tips are left as they are.
            if (product != null) {
                ProductModel.GivenConfigBean config = ProductConfigStore.loadProductConfig();
                MKUser user = LoginManager.getCurrentUser();
                if (config != null && user != null) {
                    if (config.getFirstGiven() == 1 &&
                            user.getRecharged() == 0) {
                        tipsText.setText(HighlightHtml.fromHighlightMarkup(product.getFirstGivenText()));
                    } else if (config.getCommonGiven() == 1) {
                        tipsText.setText(HighlightHtml.fromHighlightMarkup(product.getCommonGivenText()));
                    }
                }
            }
        }
    }

    @Override
    public void onHelmets(List<UserHelmet> helmets) {
        // Unused by diamond page
    }

    /**
     * A null config changes nothing. The first-charge branch needs a logged-in user who has not
     * recharged; failing that, the common branch is checked without needing a user. With
     * firstGiven 1, no user and commonGiven 1, the common banner is loaded.
     */
    @Override
    public void onGivenConfig(ProductModel.GivenConfigBean config) {
        if (config != null) {
            MKUser user = LoginManager.getCurrentUser();
            if (config.getFirstGiven() == 1 && user != null &&
                    user.getRecharged() == 0) {
                bannerImage.setVisibility(View.VISIBLE);
                tipsText.setVisibility(View.VISIBLE);
                ImageLoader.load(getContext(), config.getFirstGivenBanner(), bannerImage);
            } else if (config.getCommonGiven() == 1) {
                bannerImage.setVisibility(View.VISIBLE);
                tipsText.setVisibility(View.VISIBLE);
                ImageLoader.load(getContext(), config.getCommonGivenBanner(), bannerImage);
            } else {
                // With no promotion active, both the banner and the tips are hidden.
                tipsText.setVisibility(View.GONE);
                bannerImage.setVisibility(View.GONE);
                return;
            }
        }
    }

    @Override
    public void onError(String message) {
        // Hides the spinner and shows the server message.
        progressBar.setVisibility(View.GONE);
        ToastUtils.showMessage(message);
    }

    @Override
    public void onClick(View v) {
        // The two channel rows behave as a pair: each tap selects one and clears the other.
        switch (v.getId()) {
            case R.id.pay_select_alipay:
                wechatLayout.setSelected(false);
                selectedPayChannel = "alipay";
                alipayLayout.setSelected(true);
                return;

            case R.id.pay_select_wechat:
                wechatLayout.setSelected(true);
                selectedPayChannel = "wechat";
                alipayLayout.setSelected(false);
                return;

            case R.id.tv_charge_diamond:
                onChargeClicked();
                return;

            default:
        }
    }

    private void onChargeClicked() {
        // Nothing happens when the adapter has no selected product.
        ChargeProduct product = adapter.getSelectedProduct();
        if (product != null) {
            selectedDiamonds = product.getItems().getDiamond();
            startPayment(product);
        }
    }

    /**
     * Starts the payment for the product through the selected channel.
     */
    private void startPayment(final ChargeProduct product) {
        if (product != null) {
            // The progress dialog comes from BaseFragment. It is replaced in onStarted and
            // dismissed in each final callback.
            showProgress("");
            OrderManager.pay(product, selectedPayChannel, new PaymentManager.PayCallback() {
                @Override
                public void onStarted(PayOrder order) {
                    // Touches the dialog only while the activity exists and is not finishing. Here
                    // it swaps the progress message for one shown while the result is fetched.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        dismissProgress();
                        showProgress("\u6b63\u5728\u83b7\u53d6\u652f\u4ed8\u7ed3\u679c");
                    }
                }

                @Override
                public void onSuccess(PayOrder order) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        dismissProgress();
                    }
                    ToastUtils.showMessage("");
                    // Marks the session as recharged before reloadAfterPurchase re-evaluates the
                    // first-charge banner.
                    LoginManager.setRecharged(1);
                    reloadAfterPurchase();
                    // Posts an IndexedValue with key 50 to the default EventBus.
                    EventBus.getDefault().post(new IndexedValues.IndexedValue<>(50, ""));
                    // Reports the order number, channel, price converted to float, diamond count
                    // and product name to the SDK's payment call.
                    com.reyun.sdk.ReYunGame.setPayment(order.outTradeNo, selectedPayChannel, "", Float.valueOf(product.getPrice()).floatValue(), product.getItems().getDiamond(), product.getCommodityName(), 1, -1);
                }

                @Override
                public void onFailed(PayOrder order, String error) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        dismissProgress();
                    }
                    // Shows the error text only when it is non-empty.
                    ToastUtils.showMessage(TextUtils.isEmpty(error) ? "" : error);
                }

                @Override
                public void onCancel(PayOrder order) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        // Cancellation only closes the dialog and shows a message; no balance or
                        // config reload follows.
                        dismissProgress();
                    }
                    ToastUtils.showMessage("");
                }
            });
        }
    }

    private void postRefreshEvent() {
        // Posts key 38 to the default EventBus for subscribers elsewhere in the app.
        EventBus.getDefault().post(new IndexedValues.IndexedValue<>(38, ""));
    }

    private void postWalletRefreshEvent() {
        // Posts key 12 to the default EventBus.
        EventBus.getDefault().post(new IndexedValues.IndexedValue<>(12, ""));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the fragment being destroyed before onCreateView created the
        // presenter.
        if (presenter != null) {
            presenter.clear();
        }
    }
}
