/*
 * Lets the user recover the cash password: GetMsgCodeView collects a message code, and once it is
 * entered the screen opens CashPasswordActivity with the argument 10 and that code, then closes.
 */
package com.soltarix.mktv.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.income.CashPasswordActivity;
import com.soltarix.mktv.income.view.GetMsgCodeView;

public class FindCashPasswordActivity extends BaseCompatActivity {

    private GetMsgCodeView codeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_cash_password);
        initViews();
    }

    private void initViews() {
        initTopBar();
        codeView = ViewUtils.findView(this, R.id.get_msg_code_view);
        // The listener fires only after a code has been entered, so this screen never opens the
        // password screen without one.
        codeView.setOnGetMsgCodeListener(new GetMsgCodeView.OnGetMsgCodeListener() {
            @Override
            public void onCodeEntered(String code) {

                startActivity(CashPasswordActivity.createIntent(getContext(), 10, code));
                // Finishing after the start takes this screen off the back stack, so Back from the
                // password screen skips the code entry.
                finish();
            }
        });
    }

    private void initTopBar() {
        TopBarView topBar = getTopBar();
        topBar.setMode(3);
        topBar.setTitle("找回提现密码");
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, FindCashPasswordActivity.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
