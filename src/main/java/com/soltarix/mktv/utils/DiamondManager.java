package com.soltarix.mktv.utils;

import com.soltarix.mktv.util.AccountHelper;

/**
 * The signed-in user's diamonds: the count cached with the account (item 1), and a refresh of the
 * account from the server.
 */
public class DiamondManager {

    public interface DiamondCallback {
        void onResult(boolean success);
    }

    public static int getDiamondCount() {
        return (int) AccountHelper.getItem1();
    }

    public static void refresh(final DiamondCallback callback) {
        AccountHelper.refreshAccount(new AccountHelper.AccountCallback() {
            @Override
            public void onResult(boolean isSuccess) {
                if (callback != null) {
                    callback.onResult(isSuccess);
                }
            }
        });
    }

    public static void refreshDiamond(DiamondCallback callback) {
        refresh(callback);
    }
}
