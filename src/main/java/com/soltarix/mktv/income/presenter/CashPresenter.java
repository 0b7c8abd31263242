/*
 * Drives the withdrawal screen: each public method sends one request through an IncomeModel and
 * forwards the result to the view held by Holder. The summary loads deliver their CashInf or
 * IncomeInf objects, while goCash, unbindPayAccount and applyCash each deliver a CashConfig to
 * their own success callback. Every failure reaches showError with its code and message, and every
 * callback skips the view when value is null.
 */
package com.soltarix.mktv.income.presenter;

import com.soltarix.mktv.api.callback.DataCallback;
import com.soltarix.mktv.common.Holder;
import com.soltarix.mktv.income.model.CashConfig;
import com.soltarix.mktv.income.model.CashInf;
import com.soltarix.mktv.income.model.IncomeInf;
import com.soltarix.mktv.income.model.IncomeModel;
import com.soltarix.mktv.util.ApiHelper;

/**
 * 收益 -- 控制器
 */

public class CashPresenter extends Holder<CashContract.CashView> {

    /**
     * Set in the constructor to an IncomeModel, which must implement CashDataSource for this
     * assignment to compile.
     */
    private CashContract.CashDataSource model;

    public CashPresenter(CashContract.CashView view) {
        super(view);
        this.model = new IncomeModel();
    }

    /**
     * Unbinding needs both the cash password and an SMS code. The presenter passes them unchecked
     * and reports success with the returned CashConfig.
     */
    public void unbindPayAccount(String cashPwd, String code) {

        model.httpUnbindPayAccount(cashPwd, code, new DataCallback<CashConfig>() {
            @Override
            public void onSuccess(CashConfig cashConfig) {

                if (value != null) {
                    value.onUnbindSuccess(cashConfig);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

                if (value != null) {
                    value.showError(errorCode, errorMsg);
                }

            }
        });
    }


    /**
     * All four strings go to the model in the same order. The amount is not parsed or checked
     * here, so an empty or non-numeric amount reaches the data source as it is.
     */
    public void applyCash(String withdrawalAmount, String cashPwd, String code, String zhifubao) {

        model.httpApplyCash(withdrawalAmount, cashPwd, code, zhifubao, new DataCallback<CashConfig>() {
            @Override
            public void onSuccess(CashConfig cashConfig) {

                if (value != null) {
                    value.onApplyCashSuccess(cashConfig);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

                if (value != null) {
                    value.showError(errorCode, errorMsg);
                }

            }
        });
    }


    /**
     * This load shares showError with every other request, so to the view a failed summary load
     * differs from a failed withdrawal only in its code and message.
     */
    public void loadIncomeInf() {

        model.httpGetMyIncomeInf(new DataCallback<IncomeInf>() {
            @Override
            public void onSuccess(IncomeInf incomeInf) {

                if (value != null) {
                    value.showIncomeInf(incomeInf);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

                if (value != null) {
                    value.showError(errorCode, errorMsg);
                }

            }
        });
    }

    /**
     * Sends no arguments; the CashConfig in the reply is handed to onGoCashSuccess.
     */
    public void goCash() {

        model.httpGoCash(new DataCallback<CashConfig>() {
            @Override
            public void onSuccess(CashConfig cashConfig) {

                if (value != null) {
                    value.onGoCashSuccess(cashConfig);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

                if (value != null) {
                    value.showError(errorCode, errorMsg);
                }

            }
        });
    }

    public void loadCashInf() {

        model.httpGetCashInf(new DataCallback<CashInf>() {
            @Override
            public void onSuccess(CashInf cashInf) {

                if (value != null) {
                    value.showCashInf(cashInf);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

                if (value != null) {
                    value.showError(errorCode, errorMsg);
                }

            }
        });
    }


    /**
     * Same flow as BindPayAccountPresenter.sendMsgCode: success ignores the payload and calls
     * onSendMsgCodeSuccess.
     */
    public void sendMsgCode(String mobile, String type) {

        model.httpSendMsgCode(mobile, type, new DataCallback<Object>() {
            @Override
            public void onSuccess(Object object) {

                if (value != null) {
                    value.onSendMsgCodeSuccess();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

                if (value != null) {
                    value.showError(errorCode, errorMsg);
                }
            }
        });
    }


    /**
     * Same as BindPayAccountPresenter.showMessage: forwards to ApiHelper.getDebugCaptcha with null
     * as the second argument.
     */
    public void showMessage(String message) {
        ApiHelper.getDebugCaptcha(message, null);
    }

}
