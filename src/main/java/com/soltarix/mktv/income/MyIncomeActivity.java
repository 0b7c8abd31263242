/*
 * Shows the user's peach balance, this month's and the total withdrawable cash, and whether an
 * Alipay payout account is bound, with rows that open the income and cash-out records. onCreate
 * builds the views, starts an account refresh and asks CashPresenter for income info. The
 * presenter answers through the CashView callbacks, and showIncomeInf fills the fields isBound,
 * alipayAccount, authStatus, isFirstBind and withdrawRule that the click handlers later read.
 * EventBus events keyed by an integer index update the bind state, toggle record red dots (saved
 * in BoolPrefs so onResume can show them again) and reload the balance.
 */
package com.soltarix.mktv.income;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.data.BoolPrefs;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.util.FormatValidator;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.DrawableTextView;
import com.soltarix.mktv.common.view.InfoTipsDialog;
import com.soltarix.mktv.common.view.WebViewDialog;
import com.soltarix.mktv.income.model.CashConfig;
import com.soltarix.mktv.income.model.CashInf;
import com.soltarix.mktv.income.model.IncomeInf;
import com.soltarix.mktv.income.presenter.CashContract;
import com.soltarix.mktv.income.presenter.CashPresenter;
import com.soltarix.mktv.income.view.CashPasswordDialog;
import com.soltarix.mktv.setting.FindCashPasswordActivity;
import com.soltarix.mktv.setting.view.SettingItemInflater;
import com.soltarix.mktv.usercentre.AuthorActivity;
import com.soltarix.mktv.util.AccountHelper;
import com.soltarix.mktv.util.NumberFormatUtil;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.custom.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的收益
 */
