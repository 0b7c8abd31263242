/*
 * Matches numeric server result codes to enum constants, each with a default message. fromCode
 * checks the constants in declared order and returns the first whose code matches, falling back to
 * DEFAULT_ERROR (-1) for any code not listed, so 99999 gives DEFAULT_ERROR.
 */
package com.soltarix.mktv.data;

/**
 * 返回错误码
 */
public enum ErrorCode {
    DEFAULT_ERROR(-1, "未知错误"),
    PHONE_ALREADY_REGISTERED(21001, "手机号已经被注册"),
    ACCOUNT_FORBID(21002, "您已经变成了妖怪，大圣只能把您堵在门外！"),
    LOGIN_REGISTERED_ERROR(21010, "用户登录注册错误"),
    BIND_FAIL(21011, "帐号绑定失败"),
    ALREADY_BIND(20008, "帐号信息已被绑定"),
    MSG_CODE_ERROR(21013, "验证码错误"),
    MSG_CODE_INVALID(603, "无效的短信验证码"),
    NOT_ENOUGH(20015, "不足"),
    UNBIND_ACCOUNT_FAIL(21017, "解绑失败，至少绑定一个账号，否则将无法登录"),
    PHONE_NUM_INVALID(21018, "手机号码无效"),
    SUCCESS(0,"成功");



    private int code;
    private String message;

    ErrorCode(int code, String message) {
        setCode(code);
        setMessage(message);
    }

    public int getCode() {
        return code;
    }

    /**
     * Each enum constant is a single shared instance, so changing its code here changes what
     * fromCode matches everywhere.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static ErrorCode fromCode(int code) {
        for (ErrorCode errorCode : ErrorCode.values()) {
            if (errorCode.getCode() == code) {
                return errorCode;
            }
        }
        return DEFAULT_ERROR;
    }
}
