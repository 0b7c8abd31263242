/*
 * Lists client-side failure kinds, each with a numeric code, and maps each to a fixed Chinese
 * message through messageOf. The shown callers pass these messages to onFailure together with
 * their own code, -1 or the HTTP status, not the enum's code.
 */
package com.soltarix.mktv.api.request;

public enum ErrorType {
    //错误码类型
    UNKNOWN_EXCEPTION(0),
    EMPTY_EXCEPTION(1),
    PARSE_EXCEPTION(2),
    IO_EXCEPTION(3),
    NETWORK_DISABLE_EXCEPTION(4),
    UNKNOWNHOST_EXCEPTION(5);

    private int code;

    private ErrorType(int code) {
        this.code = code;
    }

    /**
     * A null argument makes the switch throw NullPointerException; the default branch returns the
     * same text as UNKNOWN_EXCEPTION.
     */
    public static String messageOf(ErrorType c) {
        String msg = "";
        switch (c) {
            case UNKNOWN_EXCEPTION:
                msg = "未知错误";
                break;
            case EMPTY_EXCEPTION:
                msg = "返回为空";
                break;
            case PARSE_EXCEPTION:
                msg = "数据转换出错";
                break;
            case IO_EXCEPTION:
                msg = "IO异常";
                break;
            case NETWORK_DISABLE_EXCEPTION:
                msg = "网络不给力，请检查网络设置";
                break;
            case UNKNOWNHOST_EXCEPTION:
                msg = "无法连接服务器";
                break;
            default:
                msg = "未知错误";
                break;
        }

        return msg;
    }
}
