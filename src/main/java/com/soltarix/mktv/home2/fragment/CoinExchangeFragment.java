/*
 * Lists helmet items that can be bought with diamonds, in a three-span grid. loadData first asks
 * AppDataManager for a cached helmet list. If that is null, it falls back to a lazily created
 * ChargePresenter, which answers through onHelmets or onError. The list is kept in exchangeItems
 * so onResume can refill a freshly built, empty adapter without reloading. A tap compares the
 * diamond balance with the item's cost, then either offers a way out or asks for confirmation and
 * runs the exchange through HelmetExchanger.
 */
package com.soltarix.mktv.home2.fragment;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.widget.ProgressBar;

import com.soltarix.mktv.R;
import com.soltarix.mktv.api.model.ListData;
import com.soltarix.mktv.data.AppDataManager;
import com.soltarix.mktv.common.BaseFragment;
import com.soltarix.mktv.common.layoutmanager.GridLayoutManagerWrapper;
import com.soltarix.mktv.common.util.AnimationFactory;
import com.soltarix.mktv.common.util.DialogHelper;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.home2.MallDialogActivity;
import com.soltarix.mktv.home2.adapter.CoinExchangeAdapter;
import com.soltarix.mktv.recharge.ExchangeSuccessDialog;
import com.soltarix.mktv.recharge.mvp.ChargeContract;
import com.soltarix.mktv.recharge.mvp.ChargePresenter;
import com.soltarix.mktv.usercentre.integral.HelmetExchanger;
import com.soltarix.mktv.usercentre.model.ChargeProduct;
import com.soltarix.mktv.usercentre.model.ProductModel;
import com.soltarix.mktv.usercentre.model.UserHelmet;
import com.soltarix.mktv.util.AccountHelper;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class CoinExchangeFragment extends BaseFragment implements ChargeContract.ChargeCallback {
    /**
     * Inflated once and reused, so later onCreateView calls return the same view tree, but
     * onViewCreated still rebuilds the adapter over it.
     */
    private View rootView;

    private RecyclerView recyclerView;
    private CoinExchangeAdapter adapter;
    private ProgressBar progressBar;
    private ChargePresenter presenter;
    /**
     * Last list shown or loaded; survives view recreation and feeds onResume's refill.
     */
    private List<UserHelmet> exchangeItems;

    /**
     * Example: balance 50 and a cost of 60 opens the insufficient-balance dialog, while a cost of
     * exactly 50 goes to exchange, since equal is enough. A null item is ignored.
     */
    private BaseQuickAdapter.OnItemChildClickListener itemClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            long balance = AccountHelper.getDiamondBalance();
            UserHelmet item = (UserHelmet) adapter.getItem(position);
            if (item != null) {
                if (balance < item.getFromItemCount()) {
                    showInsufficientDialog();
                } else {
                    exchange(item);
                }
            }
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
        // A new empty adapter is created each time the view is created, which is why onResume
        // checks for an empty adapter.
        GridLayoutManagerWrapper layoutManager = new GridLayoutManagerWrapper(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CoinExchangeAdapter(new ArrayList<UserHelmet>());
        adapter.setOnItemChildClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
        progressBar = ViewUtils.findView(rootView, R.id.progress_bar);
        // Tints only the spinning drawable with color C17, replacing its own colors.
        progressBar.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.C17),
                PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refills from the kept list only when the adapter is empty, avoiding a second load and a
        // repeated layout animation.
        if (adapter != null && adapter.getData().isEmpty() && exchangeItems != null) {
            onHelmets(exchangeItems);
        }
    }

    @Override
    protected void loadData() {
        // The cached result must be a ListData whose list holds UserHelmet, because it is cast
        // without a type check. The presenter is created once and reused on later fallbacks.
        AppDataManager.getInstance().loadUserHelmets(new AppDataManager.ResultCallback() {
            @Override
            public void onResult(Object result) {
                if (result != null) {
                    ListData listData = (ListData) result;
                    exchangeItems = listData.getList();
                    onHelmets(exchangeItems);
                } else {
                    showProgress();
                    if (presenter == null) {
                        presenter = new ChargePresenter(CoinExchangeFragment.this);
                    }
                    presenter.loadHelmets();
                }
            }
        });
    }

    @Override
    public void onGivenConfig(ProductModel.GivenConfigBean config) {

    }

    @Override
    public void onProducts(List<ChargeProduct> products) {

    }

    @Override
    public void onHelmets(List<UserHelmet> helmets) {
        hideProgress();
        if (adapter != null) {
            this.exchangeItems = helmets;
            adapter.replaceData(this.exchangeItems);
            playLayoutAnimation(recyclerView);
        }
    }

    @Override
    public void onError(String reason) {
        hideProgress();
        if (!TextUtils.isEmpty(reason)) {
            ToastUtils.showMessage(reason);
        }
    }

    private void playLayoutAnimation(RecyclerView rv) {
        // Replays the scale-in animation over all rows. The delay of 0.1 is a fraction of the
        // animation's length, so a 300 ms animation starts each child 30 ms after the previous
        // one. notifyDataSetChanged forces the relayout that scheduleLayoutAnimation needs.
        if (rv == null || rv.getAdapter() == null) return;
        AnimationSet set = AnimationFactory.createScaleInAnimation();
        LayoutAnimationController controller = new LayoutAnimationController(set);
        controller.setDelay(0.1f);
        rv.setLayoutAnimation(controller);
        rv.getAdapter().notifyDataSetChanged();
        rv.scheduleLayoutAnimation();
    }

    /**
     * Confirm closes the dialog and calls selectTab(0) on the host, which must be a
     * MallDialogActivity or the cast throws; cancel does nothing.
     */
    public void showInsufficientDialog() {
        DialogHelper.showDialog(getContext(), "",
                "钻石余额不足",
                "", "",
                new DialogHelper.DialogClickListener() {
                    @Override
                    public void onCancelClick(DialogInterface dialog) {

                    }

                    @Override
                    public void onConfirmClick(DialogInterface dialog, Editable text) {
                        dialog.dismiss();
                        ((MallDialogActivity) context).selectTab(0);
                    }
                });
    }

    /**
     * Nothing is spent until the user confirms. On success, the exchange dialog shows the item's
     * to-count; on failure, a toast is shown.
     */
    public void exchange(final UserHelmet helmet) {
        DialogHelper.showDialog(getContext(), "",
                String.format("",
                        helmet.getFromItemCount(), helmet.getToItemCount()), "", false,
                "", true, true,
                new DialogHelper.DialogClickListener() {
                    @Override
                    public void onCancelClick(DialogInterface dialog) {

                    }

                    @Override
                    public void onConfirmClick(DialogInterface dialog, Editable text) {
                        dialog.dismiss();
                        new HelmetExchanger(getContext()).exchange(helmet, new HelmetExchanger.ExchangeCallback() {
                            @Override
                            public void onExchangeStart() {

                            }

                            @Override
                            public void onExchangeSuccess() {
                                new ExchangeSuccessDialog(getActivity()).showExchange(0,
                                        helmet.getToItemCount());
                            }

                            @Override
                            public void onExchangeFailed() {
                                showToast("");
                            }
                        });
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
