/*
 * Shows the user's coin balance above a three-column grid of helmets, each exchangeable for
 * diamonds. Loading runs only once the views are bound and the fragment is visible. startLoading
 * then refreshes the account and asks ChargePresenter for helmets, which come back through
 * onHelmets. Tapping a helmet compares its cost with the cached diamond balance. If the balance is
 * too low, a dialog can switch the host MyWalletActivity to page 0; otherwise a confirm dialog
 * runs HelmetExchanger and refreshes the coin text on success. The join-now row opens a URL taken
 * from the loaded settings.
 */
package com.soltarix.mktv.usercentre.integral;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.api.model.SettingBean;
import com.soltarix.mktv.common.BaseFragment;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.InfoTipsDialog;
import com.soltarix.mktv.data.AppDataManager;
import com.soltarix.mktv.recharge.mvp.ChargeContract;
import com.soltarix.mktv.recharge.mvp.ChargePresenter;
import com.soltarix.mktv.usercentre.MyWalletActivity;
import com.soltarix.mktv.usercentre.adapter.UserHelmetAdapter;
import com.soltarix.mktv.usercentre.model.ChargeProduct;
import com.soltarix.mktv.usercentre.model.ProductModel;
import com.soltarix.mktv.usercentre.model.UserHelmet;
import com.soltarix.mktv.util.AccountHelper;
import com.soltarix.mktv.util.NumberFormatUtil;
import com.soltarix.mktv.view.TreasureHtml5Activity;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.soltarix.mktv.view.recyclerview.RecyclerViewBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Wallet page showing the coin balance and the helmets that can be
 * exchanged for diamonds.
 */
public class CoinFragment extends BaseFragment implements View.OnClickListener, ChargeContract.ChargeCallback {
    /**
     * Captured in onCreateView. The insufficient-diamonds dialog later casts it to
     * MyWalletActivity, so the host activity must be that type.
     */
    private Context context;
    private TextView balanceText;
    private RecyclerView recyclerView;
    private UserHelmetAdapter adapter;
    /**
     * Starts as the empty list handed to the adapter in initAdapter, and is replaced by each
     * presenter result in onHelmets.
     */
    private List<UserHelmet> helmets;
    private ProgressBar progressBar;
    private ChargePresenter presenter;
    private View rootView;
    /**
     * Kept so that initAdapter builds a new grid only when none exists or when the existing one is
     * attached to an older RecyclerView from a previous view.
     */
    private RecyclerViewBuilder gridHelper;
    /**
     * Guards loadData. Before onCreateView sets it, progressBar and presenter are still null, and
     * startLoading would fail on them.
     */
    private boolean viewReady;
    private RelativeLayout joinNowLayout = null;
    /**
     * Read only inside bindViews. It must therefore be set before onCreateView; a later change
     * takes effect only when the view is created again.
     */
    private boolean showJoinNow = false;

    public void setShowJoinNow(boolean showJoinNow) {
        this.showJoinNow = showJoinNow;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        context = getContext();
        rootView = inflater.inflate(R.layout.coin_fragment_layout, container, false);
        // Must run first, because setupJoinNowClick needs joinNowLayout and initAdapter needs
        // recyclerView, and both are bound here.
        bindViews(rootView);
        setupJoinNowClick();
        // The presenter has to exist before loadData, since startLoading calls
        // presenter.loadHelmets.
        presenter = new ChargePresenter(this);
        initAdapter();
        viewReady = true;
        // Load right away if the fragment is already visible.
        loadData();
        return rootView;
    }

