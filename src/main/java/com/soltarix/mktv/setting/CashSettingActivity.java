/*
 * Shows a cash settings screen with two rows, changing and recovering the cash password, built by
 * SettingItemInflater into cash_linearlayout. A tap passes the row's id through CashItemListener
 * to onItemClicked. Id 1 opens CashPasswordActivity with the argument 11, and id 2 opens
 * FindCashPasswordActivity.
 */
package com.soltarix.mktv.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.income.CashPasswordActivity;
import com.soltarix.mktv.setting.view.SettingItemInflater;

public class CashSettingActivity extends BaseCompatActivity {

    private SettingItemInflater itemBuilder;
    private LinearLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_setting);
        initViews();
    }

    private void initViews() {
        initTopBar();
        container = ViewUtils.findView(this, R.id.cash_linearlayout);
        // Must be built before addItems, which returns early while itemBuilder is null.
        itemBuilder = new SettingItemInflater(R.layout.set_item_relativelayout, container, context);
        addItems();
    }

    /**
     * Row ids 1 and 2 given here are the values onItemClicked switches on, so they must stay in
     * step.
     */
    private void addItems() {
        if (itemBuilder != null) {
            CashItemListener cashItemListener = new CashItemListener();
            View cashPasswordView = itemBuilder.createItemView(1, cashItemListener, 0,
                    "修改提现密码", "", "", R.drawable.ic_enter, true, false, false);
            View cashPasswordFindView = itemBuilder.createItemView(2, cashItemListener, 0,
                    "找回提现密码", "", "", R.drawable.ic_enter, false, false, false);
            container.addView(cashPasswordView);
            container.addView(cashPasswordFindView);
            // Redraws the container after the two rows are added.
            container.invalidate();
        }
    }

    private void initTopBar() {
        TopBarView topBar = getTopBar();
        topBar.setMode(3);
        topBar.setTitle("提现设置");
    }

    /**
     * Any id other than 1 or 2 does nothing.
     */
    private void onItemClicked(int index) {
        switch (index) {
            case 1:
                startActivity(CashPasswordActivity.createIntent(getContext(), 11));
                break;
            case 2:
                startActivity(FindCashPasswordActivity.createIntent(getContext()));
                break;
        }
    }

    /**
     * Forwards every row tap to onItemClicked, so the routing lives in one place.
     */
    public final class CashItemListener implements SettingItemInflater.OnItemClickListener {

        @Override
        public void onItemClick(int what) {
            onItemClicked(what);
        }
    }

    /**
     * Callers start this screen through this intent, which carries no extras.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, CashSettingActivity.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
