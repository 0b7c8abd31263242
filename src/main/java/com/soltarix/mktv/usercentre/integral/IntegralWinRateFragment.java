/*
 * Shows the logged-in user's win-rate record: a list of per-entry rows plus overall wins, losses
 * and win rate. onViewCreated calls reload, which either shows the offline state or shows the
 * spinner and requests the rows with the user's uid. On a non-empty list the rows go to the
 * adapter. The three totals come from a StatisticsBean in the fragment arguments when one is
 * present; otherwise they are derived from the rows, and the rate is the plain average of the
 * rows' percentages. The empty view's button calls reload again, and the offline state is the only
 * one that shows that button.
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
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.usercentre.adapter.IntegralWinRateAdapter;
import com.soltarix.mktv.usercentre.model.IntegralWinRateBean;
import com.soltarix.mktv.usercentre.model.StatisticsBean;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.soltarix.mktv.view.recyclerview.RecyclerViewBuilder;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 ** 战绩-胜率
 */
public class IntegralWinRateFragment extends BaseFragment implements EmptyView.OnEmptyViewClickListener {

    /**
     * Kept so initViews and the init helpers can find child views after inflation.
     */
    private View rootView;

    private ProgressBar progressBar;
    private EmptyView emptyView;

    private RecyclerView recyclerView;
    /**
     * Starts empty; setData replaces its rows after each successful non-empty response.
     */
    private IntegralWinRateAdapter adapter;
    private RecyclerViewBuilder recyclerHelper;