    @Override
    protected void loadData() {
        // visibleToUser comes from BaseFragment. Both flags must be true, so a call made before
        // the view exists, or while the page is hidden, loads nothing.
        if (viewReady && visibleToUser) {
            startLoading();
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void refreshCoinBalance() {
        if (balanceText != null) {
            // Formats the balance that AccountHelper already holds, without a network call. The
            // null check lets this run before onCreateView has bound the view.
            balanceText.setText(NumberFormatUtil.formatThousands((long) AccountHelper.getCoinBalance()));
        }
    }

    public void requestBalanceRefresh() {
        // Asynchronous account refresh. The text is rewritten only when the refresh succeeds; on
        // failure the previous value stays on screen.
        AccountHelper.refreshAccount(new AccountHelper.AccountCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    refreshCoinBalance();
                }
            }
        });
    }

    public void startLoading() {
        // Refresh the balance from the server, then load the helmet list.
       requestBalanceRefresh();
        // The helmet request does not wait for the balance callback above, so the two replies can
        // arrive in either order.
        progressBar.setVisibility(View.VISIBLE);
        presenter.loadHelmets();
    }

    // ---- Presenter callbacks ----

    @Override
    public void onProducts(List<ChargeProduct> products) {
        // Unused by helmet page
    }

    @Override
    public void onGivenConfig(ProductModel.GivenConfigBean given) {
        // Unused by helmet page
    }

    /**
     * Stores the list, hides the spinner and gives the data to the adapter. The host is then cast
     * to MyWalletActivity so it can end its refresh indicator; the null check skips this when the
     * fragment is detached.
     */
    @Override
    public void onHelmets(List<UserHelmet> data) {
        helmets = data;
        progressBar.setVisibility(View.GONE);
        adapter.setData(helmets);
        if (getActivity() != null) {
            ((MyWalletActivity) getActivity()).finishRefresh();
        }
    }

    @Override
    public void onError(String message) {
        progressBar.setVisibility(View.GONE);
        ToastUtils.showMessage(message);
    }

    /**
     * Dialog result index 0 only closes the dialog; index 1 closes it and starts the exchange. Any
     * other index does nothing.
     */
    public void showExchangeConfirm(final UserHelmet helmet) {
        final InfoTipsDialog dialog = new InfoTipsDialog(getContext());
        dialog.showTips(0, "", String.format(
                "", helmet.getFromItemCount()), "", "");
        dialog.setCanceledOnTouchOutside(true);
        dialog.setIntListener(new BaseDialog.OnIntResultListener() {
            @Override
            public void onResult(int index) {
                if (index == 0) {
                    dialog.dismiss();
                } else if (1 == index) {
                    dialog.dismiss();
                    // A new exchanger is built for each confirmation.
                    HelmetExchanger exchanger = new HelmetExchanger(context);
                    exchanger.exchange(helmet, new HelmetExchanger.ExchangeCallback() {
                        @Override
                        public void onExchangeStart() {
                            // The spinner stays visible from the start of the exchange until one
                            // of the two outcomes below.
                            progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onExchangeSuccess() {
                            progressBar.setVisibility(View.GONE);
                            // HelmetExchanger reports success only after it has re-requested the
                            // account. The cached coin balance read here therefore reflects that
                            // refresh when it succeeded. The helmet list itself is not reloaded.
                            refreshCoinBalance();
                        }

                        @Override
                        public void onExchangeFailed() {
                            progressBar.setVisibility(View.GONE);
                            showToast("");
                        }
                    });
                }
            }
        });
    }

    // ---- Adapter setup ----

    private void initAdapter() {
        helmets = new ArrayList<>();
        adapter = new UserHelmetAdapter(helmets, R.layout.usercenter_exchange_item_new);
        adapter.setListener(new UserHelmetAdapter.HelmetClickListener() {
            @Override
            public void onClick(View clickedView, UserHelmet helmet) {
                // Cost check on the cached diamond balance, with equality allowed. A balance of 50
                // against a cost of 80 opens the insufficient dialog; a balance of 80 against a
                // cost of 80 opens the confirm dialog.
                if ((long) AccountHelper.getDiamondBalance() < helmet.getFromItemCount()) {
                    showInsufficientDiamondsDialog();
                } else {
                    showExchangeConfirm(helmet);
                }
            }
        });
        // Builds a three-column grid layout and sets the adapter on the bound RecyclerView.
        if (gridHelper == null || gridHelper.getRecyclerView() != recyclerView) {
            gridHelper = new RecyclerViewBuilder.Builder()
                    .layoutType(RecyclerViewBuilder.LayoutType.Grid)
                    .spanCount(3)
                    .build()
                    .attachTo(recyclerView)
                    .setAdapter(adapter);
        }
    }

    private void bindViews(View v) {
        balanceText = v.findViewById(R.id.tv_coin_value);
        balanceText.getPaint().setFakeBoldText(true);
        recyclerView = v.findViewById(R.id.listview);
        progressBar = v.findViewById(R.id.ProgressBar);
        // Tints the indeterminate spinner with colour C17. SRC_IN keeps the drawable's shape and
        // replaces only its colour.
        progressBar.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.C17),
                PorterDuff.Mode.SRC_IN);
        joinNowLayout = ViewUtils.findView(v,R.id.join_now_rl);
        // Shows the join-now row only when showJoinNow was set before the view was created;
        // otherwise the row is hidden.
        if (showJoinNow) {
            joinNowLayout.setVisibility(View.VISIBLE);
            return;
        }
        joinNowLayout.setVisibility(View.GONE);
    }

    private void setupJoinNowClick() {
        joinNowLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the join-now row is handled; any other view id returns without action.
        switch (v.getId()) {
            case R.id.join_now_rl:
                // Settings load asynchronously. The page opens only when both the settings and
                // their guess section are present; otherwise the tap has no visible effect.
                AppDataManager.getInstance().loadSettings(new AppDataManager.ResultCallback<SettingBean>() {
                    @Override
                    public void onResult(SettingBean setting) {
                        if (null != setting) {
                            SettingBean.GuessBean guess = setting.getGuess();
                            if (null != guess) {
                                getContext().startActivity(TreasureHtml5Activity.createUrlIntent
                                        (getContext(), "", guess.getGuessHomeUrl()));
                            }
                        }
                    }
                });
                return;
            default:
                return;
        }
    }

    /**
     * Index 0 closes the dialog. Index 1 also switches the host MyWalletActivity to page 0, so the
     * context must be that activity.
     */
    public void showInsufficientDiamondsDialog() {
        final InfoTipsDialog dialog = new InfoTipsDialog(context);
        dialog.showTips(0, null, "\u94bb\u77f3\u4f59\u989d\u4e0d\u8db3", "", "");
        dialog.setCanceledOnTouchOutside(true);
        dialog.setIntListener(new BaseDialog.OnIntResultListener() {
            @Override
            public void onResult(int index) {
                if (index == 0) {
                    dialog.dismiss();
                } else if (1 == index) {
                    dialog.dismiss();
                    ((MyWalletActivity) context).setCurrentPage(0);
                }
            }
        });
    }
}
