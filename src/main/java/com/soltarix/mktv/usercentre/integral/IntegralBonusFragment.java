/*
 * Lists the logged-in user's win bonuses in a vertical list and shows their sum below it. Loading
 * runs once per view creation, from onViewCreated. With no network, the empty view offers a
 * refresh button that retries; with no user, an empty list or a failed request, it shows a no-data
 * page with the button hidden. The showNoNetwork, showNoData and showList helpers each set the
 * empty view, the list and the spinner together, so exactly one of these states is visible.
 */
package com.soltarix.mktv.usercentre.integral;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.BaseFragment;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.EmptyView;
import com.soltarix.mktv.usercentre.adapter.IntegralWinBonusAdapter;
import com.soltarix.mktv.usercentre.model.IntegralWinBonusBean;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.soltarix.mktv.view.recyclerview.RecyclerViewBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link IntegralBonusFragment} Integral win bonus page
 * Displays the user's win bonus list and the total bonus.
 */
public class IntegralBonusFragment extends BaseFragment implements EmptyView.OnEmptyViewClickListener {
    private View rootView;
    private EmptyView emptyView;
    private ProgressBar progressBar;
    private TextView bonusText;
    private RecyclerView recyclerView;
    private IntegralWinBonusAdapter adapter;
    /**
     * Holds the vertical linear layout. Each successful load calls its setAdapter again.
     */
    private RecyclerViewBuilder gridHelper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_integral_bouns, container, false);
        // All views are bound before onViewCreated starts the first load.
        initViews();
        return rootView;
    }

    /**
     * Initializes the views
     */
    private void initViews() {
        // Loading, empty view
        bindProgressBar(rootView);
        bindEmptyView(rootView);
        bonusText = ViewUtils.findView(rootView, R.id.integral_center_bottom_bouns_tv);
        recyclerView = ViewUtils.findView(rootView, R.id.integral_center_rv);
        // Starts with an empty list; rows arrive through setData after a successful request.
        adapter = new IntegralWinBonusAdapter(new ArrayList<IntegralWinBonusBean.WinBonus>());
        recyclerView.setAdapter(adapter);
        // Orientation 1 is the value of LinearLayoutManager.VERTICAL, giving a top-to-bottom list.
        gridHelper = new RecyclerViewBuilder.Builder()
                .orientation(1)
                .layoutType(RecyclerViewBuilder.LayoutType.LinearLayout)
                .build()
                .attachTo(recyclerView);
    }

    /**
     * Binding ProgressBar
     */
    private void bindProgressBar(View rootView) {
        progressBar = ViewUtils.findView(rootView, R.id.progress_bar);
        // Tints the spinner with colour C17, keeping only the drawable's shape.
        progressBar.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.C17),
                PorterDuff.Mode.SRC_IN);
    }

    /**
     * Binding EmptyView
     */
    private void bindEmptyView(View rootView) {
        emptyView = ViewUtils.findView(rootView, R.id.empty_view);
        // This fragment receives the refresh-button clicks and uses them to retry loading.
        emptyView.setOnEmptyViewClickListener(this);
        emptyView.setButtonText("");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The only automatic load, running once each time the view is created.
        loadBonusData();
    }

    /**
     * Left empty, so BaseFragment's visibility-driven loading does not refetch this page.
     */
    @Override
    protected void loadData() {
    }

    /**
     * Loads the bonus data, or shows the no-network page when offline
     */
    private void loadBonusData() {
        // Checks connectivity first, so no request is made while offline and the retry page is
        // shown instead.
        if (AppUtils.isNetworkConnected()) {
            showProgress();
            fetchBonusList();
        } else {
            showNoNetwork();
        }
    }

    /**
     * Display loading page
     */
    private void showProgress() {
        if (null != progressBar) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hide loading page
     */
    private void hideProgress() {
        if (null != progressBar) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the current user's win bonus list and shows it with its total
     */
    private void fetchBonusList() {
        // Without a logged-in user, no request is made and the no-data page is shown.
        if (LoginManager.getCurrentUser() == null) {
            showNoData();
        } else {
            int uid = LoginManager.getCurrentUser().getUid();
            final ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
            builder.setUrl(ApiUrls.gamesWinBonus);
            builder.addParam("uid", uid);
            ApiClient apiClient = builder.build();
            // GET request with the uid passed as a query parameter.
            apiClient.getWithQuery(new JsonCallback<ResultData<IntegralWinBonusBean>>() {
                @Override
                public void onSuccess(ResultData<IntegralWinBonusBean> data, String msg, int httpStatusCode) {
                    // Success requires a body, a payload and code 0. Anything else goes to the
                    // branch that reports the message or shows no data.
                    if (null != data && null != data.getData() && 0 == data.getCode()) {
                        // A null list and an empty list both give the no-data page.
                        if (null == data.getData().getList() || data.getData().getList().isEmpty()) {
                            showNoData();
                        } else {
                            showList();
                                List<IntegralWinBonusBean.WinBonus> winBonuses = data.getData().getList();
                                adapter.setData(winBonuses);
                                gridHelper.setAdapter(adapter);
                                // Sums every row's win bonus, so bonuses of 10, 25 and 5 display
                                // 40.
                                int welfareIntegral = 0;
                                for (int i = 0; i < winBonuses.size(); i++) {
                                    welfareIntegral += winBonuses.get(i).getWinBonus();
                                }
                                bonusText.setText(String.valueOf(welfareIntegral));
                        }
                    } else {
                        // A non-zero code that carries a message is routed to onFailure with -1,
                        // so the message is shown as a toast and the no-data page appears.
                        if (null != data && !TextUtils.isEmpty(data.getMessage())) {
                            onFailure(-1, data.getMessage());
                        } else {
                            showNoData();
                        }
                    }
                }
                @Override
                public void onFailure(int errorCode, String msg) {
                    // Every failure shows the no-data page rather than the retry page, so the user
                    // has no refresh button here.
                    showNoData();
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showMessage(msg);
                    }
                }
            });
        }
    }

    @Override
    public void onEmptyImageClick() {

    }

    /**
     * EmptyView Refresh Button click handling
     */
    @Override
    public void onEmptyButtonClick() {
        // Retries the whole load, including the connectivity check.
        loadBonusData();
    }

    /**
     * No network display page
     */
    private void showNoNetwork() {
        emptyView.setVisibility(View.VISIBLE);
        // The refresh button is made visible only on this page, as the retry path while offline.
        emptyView.getButton().setVisibility(View.VISIBLE);// refresh button
        recyclerView.setVisibility(View.GONE);
        emptyView.setEmptyImage(R.drawable.empty_network);
        emptyView.setContentText(R.string.empty_no_network);
        hideProgress();
    }

    /**
     * No data display page
     */
    private void showNoData() {
        emptyView.setVisibility(View.VISIBLE);
        // INVISIBLE hides the button but keeps its space, so the empty view's layout does not
        // shift between states.
        emptyView.getButton().setVisibility(View.INVISIBLE);// refresh button
        recyclerView.setVisibility(View.GONE);
        emptyView.setEmptyImage(R.drawable.empty_integral);
        emptyView.setContentText(R.string.empty_no_data_integral);
        hideProgress();
    }

    /**
     * List page
     */
    private void showList() {
        // Hides the empty view and shows the list once a non-empty result has arrived.
        emptyView.setVisibility(View.GONE);
        emptyView.getButton().setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        hideProgress();
    }
}
