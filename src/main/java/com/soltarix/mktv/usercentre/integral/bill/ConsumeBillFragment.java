/*
 * Shows two summed consumption counts from a ConsumeBill, with pull-to-refresh from
 * RefreshFragment. initView shows the spinner and hides the content until the first result
 * arrives. fetchData asks BillPresenter for the bill on first visibility and on each pull.
 * onBillLoaded or onBillError then stops the spinner and the refresh. When both counts are zero
 * the empty layout takes the place of the content.
 */
package com.soltarix.mktv.usercentre.integral.bill;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.usercentre.model.ChargeRecord;
import com.soltarix.mktv.usercentre.model.ConsumeBill;
import com.soltarix.mktv.usercentre.profile.BillCallbacks;
import com.soltarix.mktv.usercentre.profile.BillPresenter;
import com.soltarix.mktv.view.custom.ToastUtils;

import java.util.ArrayList;

public class ConsumeBillFragment extends RefreshFragment implements BillCallbacks.BillListener {

    private TextView diamondTextView;
    private TextView coinTextView;

    private ProgressBar progressBar;
    private LinearLayout emptyLayout;
    private TextView emptyTipsTextView;
    private RelativeLayout contentLayout;
    private BillPresenter presenter;

    /**
     * Returned as the content view, so the base class checks this whole layout when deciding
     * whether a pull may start.
     */
    private View rootView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bill_consume;
    }

    @Override
    public void initView(View contentView) {
        rootView = contentView;
        diamondTextView = ViewUtils.findView(contentView, R.id.consume_diamond);
        coinTextView = ViewUtils.findView(contentView, R.id.consume_coin);
        emptyLayout = ViewUtils.findView(contentView, R.id.record_empty_layout);
        contentLayout = ViewUtils.findView(contentView, R.id.content);
        progressBar = ViewUtils.findView(contentView, R.id.ProgressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.C17), PorterDuff.Mode.SRC_IN);
        emptyTipsTextView = ViewUtils.findView(contentView, R.id.record_empty_tips);
        emptyTipsTextView.setText("近30天暂无消费记录");
        presenter = new BillPresenter(this);
        // The spinner is shown and the content hidden until onBillLoaded decides which of content
        // and empty layout to show.
        progressBar.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }

    @Override
    public void fetchData() {
        // Called by the base class when the fragment becomes visible and on each pull-to-refresh.
        presenter.loadConsumeBill();
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    @Override
    public void onBillLoaded(ConsumeBill consumeBill) {
        progressBar.setVisibility(View.GONE);
        refreshComplete();
        // A null bill stops the spinner and refresh but leaves the counts and layouts as they
        // were.
        if (consumeBill != null) {
            diamondTextView.setText(consumeBill.getDiamondSumCount() + "个");
            coinTextView.setText(consumeBill.getDsbSumCount() + "个");
            // Example: counts 0 and 0 show the empty layout; counts 0 and 5 show the content with
            // "0个" and "5个".
            if (consumeBill.getDiamondSumCount() == 0 && consumeBill.getDsbSumCount() == 0){
                emptyLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Left empty; this fragment asks only for the consumption bill.
     */
    @Override
    public void onRecordsLoaded(ArrayList<ChargeRecord> list) {

    }

    @Override
    public void onBillError(String error) {
        // An error keeps whatever was shown before and only stops the spinner, ends the refresh
        // and shows a toast.
        progressBar.setVisibility(View.GONE);
        refreshComplete();
        ToastUtils.showMessage(error);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the presenter and drops the field when the fragment is destroyed.
        if (presenter != null) {
            presenter.clear();
            presenter = null;
        }
    }
}
