/*
 * Shows the user's peach balance figures and a withdrawal help text. onCreate starts two
 * independent asynchronous requests. The account info response is parsed from its "result" field
 * into an AccountBean, whose wealth, month wealth and withdrawable money fill three text views.
 * The help response stores its "result" string as HTML in withdrawHelpHtml. Tapping the help label
 * opens a dialog that renders that HTML, tapping the income record label opens BuyRecordActivity,
 * and the back icon finishes with RESULT_OK.
 */
package com.soltarix.mktv.usercentre;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.api.ApiClient;
import com.soltarix.mktv.api.ApiParser;
import com.soltarix.mktv.api.model.AccountBean;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.view.ConfirmDialog;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.util.LogUtil;
import com.soltarix.mktv.view.custom.CustomDialog;
import com.avos.avoscloud.AVAnalytics;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import org.json.JSONObject;

public class PeachActivity extends BaseCompatActivity implements View.OnClickListener {

    private TextView totalPeachText;
    private TextView monthPeachText;
    private TextView withdrawMoneyText;
    private TextView withdrawHelpView;
    private TextView incomeRecordView;
    /**
     * Starts empty and is replaced only when the help request succeeds, so opening the help dialog
     * before then shows an empty message.
     */
    private String withdrawHelpHtml = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.peach_activity);
        initTopBar();
        initViews();
        loadAccountData();
    }

    private void loadAccountData() {
        // The two requests are not chained, so either one may complete first.
        ApiClient.getInstance().getAccountInfo(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    String result = new String(bytes);
                    LogUtil.d("peachdev", "v1_m_account_info result=" + result);
                    JSONObject json = new JSONObject(result);
                    Object object = json.get("result");
                    // The "result" value is turned back into JSON text for ApiParser. A missing
                    // key or a parse error lands in the catch and is only logged, so the labels
                    // keep their layout text.
                    final AccountBean accountBean = ApiParser.parseAccountBean(object.toString());
                    showAccountData(accountBean);

                } catch (Exception e) {
                    LogUtil.e("peachdev", "v1_m_account_info Exception=" + e.toString());
                }
            }

            // A failed account request is ignored and the user gets no message.
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            }
        }, true);


        ApiClient.getInstance().getWealthHelp(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                JSONObject json = null;
                try {
                    String result = new String(bytes);
                    LogUtil.d("peachdev", "v1_m_config_wealthHelp result=" + result);

                    json = new JSONObject(result);
                    // On a parse error or a missing key, withdrawHelpHtml keeps its previous
                    // value.
                    withdrawHelpHtml = json.getString("result");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogUtil.w("peachdev", "v1_m_config_wealthHelp onFailure");
            }
        }, true);
    }

    private void showAccountData(final AccountBean accountBean) {
        // Each value is concatenated with "" to turn it into text, whatever its numeric type.
        totalPeachText.setText(accountBean.getWealth() + "");
        monthPeachText.setText(accountBean.getMonthWealth() + "");
        withdrawMoneyText.setText(accountBean.getWithdrawMoney() + "");
    }

    private void initViews() {
        totalPeachText = findViewById(R.id.peach_total_peach);
        monthPeachText = findViewById(R.id.peach_month_peach);
        withdrawMoneyText = findViewById(R.id.peach_withdraw_money);
        withdrawHelpView = findViewById(R.id.peach_withdraw_money_help);
        withdrawHelpView.setOnClickListener(this);
        incomeRecordView = findViewById(R.id.peach_incomeRecord);
        incomeRecordView.setOnClickListener(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initTopBar() {
        TopBarView topBar = getTopBar();
        topBar.setMode(5);
        // The inflated layout replaces the standard title, so its title text and back icon are
        // wired here by hand; the back icon reaches finishWithResult through onClick.
        View view = getLayoutInflater().inflate(R.layout.peach_topbar_layout, null);
        topBar.setCustomView(view);
        ((TextView) view.findViewById(R.id.top_title)).setText("我的蟠桃");
        ((ImageView) view.findViewById(R.id.ib_back)).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records a page resume and a named event with the AVOS analytics SDK each time the screen
        // returns to the foreground.
        AVAnalytics.onResume(this);
        AVAnalytics.onEvent(this, "我的蟠桃");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finishWithResult();
                break;
            case R.id.peach_incomeRecord:
                startActivity(BuyRecordActivity.createIntent(context, 2));
                break;
            case R.id.peach_withdraw_money_help:
                showWithdrawHelp();
                break;
        }
    }

    public void showWithdrawHelp(){

        final ConfirmDialog dialog = new ConfirmDialog(getActivityContext());
        // The raw HTML passed to setup is replaced two lines below by the rendered version; both
        // button labels are empty strings.
        dialog.setup(0, "", withdrawHelpHtml, "", "");

        TextView messageView = dialog.getMessageView();
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Html.fromHtml turns the stored HTML into styled text and asks the ImageGetter built from
        // this context and the message view for a Drawable for each img tag. Making the text
        // selectable lets the user copy it.
        messageView.setText(Html.fromHtml(withdrawHelpHtml, new ImageGetter(context, messageView), null));
        messageView.setTextIsSelectable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Both button indexes only dismiss the dialog.
        dialog.setOnDialogClickListener(new CustomDialog.DialogClickListener() {
            @Override
            public void onClick(int which) {
                if (which == 0) {
                    dialog.dismiss();

                } else if (which == 1) {
                    dialog.dismiss();

                }
            }
        });
    }

    private void finishWithResult() {
        // RESULT_OK is set only on this back icon path.
        setResult(Activity.RESULT_OK);
        finish();
    }
}
