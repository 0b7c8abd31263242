/*
 * Withdrawal screen: it inflates a custom top bar and asks WithdrawalPresenter for withdrawal
 * info, and the result comes back to onResult, which only logs it. The top bar's save button opens
 * WithdrawalRecordActivity, and its back button ends the screen with RESULT_OK. Each resume
 * reports an analytics resume and an event.
 */
package com.soltarix.mktv.usercentre;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.utils.LogUtil;
import com.soltarix.mktv.usercentre.presenter.WithdrawalPresenter;
import com.soltarix.mktv.usercentre.presenter.WithdrawalView;
import com.avos.avoscloud.AVAnalytics;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class WithdrawalActivity extends BaseCompatActivity implements View.OnClickListener, WithdrawalView.WithdrawalCallback{
    private WithdrawalPresenter presenter;
    private PtrHandler refreshHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
        setContentView(R.layout.activity_money_enchashment);
        initTopBar();
        initData();

        // The activity passes itself as the callback, so the presenter's result arrives in
        // onResult.
        presenter = new WithdrawalPresenter(this);
        presenter.loadWithdrawalInfo();
    }


    private void initData() {

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    private void initTopBar(){
        TopBarView topBar = getTopBar();
        topBar.setMode(5);
        // Both top-bar buttons in the inflated view route to onClick, which tells them apart by
        // view id.
        final View view = getLayoutInflater().inflate(R.layout.money_enchashment_topbar, null);
        topBar.setCustomView(view);
        TextView save = view.findViewById(R.id.top_save);
        save.setOnClickListener(this);
        ImageView back = view.findViewById(R.id.ib_back);
        back.setOnClickListener(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The event is sent on every resume, including when returning from the record screen.
        AVAnalytics.onResume(this);
        AVAnalytics.onEvent(this, "取现");
    }
    @Override
    public void onClick(View click) {
        switch (click.getId()){
            case R.id.ib_back:
                finishWithResult();
                break;
            case R.id.top_save:
                // activityContext is set to this activity in onCreate, so the record intent is
                // started from an activity context.
                startActivity(WithdrawalRecordActivity.createIntent(activityContext));
                break;
        }
    }

    private void finishWithResult() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onResult(String s) {
        LogUtil.log("aaaaaa","####" + s);
    }
}