    private TextView winTotalTextView; //总胜场
    private TextView failTotalTextView; //总败场
    private TextView winRateTextView; //胜率

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false; the fragment machinery attaches the returned view.
        rootView = inflater.inflate(R.layout.fragment_integral_winrate, container, false);
        // Runs before returning so the view fields are set by the time onViewCreated calls reload.
        initViews();
        return rootView;
    }

    private void initViews(){
        initProgressBar(rootView);
        initEmptyView(rootView);
        winTotalTextView = ViewUtils.findView(rootView, R.id.integral_center_bottom_wintotal_tv);
        failTotalTextView = ViewUtils.findView(rootView, R.id.integral_center_bottom_failtotal_tv);
        winRateTextView = ViewUtils.findView(rootView, R.id.integral_center_bottom_winrate_tv);
        recyclerView =ViewUtils.findView(rootView, R.id.integral_center_rv);
        // Gives the list an adapter with an empty backing list before any data arrives.
        adapter = new IntegralWinRateAdapter(new ArrayList<IntegralWinRateBean.WinRate>());
        recyclerView.setAdapter(adapter);
        // Single-column linear layout; onSuccess passes the filled adapter to this helper again.
        recyclerHelper = new RecyclerViewBuilder.Builder().setSpanCount(1)
                .setLayoutType(RecyclerViewBuilder.LayoutType.LinearLayout)
                .build().bind(recyclerView);
    }

    private void initProgressBar(View rootView) {
        progressBar = ViewUtils.findView(rootView, R.id.progress_bar);
        // SRC_IN applies colour C17 only where the spinner drawable has pixels.
        progressBar.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.C17), PorterDuff.Mode.SRC_IN);
    }

    private void initEmptyView(View rootView){
        emptyView = ViewUtils.findView(rootView, R.id.empty_view);
        // The fragment handles empty-view clicks; only the button click reloads.
        emptyView.setOnEmptyViewClickListener(this);
        emptyView.setButtonText("重新加载");
    }

    /**
     * Empty because loading is started from onViewCreated.
     */
    @Override
    protected void loadData() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading waits for the view because the state methods touch the views found in initViews.
        reload();
    }

    /**
     * When offline no request is made and the retry button becomes visible.
     */
    private void reload(){
        if (AppUtils.isNetworkConnected()) {
            showLoading();
            requestWinRates();
        } else {
            showNoNetwork();
        }
    }

    private void requestWinRates(){
        // With no user, showEmpty is shown without a request and also hides the spinner that
        // reload showed.
        if(LoginManager.getUser() == null){
            showEmpty();
            return;
        }
        int uid = LoginManager.getUser().getUid();
        ApiClient.RequestBuilder request = new ApiClient.RequestBuilder();
        request.setUrl(ApiUrls.gamesWinRate)
                .addParam("uid", uid)
                .build()
                .getWithQuery(new JsonCallback<ResultData<IntegralWinRateBean>>() {
                    @Override
                    public void onSuccess(ResultData<IntegralWinRateBean> responseData, String response, int errno) {
                        // A null body, null data or any non-zero code ends here. A server message
                        // goes through onFailure with -1, giving the empty state and a toast.
                        // Without a message only the empty state is shown.
                        if(responseData == null || responseData.getData() == null || responseData.getCode() != 0){
                            if(responseData != null && !TextUtils.isEmpty(responseData.getMessage())){
                                onFailure(-1, responseData.getMessage());
                            } else {
                                showEmpty();
                            }
                            return;
                        }
                        // A null or empty list gives the empty state even with code 0; the totals
                        // are then left as they were.
                        if(responseData.getData().getList() != null && !responseData.getData().getList().isEmpty()){
                            showContent();
                            List<IntegralWinRateBean.WinRate> rateList = responseData.getData().getList();
                            adapter.setData(rateList);
                            recyclerHelper.setAdapter(adapter);

                            // Figures supplied by the caller under the key "StatisticsBean" take
                            // priority over anything derived from the rows.
                            StatisticsBean statisticsBean = (StatisticsBean)getArguments().getParcelable("StatisticsBean");
                            if(statisticsBean != null){
                                int won = statisticsBean.getWon();
                                int lost = statisticsBean.getLost();
                                // Used when the supplied bean carries no rate string.
                                String winRate = "0.0%";
                                if(statisticsBean.getWinRate() != null){
                                    winRate = statisticsBean.getWinRate();
                                }

                                // The won and lost counts from the bean are shown as they are,
                                // with no check against the rows.
                                winTotalTextView.setText(String.valueOf(won));
                                failTotalTextView.setText(String.valueOf(lost));
                                winRateTextView.setText(winRate);
                            }else{
                                // With no supplied figures, wins and losses are summed over the
                                // rows, and the rate is averaged over them.
                                int winSum = 0;
                                int lostSum = 0;
                                double winRateSum = 0; //胜率String转化成对应百分比double类型进行累计，显示为String类型
                                // Example with the default locale's percent format: rows "50%" and
                                // "75%" parse to 0.5 and 0.75, sum 1.25; divided by 2 rows this is
                                // 0.625, shown as 62.5%.
                                for(int i=0; i<rateList.size(); i++){
                                    winSum += rateList.get(i).getWon();
                                    lostSum += rateList.get(i).getLost();
                                    // A row whose rate is null or has no "%" adds nothing to the
                                    // sum but still counts in the divisor. For example, "50%" and
                                    // null give 0.5 / 2, shown as 25%.
                                    if(rateList.get(i).getWinRate() != null && rateList.get(i).getWinRate().contains("%")){
                                        NumberFormat numberFormat = NumberFormat.getPercentInstance();
                                        try {
                                            winRateSum+= numberFormat.parse(rateList.get(i).getWinRate()).doubleValue();
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                winTotalTextView.setText(String.valueOf(winSum));
                                failTotalTextView.setText(String.valueOf(lostSum));

                                // At most one fraction digit, so 0.62345 is shown as 62.3% in a
                                // locale that puts the sign after the number.
                                NumberFormat winRateFormat = NumberFormat.getPercentInstance();
                                winRateFormat.setMaximumFractionDigits(1);
                                // rateList is non-empty in this branch, so the divisor is at least
                                // 1. The result is the unweighted mean of the row rates, not total
                                // wins over total games.
                                winRateTextView.setText(String.valueOf(winRateFormat.format(winRateSum/rateList.size())));
                            }
                        }else{
                            showEmpty();
                        }

                    }

                    @Override
                    public void onFailure(int httpcode, String errmsg) {
                        // Handles transport failures and server messages passed on from onSuccess
                        // with -1; a toast appears only for a non-empty message.
                        showEmpty();
                        if (!TextUtils.isEmpty(errmsg)) {
                            ToastUtils.showMessage(errmsg);
                        }
                    }
                });
    }

    /**
     * No action; only the button retries.
     */
    @Override
    public void onEmptyImageClick() {

    }

    @Override
    public void onEmptyButtonClick() {
        reload();
    }

    private void showNoNetwork(){
        emptyView.setVisibility(View.VISIBLE);
        emptyView.getButton().setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        emptyView.setEmptyImage(R.drawable.empty_network);
        emptyView.setContentText(R.string.empty_no_network);
        hideLoading();
    }

    private void showEmpty(){
        emptyView.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the button's space so the layout does not shift.
        emptyView.getButton().setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.GONE);
        emptyView.setEmptyImage(R.drawable.empty_integral);
        emptyView.setContentText(R.string.empty_no_data_integral);
        hideLoading();
    }

    /**
     * The image and text are not reset because the whole empty view is hidden.
     */
    private void showContent(){
        emptyView.setVisibility(View.GONE);
        emptyView.getButton().setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        hideLoading();
    }

    /**
     * Null-checked so a call made before initViews set the field is ignored.
     */
    private void showLoading(){
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading(){
        if(progressBar != null){
            progressBar.setVisibility(View.GONE);
        }
    }
}
