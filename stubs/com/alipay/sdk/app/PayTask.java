/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), a billing service that can't be had
 * here. It takes no payment: every order comes back unpaid, as Alipay answers an order that the
 * user left without paying ("resultStatus={6001}"). Only test code placed in this package can set
 * another answer (resultStatus), e.g. "9000" for paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** The status code that pay() answers; package-private, so only tests in this package set it. */
    static String resultStatus = "6001";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public String pay(String orderInfo, boolean showLoading) {
        String status = resultStatus;
        String memo = "6001".equals(status) ? "用户中途取消" : "";
        return "resultStatus={" + status + "};memo={" + memo + "};result={}";
    }
}
