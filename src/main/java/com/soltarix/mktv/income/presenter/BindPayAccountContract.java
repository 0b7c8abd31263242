/*
 * Pairs the view callbacks with the network data source for binding a payout account, sending and
 * checking SMS codes, and checking, changing or recovering the cash password. Each data-source
 * request has a matching success callback on the view, and every failure goes to the one showError
 * method.
 */
package com.soltarix.mktv.income.presenter;

import com.soltarix.mktv.api.callback.DataCallback;
import com.soltarix.mktv.income.model.CashConfig;

/**
 * 绑定支付宝账号  -- 契约接口
 */

public interface BindPayAccountContract {

    /**
     * Three success callbacks carry the returned CashConfig: password check, password update and
     * rebinding. The first-bind, code-send, code-check and password-recovery callbacks carry
     * nothing.
     */
    interface BindPayAccountView {

        void onCheckCashPasswordSuccess(CashConfig config);

        void onSendMsgCodeSuccess();



        void onUpdateCashPasswordSuccess(CashConfig config);

        void onFirstBindSuccess();

        void onCheckMsgCodeSuccess();

        void getBackPasswordSuccess();

        void onBindAccountSuccess(CashConfig config);

        void showError(int code, String message);
    }

    interface BindPayAccountDataSource {

        /**
         * 发送验证码
         *
         * @param mobile 手机号码
         * @param state  验证码状态
         */
        void httpSendMsgCode(String mobile, String state, DataCallback<Object> callback);

        void httpCheckMsgCode(String code, DataCallback callback);

        void httpFirstBindPayAccount(String username, String aliAccount, String bankName, String code, DataCallback callback);

        void httpAgainBindPayAccount(String username, String aliAccount, String code, DataCallback<CashConfig> dataCallback);


        void httpCheckCashPassword( String cashPassword, DataCallback<CashConfig> dataCallback);


        void httpUpdateCashPassword(String oldCashPassword, String newCashPassword, DataCallback<CashConfig> dataCallback);


        void httpGetBackPassword(String cashPwd, String password, DataCallback callback);

    }

}
