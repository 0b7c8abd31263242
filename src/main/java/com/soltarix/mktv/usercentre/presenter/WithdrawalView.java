package com.soltarix.mktv.usercentre.presenter;

/**
 * 取现界面: what WithdrawalPresenter hands back to its screen.
 */
public interface WithdrawalView {

    interface WithdrawalCallback {
        /**
         * The withdrawal info as the server sent it, or the error text when the request failed.
         */
        void onResult(String s);
    }
}
