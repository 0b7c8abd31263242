/*
 * Splits the raw text on ";", keeps the text inside "={...}" for each known key, and offers the
 * status both as a description and as a number. Every field stays null until parse() runs.
 */
package com.soltarix.mktv.pay;

import android.text.TextUtils;

/**
 * The result string that Alipay's PayTask.pay returns, "resultStatus={9000};memo={...};result={...}",
 * read into its parts. parse() turns the status code into the text that PaymentManager compares,
 * such as "支付成功(9000)".
 */
public class AlipayResult {
    private final String rawResult;
    public String resultStatus;
    public String memo;
    public String result;
    private String statusCode;

    public AlipayResult(String rawResult) {
        this.rawResult = rawResult;
    }

    public void parse() {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // Tested before "result", which "resultStatus" also starts with; the other order would
            // file the status under result.
            if (part.startsWith("resultStatus")) {
                statusCode = valueOf(part);
            } else if (part.startsWith("memo")) {
                memo = valueOf(part);
            } else if (part.startsWith("result")) {
                result = valueOf(part);
            }
        }
        // Null when no status part was found; an unknown code such as "1234" gets the default
        // failure text ending in "(1234)".
        resultStatus = describe(statusCode);
    }

    /** The status code that parse() read, 0 when there was none. */
    public int getStatusCode() {
        try {
            // Also 0 before parse() runs and when the code is not numeric, such as the "" that
            // valueOf gives for a part without braces.
            return statusCode == null ? 0 : Integer.parseInt(statusCode);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String valueOf(String part) {
        int start = part.indexOf("={");
        int end = part.lastIndexOf("}");
        // For "memo={abc}", start is 4 and end is 9, giving "abc"; a part with no "={", or no "}"
        // after it, gives "".
        return start >= 0 && end > start ? part.substring(start + 2, end) : "";
    }

    private static String describe(String code) {
        if (code == null) {
            return null;
        }
        switch (code) {
            case "9000":
                return "支付成功(9000)";
            case "8000":
                return "正在处理中(8000)";
            case "4000":
                return "订单支付失败(4000)";
            case "6001":
                return "用户取消支付(6001)";
            case "6002":
                return "网络连接出错(6002)";
            default:
                return "支付失败(" + code + ")";
        }
    }
}
