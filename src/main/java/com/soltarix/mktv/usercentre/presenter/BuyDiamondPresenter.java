/*
 * Drives the diamond screen in one of two modes, chosen by setOperationType. loadChargeProducts or
 * loadExchangeItems fetches a list, and each success path first refreshes the top balance through
 * showBalance and then hands the list to the view. onChargeSelected pays for a product and, on
 * success, reloads the account before showing the balance again. All of these share the mode
 * field, so it must be set before a load for the top line to match the list. release() calls
 * Holder's clear().
 */
package com.soltarix.mktv.usercentre.presenter;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ListData;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.Holder;
import com.soltarix.mktv.pay.OrderManager;
import com.soltarix.mktv.pay.PayOrder;
import com.soltarix.mktv.pay.PaymentManager;
import com.soltarix.mktv.usercentre.model.ChargeProduct;
import com.soltarix.mktv.usercentre.model.ExchangeItem;
import com.soltarix.mktv.usercentre.model.ProductModel;
import com.soltarix.mktv.util.AccountHelper;
import com.soltarix.mktv.view.custom.ToastUtils;

import java.util.ArrayList;

/**
 * Loads the diamond products (type 0) or the coin exchange items (type 1) for BuyDiamondActivity,
 * with the balance that the top of the screen shows.
 */
public class BuyDiamondPresenter extends Holder<BuyDiamondContract.IView> {

    /**
     * Only 1 switches showBalance to the coin mode, and 0 or any other value means the diamond
     * mode. The field defaults to 0.
     */
    private int operationType;

    public BuyDiamondPresenter(BuyDiamondContract.IView view) {
        super(view);
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public void loadChargeProducts() {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.initCommodity)
                .build()
                .getWithQuery(new JsonCallback<ResultData<ProductModel>>() {
                    @Override
                    public void onSuccess(ResultData<ProductModel> body, String rawData, int code) {
                        // The view is checked first because showBalance, called below, uses it
                        // without a check of its own.
                        if (value == null) {
                            return;
                        }
                        ArrayList<ChargeProduct> products = new ArrayList<>();
                        // There are three outcomes. Code 0 with a list copies it. Code 0 with no
                        // data or no list shows an empty list with no toast. Any other code shows
                        // the server message and an empty list.
                        if (body.getCode() == 0 && body.getData() != null && body.getData().getList() != null) {
                            products.addAll(body.getData().getList());
                        } else if (body.getCode() != 0) {
                            ToastUtils.showMessage(body.getMessage());
                        }
                        // The balance is shown even when the list failed, so the top line is
                        // refreshed on every successful response.
                        showBalance();
                        value.showChargeProducts(products);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (value != null) {
                            ToastUtils.showMessage(msg);
                            // A transport failure still reaches the view, as an empty list after
                            // the toast.
                            value.showChargeProducts(new ArrayList<ChargeProduct>());
                        }
                    }
                });
    }

    public void loadExchangeItems() {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.initCoinExchange)
                .build()
                .getWithQuery(new JsonCallback<ResultData<ListData<ExchangeItem>>>() {
                    @Override
                    public void onSuccess(ResultData<ListData<ExchangeItem>> body, String rawData, int code) {
                        if (value == null) {
                            return;
                        }
                        ArrayList<ExchangeItem> items = new ArrayList<>();
                        // The same three outcomes as the product list apply here: the list is
                        // copied, an empty list is shown silently, or a toast is followed by an
                        // empty list.
                        if (body.getCode() == 0 && body.getData() != null && body.getData().getList() != null) {
                            items.addAll(body.getData().getList());
                        } else if (body.getCode() != 0) {
                            ToastUtils.showMessage(body.getMessage());
                        }
                        showBalance();
                        value.showExchangeItems(items);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (value != null) {
                            ToastUtils.showMessage(msg);
                            value.showExchangeItems(new ArrayList<ExchangeItem>());
                        }
                    }
                });
    }

    /**
     * Type 0 shows the diamond balance; type 1 the coin balance and the diamonds left to exchange.
     */
    private void showBalance() {
        // Balances are read from AccountHelper at call time, so the same call made after
        // refreshAccount shows the new values.
        long diamonds = AccountHelper.getDiamondBalance();
        if (operationType == 1) {
            // The coin balance is cast to long, which drops any fraction, so 12.5 shows as 12.
            // With 15 diamonds left, the tip ends in (剩余15钻石).
            value.showTopInfo(0, String.valueOf((long) AccountHelper.getCoinBalance()), null,
                    "选择您要兑换的金额: (剩余" + diamonds + "钻石)");
        } else {
            // Diamond mode passes null tips, so any tip text shown earlier stays.
            value.showTopInfo(0, String.valueOf(diamonds), null, null);
        }
    }

    /**
     * A tapped product row: buys it through Alipay (this screen offers no other channel), then
     * reloads the account so the top shows the new balance.
     */
    public void onChargeSelected(ChargeProduct product, int position) {
        // A null product does nothing and shows no toast.
        if (product == null) {
            return;
        }
        OrderManager.pay(product, "alipay", new PaymentManager.PayCallback() {
            @Override
            public void onStarted(PayOrder order) {
            }

            @Override
            public void onFailed(PayOrder order, String reason) {
                ToastUtils.showMessage(reason);
            }

            @Override
            public void onSuccess(PayOrder order) {
                // The new balance is shown only once the account refresh reports success, and a
                // failed refresh leaves the old numbers on screen.
                AccountHelper.refreshAccount(new AccountHelper.AccountCallback() {
                    @Override
                    public void onResult(boolean isSuccess) {
                        if (isSuccess && value != null) {
                            showBalance();
                        }
                    }
                });
            }

            @Override
            public void onCancel(PayOrder order) {
            }
        });
    }

    public void release() {
        clear();
    }
}
