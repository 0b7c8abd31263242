/*
 * Turns actions on the payout-account screen into requests on a BindPayAccountModel and routes
 * each reply back to the view. Every request method follows one pattern: call the model with an
 * anonymous DataCallback, then call the matching view method on success, or pass the error code
 * and message to showError on failure. The view is read through the value field inherited from
 * Holder, only when a reply arrives. No state is kept between requests apart from the model.
 */
package com.soltarix.mktv.income.presenter;

import com.soltarix.mktv.api.callback.DataCallback;
import com.soltarix.mktv.common.Holder;
import com.soltarix.mktv.income.model.BindPayAccountModel;
import com.soltarix.mktv.income.model.CashConfig;
import com.soltarix.mktv.util.ApiHelper;

/**
 * 绑定支付宝账号  -- 控制器
 */

public class BindPayAccountPresenter extends Holder<BindPayAccountContract.BindPayAccountView> {

    /**
     * Set in the constructor to a new BindPayAccountModel, so every request goes to that class; no
     * other data source can be passed in.
     */
    private BindPayAccountContract.BindPayAccountDataSource model;

    /**
     * The view goes to the Holder constructor, and the callbacks below read it back through value.
     */
    public BindPayAccountPresenter(BindPayAccountContract.BindPayAccountView view) {
        super(view);
        this.model = new BindPayAccountModel();
    }

    /**
     * On success the response is ignored and only onSendMsgCodeSuccess is called. Every callback in this
     * class checks value for null first, because it can be null when the reply arrives.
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
                    value.showError(errorCode,errorMsg);
                }
            }
        });
    }


    /**
     * Only forwards message to ApiHelper.getDebugCaptcha with null as the second argument; neither
     * the model nor the view is involved.
     */
    public void showMessage(String message) {
        ApiHelper.getDebugCaptcha(message, null);
    }

    /**
     * A successful check leads to onCheckMsgCodeSuccess, and the response body is discarded.
     */
    public void checkMsgCode(String code) {

        model.httpCheckMsgCode(code, new DataCallback() {
            @Override
            public void onSuccess(Object object) {

                if (value != null) {
                    value.onCheckMsgCodeSuccess();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

                if (value != null) {
                    value.showError(errorCode,errorMsg);
                }
            }
        });
    }

    /**
     * Success calls onFirstBindSuccess without a config. bindAgainPayAccount, by contrast, passes the
     * returned CashConfig to the view.
     */
    public void bindFirstPayAccount(String username, String aliAccount, String bankName, String code) {

        // A bank name is sent only on first binding; the rebinding request below takes none.
        model.httpFirstBindPayAccount(username, aliAccount,bankName, code, new DataCallback() {
            @Override
            public void onSuccess(Object object) {

                if (value != null) {
                    value.onFirstBindSuccess();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

                if (value != null) {
                    value.showError(errorCode,errorMsg);
                }
            }
        });
    }


    /**
     * Rebinding sends the name, account and SMS code, and success hands the CashConfig from the
     * reply to onBindAccountSuccess.
     */
    public void bindAgainPayAccount(String username, String aliAccount, String code) {

        model.httpAgainBindPayAccount(username, aliAccount, code, new DataCallback<CashConfig>() {
            @Override
            public void onSuccess(CashConfig cashConfig) {

                if (value != null) {
                    value.onBindAccountSuccess(cashConfig);
                }
            }
            @Override
            public void onFailure(int errorCode, String errorMsg) {

                if (value != null) {
                  value.showError(errorCode,errorMsg);
                }
            }
        });
    }

    /**
     * On success, the CashConfig from the check is passed to onCheckCashPasswordSuccess.
     */
    public void checkCashPassword(String cashPassword) {

        model.httpCheckCashPassword(cashPassword, new DataCallback<CashConfig>() {
            @Override
            public void onSuccess(CashConfig cashConfig) {

                if (value != null) {
                    value.onCheckCashPasswordSuccess(cashConfig);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

                if (value != null) {
                    value.showError(errorCode,errorMsg);
                }
            }
        });
    }

    /**
     * Old and new passwords go out in one request, and the presenter compares or checks neither
     * before sending.
     */
    public void updateCashPassword(String oldCashPassword, String newCashPassword) {

        model.httpUpdateCashPassword(oldCashPassword,newCashPassword, new DataCallback<CashConfig>() {
            @Override
            public void onSuccess(CashConfig cashConfig) {

                if (value != null) {
                    value.onUpdateCashPasswordSuccess(cashConfig);
                }

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

                if (value != null) {
                    value.showError(errorCode,errorMsg);
                }
            }
        });
    }


    /**
     * cashPassword is passed as the model's cashPwd argument. Success carries no data and only
     * triggers getBackPasswordSuccess.
     */
    public void getBackPassword(String cashPassword,String password) {

        model.httpGetBackPassword(cashPassword, password, new DataCallback() {
            @Override
            public void onSuccess(Object object) {

                if (value != null) {
                    value.getBackPasswordSuccess();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

                if (value != null) {
                    value.showError(errorCode,errorMsg);
                }
            }
        });
    }

}
