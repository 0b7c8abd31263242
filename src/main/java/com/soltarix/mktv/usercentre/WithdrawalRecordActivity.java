/*
 * Shows withdrawal records in a ListView inside a pull-to-refresh frame, filled by
 * WithdrawalRecordAdapter. It reuses the withdrawal screen's custom top-bar layout. Only the back
 * button's id is handled in onClick, and it finishes with RESULT_OK. onCreate sets up the top bar
 * first and then the views, and initViews ends by calling initData. Each resume reports an
 * analytics resume and the same event as the withdrawal screen. createIntent adds no extras and no
 * flags.
 */
package com.soltarix.mktv.usercentre;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.view.TVRefreshHeader;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.usercentre.adapter.WithdrawalRecordAdapter;
import com.avos.avoscloud.AVAnalytics;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class WithdrawalRecordActivity extends BaseCompatActivity implements View.OnClickListener{
    private ListView recordList;
    private WithdrawalRecordAdapter adapter;
    private PtrClassicFrameLayout refreshLayout;
    /**
     * A pull is accepted only when the content view passed in by the frame is at its top.
     */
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
        setContentView(R.layout.activity_money_withdrawal_record);
        initTopBar();
        initViews();
    }

    private void initViews() {
        // The header view is both drawn by the frame and registered for its UI events, so it can
        // show pull progress.
        refreshLayout = findViewById(R.id.ptr_layout);
        refreshLayout.setPtrHandler(refreshHandler);
        TVRefreshHeader header = new TVRefreshHeader(activityContext);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        recordList = findViewById(R.id.withdrawal_record_listview);
        // activityContext has already been set to this activity in onCreate before the adapter is
        // built.
        adapter = new WithdrawalRecordAdapter(activityContext);
        recordList.setAdapter(adapter);
        initData();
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
        // The layout is the same one the withdrawal screen uses, so both screens show the same top
        // bar.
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
        AVAnalytics.onResume(this);
        AVAnalytics.onEvent(this, "取现");
    }
    @Override
    public void onClick(View click) {
        // Only ib_back is matched, so a click on top_save leaves the screen open.
        switch (click.getId()){
            case R.id.ib_back:
                finishWithResult();
                break;
        }
    }

    private void finishWithResult() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Has no NEW_TASK flag, so it is started from WithdrawalActivity's own activity context.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, WithdrawalRecordActivity.class);
    }
}
