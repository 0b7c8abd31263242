package com.alipay.sdk.app;

/** Test-only: sets what the Alipay stand-in's PayTask answers (it answers unpaid unless a test says otherwise). */
public final class PayTaskAnswer {

    private PayTaskAnswer() {
    }

    public static void paid() {
        PayTask.resultStatus = "9000";
    }

    public static void unpaid() {
        PayTask.resultStatus = "6001";
    }
}
