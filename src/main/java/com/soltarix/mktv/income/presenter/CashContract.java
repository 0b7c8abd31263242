/*
 * Defines the withdrawal screen's contract. The data source fetches cash and income summaries,
 * starts a withdrawal, unbinds the payout account, applies for cash and sends SMS codes, and the
 * view has one success callback per request. All failures share showError, so the method alone
 * does not tell the view which request failed.
 */
package com.soltarix.mktv.income.presenter;

import com.soltarix.mktv.api.callback.DataCallback;
import com.soltarix.mktv.income.model.CashConfig;
import com.soltarix.mktv.income.model.CashInf;
import com.soltarix.mktv.income.model.IncomeInf;

/**
 * 收益 -- 契约接口
 */

public interface CashContract {


    interface CashView {

        void onSendMsgCodeSuccess();

        void showCashInf(CashInf cashInf);

        void showIncomeInf(IncomeInf incomeInf);


        void onGoCashSuccess(CashConfig config);//去提现


        void onUnbindSuccess(CashConfig config);


        void onApplyCashSuccess(CashConfig config);

        void showError(int code, String message);
    }

    interface CashDataSource {

        /**
         * 发送验证码
         *
         * @param mobile 手机号码
         * @param state  验证码状态
         */
        void httpSendMsgCode(String mobile, String state, DataCallback<Object> callback);

        void httpGetCashInf(DataCallback<CashInf> dataCallback);

        void httpGetMyIncomeInf(DataCallback<IncomeInf> dataCallback);


        void httpGoCash(DataCallback<CashConfig> dataCallback);


        void httpUnbindPayAccount(String cashPwd, String code, DataCallback<CashConfig> dataCallback);


        /**
         * The amount is passed as a String, so any parsing or formatting is left to the caller and
         * the data source.
         */
        void httpApplyCash(String withdrawalAmount, String cashPwd, String code, String zhifubao, DataCallback<CashConfig> dataCallback);
    }

}
