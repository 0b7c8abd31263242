/*
 * Shows the logged-in user's trophy record as a list of per-entry cup counts with summed first,
 * second and third place totals above it. onCreateView inflates the layout and wires the views.
 * onViewCreated then calls reload, which either shows the offline state or shows the spinner and
 * sends a GET request carrying the user's uid. The callback switches between showContent and
 * showEmpty, and each of these also hides the spinner. The empty view's button calls reload again,
 * so a retry repeats the whole path.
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
import com.soltarix.mktv.usercentre.adapter.IntegralWinCupAdapter;
import com.soltarix.mktv.usercentre.model.IntegralWinCupsBean;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.soltarix.mktv.view.recyclerview.RecyclerViewBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 ** 战绩-奖杯
 */
public class IntegralTrophyFragment extends BaseFragment implements EmptyView.OnEmptyViewClickListener{

    /**
     * Kept so initViews and the init helpers can look up child views after onCreateView has
     * inflated the layout.
     */
    private View rootView;
    private ProgressBar progressBar;
    private EmptyView emptyView;

    private TextView championsTextView; //冠军数量
    private TextView secondPlaceTextView; //亚军数量
    private TextView thirdPlaceTextView; //季军数量

    private RecyclerView recyclerView;
    /**
     * Starts with an empty list; each successful non-empty response replaces its data through
     * setData.
     */
    private IntegralWinCupAdapter adapter;
    private RecyclerViewBuilder recyclerHelper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is attached by the fragment machinery,
        // not by the inflater.
        rootView = inflater.inflate(R.layout.fragment_integral_trophy, container, false);
        // Must run before returning, so every view field is set by the time onViewCreated calls
        // reload.
        initViews();
        return rootView;
    }

    private void initViews(){
        initProgressBar(rootView);
        initEmptyView(rootView);
        championsTextView = ViewUtils.findView(rootView, R.id.integral_center_bottom_champions_tv);
        secondPlaceTextView = ViewUtils.findView(rootView, R.id.integral_center_bottom_second_tv);
        thirdPlaceTextView = ViewUtils.findView(rootView, R.id.integral_center_bottom_third_tv);
        recyclerView =ViewUtils.findView(rootView, R.id.integral_center_rv);
        // The RecyclerView gets an adapter at once, before any data arrives, with an empty backing
        // list.
        adapter = new IntegralWinCupAdapter(new ArrayList<IntegralWinCupsBean.WinCup>());
        recyclerView.setAdapter(adapter);
        // Lays the list out as a single-column linear list; onSuccess later hands the filled
        // adapter to this helper again.
        recyclerHelper = new RecyclerViewBuilder.Builder().setSpanCount(1)
                .setLayoutType(RecyclerViewBuilder.LayoutType.LinearLayout)
                .build().bind(recyclerView);
    }

    private void initProgressBar(View rootView) {
        progressBar = ViewUtils.findView(rootView, R.id.progress_bar);
        // SRC_IN tints only the spinner's drawn pixels with colour C17 and leaves the transparent
        // areas untouched.
        progressBar.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.C17), PorterDuff.Mode.SRC_IN);
    }

    private void initEmptyView(View rootView){
        emptyView = ViewUtils.findView(rootView, R.id.empty_view);
        // The fragment handles empty-view clicks itself; only the button click does anything.
        emptyView.setOnEmptyViewClickListener(this);
        emptyView.setButtonText("重新加载");
    }

    /**
     * Left empty because loading starts from onViewCreated instead.
     */
    @Override
    protected void loadData() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading waits until the view exists, since every state method touches emptyView,
        // recyclerView or progressBar.
        reload();
    }

    /**
     * When offline no request is sent; the offline state shows the retry button, which leads back
     * here.
     */
    private void reload(){
        if (AppUtils.isNetworkConnected()) {
            showLoading();
            requestCups();
        } else {
            showNoNetwork();
        }
    }

    private void requestCups(){
        // With no logged-in user nothing is requested, and showEmpty also hides the spinner that
        // reload just showed.
        if(LoginManager.getUser() == null){
            showEmpty();
            return;
        }
        int uid = LoginManager.getUser().getUid();
        ApiClient.RequestBuilder request = new ApiClient.RequestBuilder();
        request.setUrl(ApiUrls.gamesWinCups)
                .addParam("uid", uid)
                .build()
                .getWithQuery(new JsonCallback<ResultData<IntegralWinCupsBean>>() {
                    @Override
                    public void onSuccess(ResultData<IntegralWinCupsBean> responseData, String response, int errno) {
                        // A null body, null data or any non-zero code ends here. A server message
                        // goes through onFailure with -1, giving the empty state and a toast.
                        // Without a message the empty state is shown.
                        if(responseData == null || responseData.getData() == null || responseData.getCode() != 0){
                            if(responseData != null && !TextUtils.isEmpty(responseData.getMessage())){
                                onFailure(-1, responseData.getMessage());
                            } else {
                                showEmpty();
                            }
                            return;
                        }
                        // A null or empty list shows the empty state even when the response code
                        // is 0.
                        if(responseData.getData().getList() != null && !responseData.getData().getList().isEmpty()){
                            showContent();
                            List<IntegralWinCupsBean.WinCup> cupsList = responseData.getData().getList();
                            adapter.setData(cupsList);
                            // The adapter already holds the new list; passing it to the helper
                            // again binds it to the list view.
                            recyclerHelper.setAdapter(adapter);

                            // Totals are summed over all entries. For example, entries with counts
                            // (2,0,1) and (1,3,0) give 3 champions, 3 second places and 1 third
                            // place.
                            int championsSum = 0;
                            int secondPlaceSum = 0;
                            int thirdPlaceSum = 0;
                            for(int i=0; i<cupsList.size(); i++){
                                championsSum += cupsList.get(i).getChampionsCup();
                                secondPlaceSum += cupsList.get(i).getSecondPlaceCup();
                                thirdPlaceSum += cupsList.get(i).getThirdPlaceCup();
                            }

                            // Only this branch writes the totals, so the empty and error paths
                            // leave the previous values on screen.
                            championsTextView.setText(String.valueOf(championsSum));
                            secondPlaceTextView.setText(String.valueOf(secondPlaceSum));
                            thirdPlaceTextView.setText(String.valueOf(thirdPlaceSum));
                        }else{
                            showEmpty();
                        }

                    }

                    // Reached both from the request layer and from onSuccess with -1 for server
                    // messages; a toast appears only when the message is non-empty.
                    @Override
                    public void onFailure(int httpcode, String errmsg) {
                        showEmpty();
                        if (!TextUtils.isEmpty(errmsg)) {
                            ToastUtils.showMessage(errmsg);
                        }
                    }
                });
    }

    /**
     * The empty image is not clickable in effect; only the button retries.
     */
    @Override
    public void onEmptyImageClick() {

    }

    @Override
    public void onEmptyButtonClick() {
        reload();
    }

    /**
     * Of the three states, only this one makes the retry button visible.
     */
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
        // INVISIBLE instead of GONE keeps the button's space, so the empty layout does not shift
        // between states.
        emptyView.getButton().setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.GONE);
        emptyView.setEmptyImage(R.drawable.empty_integral);
        emptyView.setContentText(R.string.empty_no_data_integral);
        hideLoading();
    }

    /**
     * Leaves the empty view's image and text as they were, because the whole empty view is hidden.
     */
    private void showContent(){
        emptyView.setVisibility(View.GONE);
        emptyView.getButton().setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        hideLoading();
    }

    /**
     * Null-checked so a call made before initViews has set the field does nothing instead of
     * throwing.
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