public class MyIncomeActivity extends BaseCompatActivity implements
        View.OnClickListener, CashContract.CashView {

    // Top Views
    private ImageView backView;
    /**
     * Set only from the AccountHelper balance divided by 100, not from the presenter's income
     * info.
     */
    private TextView totalPeachView;
    private TextView monthPeachView;
    private TextView cashMonthView;
    private TextView cashTotalView;
    private TextView cashRulesView;
    private TextView alipayBindView;
    private TextView bindAccountTipView;
    private Button cashButton;
    private DrawableTextView cashTotalCountView;

    // Bottom Views
    private LinearLayout incomeLayout;
    /**
     * Inflates the two record rows into incomeLayout; it is built in initViews before
     * showDefaultItems, which skips adding rows while it is null.
     */
    private SettingItemInflater itemBuilder;

    /**
     * Kept so the red dots can be toggled later through the holder stored in each row's tag; both
     * are set in onCreate, before onResume or any bus event can use them.
     */
    private View incomeRecordItem;
    private View cashRecordItem;


    /**
     * Decides whether the bind link unbinds or binds and whether the cash button withdraws or
     * opens binding; false until showIncomeInf or a bind event reports an account.
     */
    private boolean isBound;
    /**
     * Last non-empty account from updateBindState, passed to the unbind request; an empty account
     * leaves this value as it was.
     */
    private String alipayAccount;

    /**
     * HTML shown by the rules link; stays null until showIncomeInf runs.
     */
    private String withdrawRule;
    /**
     * Auth gate used by both bind and cash clicks: 3 lets the action go on, 2 shows a
     * review-pending toast, and any other value, including the default 0 before data arrives,
     * opens the auth prompt.
     */
    private int authStatus;
    /**
     * Passed to BindAlipayActivity; the server's 0 or 1 sets it, other values leave it unchanged,
     * and bus event 102 clears it.
     */
    private boolean isFirstBind;

    private CashPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income);

        // Must be created before loadPeachBalance, which asks it for income info.
        presenter = new CashPresenter(this);
        initViews();
        loadPeachBalance();
        // Registers this activity so onEventMainThread receives events; onDestroy unregisters it.
        registerBus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only turns dots on from saved flags; turning them off happens in the bus handler, which
        // also saves the false flag.
        if (BoolPrefs.getBoolean("cash_record")){
            showCashRedDot(true);
        }
        if (BoolPrefs.getBoolean("income_record")){
            showIncomeRedDot(true);
        }
    }

    private void initViews() {
        backView = ViewUtils.findView(this, R.id.iv_back);
        totalPeachView = ViewUtils.findView(this, R.id.total_peach);
        monthPeachView = ViewUtils.findView(this, R.id.month_peach_count);
        cashMonthView = ViewUtils.findView(this, R.id.cash_mount_month);
        cashTotalView = ViewUtils.findView(this, R.id.cash_total);
        cashRulesView = ViewUtils.findView(this, R.id.cash_rules);
        alipayBindView = ViewUtils.findView(this, R.id.bing_alipay);
        bindAccountTipView = ViewUtils.findView(this, R.id.bind_account_tip);
        cashButton = ViewUtils.findView(this, R.id.btn_cash);
        cashTotalCountView = ViewUtils.findView(this, R.id.dtv_cash_total_count);

        backView.setOnClickListener(this);
        cashRulesView.setOnClickListener(this);
        alipayBindView.setOnClickListener(this);
        cashButton.setOnClickListener(this);

        incomeLayout = ViewUtils.findView(this, R.id.income_linearlayout);
        // Built before showDefaultItems below, which needs it to create the record rows.
        itemBuilder = new SettingItemInflater(R.layout.set_item_relativelayout,
                incomeLayout, context);
        showDefaultItems();
        cashTotalCountView.setDrawableRightClick(new DrawableTextView.OnDrawableClickListener() {
            @Override
            public void onDrawableClick(View view, int stype) {
                // 2: the drawable on the right side was clicked
                if (stype == 2){
                    showWithdrawTip();
                }
            }
        });
        // The button starts disabled and is enabled only when showIncomeInf reports a non-zero
        // withdraw_status.
        setCashButtonState(false);
    }

    /**
     * Changes the enabled state, background and text color together so the button's look always
     * matches whether it can be pressed.
     */
    private void setCashButtonState(boolean isTrue){
        if (isTrue){
            cashButton.setEnabled(true);
            cashButton.setBackgroundResource(
                    R.drawable.account_bind_selector);
            cashButton.setTextColor(
                    getResources().getColor(R.color.G7));
        }else {
            cashButton.setEnabled(false);
            cashButton.setBackgroundResource(
                    R.drawable.btn_login_no_select);
            cashButton.setTextColor(
                    getResources().getColor(R.color.color_grey_999999));
        }
    }

    private void showDefaultItems() {
        if (itemBuilder != null) {
            RecordItemListener recordlistener = new RecordItemListener();
            // The ids 1 and 2 come back through RecordItemListener into openRecords, so they must
            // match that switch's cases.
            incomeRecordItem = itemBuilder.createItemView(
                    1, recordlistener,
                    R.drawable.income_note, "收益记录", "",
                    "", R.drawable.ic_enter,
                    true, false, false);
            cashRecordItem= itemBuilder.createItemView(
                    2, recordlistener,
                    R.drawable.cash_note, "提现记录", "", "",
                    R.drawable.ic_enter, false, false, false);
            incomeLayout.addView(incomeRecordItem);
            incomeLayout.addView(cashRecordItem);
        }
    }

    /**
     * Draws the red point to the right of the income row's title, or clears every compound
     * drawable on that title when isShow is false.
     */
    private void showIncomeRedDot(boolean isShow) {
        //拿到视图已经使用过的viewholder(标记过的)
        SettingItemInflater.ItemViewHolder holder = (SettingItemInflater.ItemViewHolder)incomeRecordItem.getTag();
        if (isShow){
            Drawable redDot = holder.titleText.getContext().getResources().getDrawable(// 加载文字右边icon图片
                    R.drawable.red_point_shape);
            redDot.setBounds(0, 0, redDot.getMinimumWidth(), redDot.getMinimumHeight());// 必须设置图片大小，否则不显示
            holder.titleText.setCompoundDrawables(null, null, redDot, null);
        }else {
            holder.titleText.setCompoundDrawables(null, null, null, null);// 不显示图片，就置空
        }
    }

    /**
     * Same as showIncomeRedDot, but for the cash-record row.
     */
    private void showCashRedDot(boolean isShow) {
        //拿到视图已经使用过的viewholder(标记过的)
        SettingItemInflater.ItemViewHolder holder = (SettingItemInflater.ItemViewHolder)cashRecordItem.getTag();
        if (isShow){
            Drawable redDot = holder.titleText.getContext().getResources().getDrawable(// 加载文字右边icon图片
                    R.drawable.red_point_shape);
            redDot.setBounds(0, 0, redDot.getMinimumWidth(), redDot.getMinimumHeight());// 必须设置图片大小，否则不显示
            holder.titleText.setCompoundDrawables(null, null, redDot, null);
        }else {
            holder.titleText.setCompoundDrawables(null, null, null, null);// 不显示图片，就置空
        }
    }

    /**
     * Starts two independent requests: the account refresh fills the total balance, and the
     * presenter's income load later calls showIncomeInf. The stored balance is divided by 100
     * before formatting, so 12345 shows as 123.45. Bus event 109 runs this again.
     */
    private void loadPeachBalance() {
        AccountHelper.refreshAccount(new AccountHelper.AccountCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    double money = AccountHelper.getPeachBalance();
                    // Runs in the AccountHelper callback and writes to a view, so it relies on
                    // that callback arriving on the main thread.
                    totalPeachView.setText("总蟠桃：" + NumberFormatUtil.formatNumber(money/100));
                } else {
                    ToastUtils.showMessage("获取蟠桃值失败！");
                }
            }
        });

        if (presenter != null) {
            presenter.loadIncomeInf();
        }
    }

    private void showWithdrawTip(){
        // The left button name is empty, so "知道了" is the only label; any result just dismisses the
        // dialog.
        final InfoTipsDialog tipsDialog = new InfoTipsDialog(getContext());
        tipsDialog.setCanceledOnTouchOutside(true);
        tipsDialog.setIntListener(new BaseDialog.OnIntResultListener() {
            @Override
            public void onResult(int result) {
                tipsDialog.dismiss();
            }
        });
        String title = "提示";
        String msg = "• 可提现总额含当月礼物分成收益及本月可提现金额"
                + "\n• 当月的礼物分成收益可在次月提现";
        String minBtnName = "";
        String maxbtnName = "知道了";
        tipsDialog.showTips(0, title, msg, minBtnName, maxbtnName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.cash_rules:
                WebViewDialog dialog = new WebViewDialog(getContext());
                // Before showIncomeInf has run, withdrawRule is still null here.
                dialog.showHtml("提现规则", withdrawRule);
                break;
            case R.id.btn_cash:
                onCashClick();
                break;
            case R.id.bing_alipay:
                // The same link unbinds when an account is bound and starts binding otherwise.
                if (isBound){
                    showUnbindDialog();
                }else {
                    onBindAlipayClick();
                }
                break;
        }
    }

    /**
     * Opens binding only when authStatus is 3; the value 11 passed here differs from the 10 used
     * in onCashClick, so the bind screen gets a different value depending on which control opened
     * it.
     */
    private void onBindAlipayClick(){
        if (3 == authStatus){
            startActivity(BindAlipayActivity.createIntent(
                    getContext(),
                    11,
                    isFirstBind));
        }else if (2 == authStatus){
            ToastUtils.showMessage("实名认证正在审核中");
        }else {
            showAuthDialog();
        }
    }

    /**
     * After a password is entered, the dialog closes, a loading dialog appears and an unbind
     * request goes out with the stored account. The answer arrives in onUnbindSuccess or
     * showError, and both dismiss the loading dialog.
     */
    private void showUnbindDialog() {
        final CashPasswordDialog dialog = new CashPasswordDialog(getContext());
        dialog.show();
        dialog.setTextListener(new CashPasswordDialog.PasswordListener() {
            @Override
            public void onPasswordEntered(String password) {
                dialog.dismiss();
                showLoadingDialog("解绑中...", true);
                if (presenter != null){
                    presenter.unbindPayAccount(alipayAccount, password);
                }

            }
        });
    }

    /**
     * Uses the same auth gate as binding; when bound, goCash answers through onGoCashSuccess,
     * otherwise the bind screen opens with the value 10.
     */
    private void onCashClick(){
        if (3 == authStatus){
            if (isBound){
                presenter.goCash();
            }else {
                startActivity(BindAlipayActivity.createIntent(
                        getContext(),
                        10,
                        isFirstBind));
            }
        }else if (2 == authStatus){
            ToastUtils.showMessage("实名认证正在审核中");
        }else {
            showAuthDialog();
        }
    }


    /**
     * Any result dismisses the dialog; only result 1 goes on to open AuthorActivity.
     * onGoCashSuccess also opens this prompt when the withdraw status is 1.
     */
    private void showAuthDialog(){
        final InfoTipsDialog dialog = new InfoTipsDialog(getContext());
        String title = "提示";
        String msg = "您还没完成实名认证，前往认证？";
        String minBtnName = "取消";
        String maxbtnName = "去认证";
        dialog.showTips(0, title, msg, minBtnName, maxbtnName);
        dialog.setIntListener(new BaseDialog.OnIntResultListener() {
            @Override
            public void onResult(int result) {
                dialog.dismiss();
                if (result == 1){
                    startActivity(AuthorActivity.createIntent(getContext()));
                }
            }
        });
    }



    /**
     * A null or empty account marks the screen unbound and restores the default texts. A non-empty
     * one marks it bound and shows a masked phone number or masked email; if it is neither, the
     * tip text keeps its old value while the link still switches to "解绑".
     */
    private void updateBindState(String alipayAccount){
        if (!TextUtils.isEmpty(alipayAccount)){
            isBound = true;
            this.alipayAccount = alipayAccount;
            if (FormatValidator.isPhoneNumber(alipayAccount)){
                bindAccountTipView.setText("已绑定支付宝" + FormatValidator.maskPhoneNumber(alipayAccount));
            }else if (FormatValidator.isEmail(alipayAccount)){
                bindAccountTipView.setText("已绑定支付宝" + FormatValidator.maskEmail(alipayAccount));
            }
            alipayBindView.setText("解绑");
        }
        else {
            isBound = false;
            bindAccountTipView.setText("收益可提现至支付宝");
            alipayBindView.setText("立即绑定");
        }
    }


    /**
     * Forwards the row id given at creation (1 or 2) straight to openRecords.
     */
    public final class RecordItemListener implements SettingItemInflater.OnItemClickListener {

        @Override
        public void onItemClick(int position) {
            openRecords(position);
        }
    }

    @Override
    public void showIncomeInf(IncomeInf incomeInf) {
        if (incomeInf != null){
            monthPeachView.setText(NumberFormatUtil.formatNumber(incomeInf.getMonth_peach_number()));
            // Monthly cash below 100 is shown as zero: 99.5 displays "¥0.00", while 150 displays
            // "¥150.00". The total is always shown with two decimals.
            if (incomeInf.getMonth_cash_withdrawal() < 100){
                cashMonthView.setText("¥0.00");
            }else {
                cashMonthView.setText("¥" + String.format("%.2f",
                        incomeInf.getMonth_cash_withdrawal()).toString());
            }

            cashTotalView.setText("¥" + String.format("%.2f",
                    incomeInf.getTotal_cash_withdrawal()).toString());
            withdrawRule = incomeInf.getWithdraw_rule();
            authStatus = incomeInf.getIs_authentication();
            if (incomeInf.getIs_first_bind() == 0){
                isFirstBind = false;
            }else if (incomeInf.getIs_first_bind() == 1){
                isFirstBind = true;
            }
            // Only 0 disables withdrawing; any other status enables the button.
            if (incomeInf.getWithdraw_status() == 0){
                setCashButtonState(false);
            }else {
                setCashButtonState(true);
            }
            // Runs last, so the bind texts always reflect the account in the latest income info.
            updateBindState(incomeInf.getPay_account());
        }
    }

    @Override
    public void showCashInf(CashInf cashInf) {

    }

    @Override
    public void onGoCashSuccess(CashConfig cashConfig) {
        // Status 3 or 0 opens the cash-out screen, 1 asks for real-name auth, and any other status
        // does nothing.
        if (cashConfig != null){
            if (cashConfig.getWithdraw_status() == 3
                    || cashConfig.getWithdraw_status() == 0){
                startActivity(CashToAlipayActivity.newIntent(getContext()));
            }else if (cashConfig.getWithdraw_status() == 1){
                showAuthDialog();
            }
        }
    }

    @Override
    public void onUnbindSuccess(CashConfig cashConfig) {
        // Dismisses the loading dialog shown by showUnbindDialog before looking at the result.
        dismissLoadingDialog();
        if (cashConfig != null){
            // Type 1 means the password was rejected and carries the remaining tries; type 0 means
            // the account was unbound, so the state resets through updateBindState with an empty
            // account. Other types only dismiss the loading dialog.
            if (cashConfig.getType() == 1){
                showPasswordErrorDialog(cashConfig.getSurplus_number());
            }else if (cashConfig.getType() == 0){
                updateBindState("");
                ToastUtils.showMessage("解绑成功");
            }
        }
    }

    @Override
    public void onApplyCashSuccess(CashConfig cashConfig) {

    }

    @Override
    public void showError(int code, String error) {
        // Dismisses any loading dialog first, so a failed unbind does not leave it spinning; the
        // code is not used, and an empty message shows no toast.
        dismissLoadingDialog();
        if (!TextUtils.isEmpty(error)){
            ToastUtils.showMessage(error);
        }
    }

    @Override
    public void onSendMsgCodeSuccess() {

    }

    /**
     * num goes straight into the message, so 2 reads "还有2次机会". Result 0 reopens the password
     * dialog for another try, and result 1 opens password recovery.
     */
    private void showPasswordErrorDialog(int num){
        final InfoTipsDialog dialog = new InfoTipsDialog(getContext());
        String title = "提示";
        String msg = "密码输入错误，还有" + num +"次机会";
        String minBtnName = "重试";
        String maxbtnName = "忘记密码";
        dialog.showTips(0, title, msg, minBtnName, maxbtnName);
        dialog.setIntListener(new BaseDialog.OnIntResultListener() {
            @Override
            public void onResult(int result) {
                dialog.dismiss();
                if (result == 0){
                    showUnbindDialog();
                }else if (result == 1){
                    startActivity(FindCashPasswordActivity.createIntent(
                            getContext()));
                }
            }
        });
    }


    /**
     * Ids other than 1 and 2 open nothing.
     */
    private void openRecords(int position) {
        switch (position) {
            case 1:
                startActivity(IncomeRecordsActivity.newIntent(
                        getContext()));
                break;
            case 2:
                startActivity(CashRecordsActivity.createIntent(
                        getContext()));
                break;
        }
    }


    @Subscribe
    public void onEventMainThread(IndexedValues.IndexedValue<String> value) {
        if (102 == value.getIndex()) {
            String uuid = value.getValue();
            // Once a bind has succeeded, later bind-screen launches get false for isFirstBind.
            isFirstBind = false;
            updateBindState(uuid);
        }else if (107 == value.getIndex()){
            if ("true".equals(value.getValue())){
                showIncomeRedDot(true);
                // Saving the flag lets onResume show the dot again when the screen comes back.
                BoolPrefs.saveBoolean("income_record", true);
            }else {
                showIncomeRedDot(false);
                BoolPrefs.saveBoolean("income_record", false);
            }
            // After each red-dot change an index-110 event with an empty value is posted; the
            // cash-dot branch does the same.
            EventBus.getDefault().post(new IndexedValues.IndexedValue<String>(110, ""));
        }else if (108 == value.getIndex()){
            if ("true".equals(value.getValue())){
                showCashRedDot(true);
                BoolPrefs.saveBoolean("cash_record", true);
            }else {
                showCashRedDot(false);
                BoolPrefs.saveBoolean("cash_record", false);
            }
            EventBus.getDefault().post(new IndexedValues.IndexedValue<String>(110, ""));
        }else if (109 == value.getIndex()){
            loadPeachBalance();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerBus in onCreate so no events reach this activity after it is
        // destroyed.
        unregisterBus();
    }
}
