// Stand-in for the LeanCloud Android SDK (com.avos.avoscloud), which no registry serves.
// AVException: an error from the LeanCloud service or from reaching it, with the service's code.
package com.avos.avoscloud;

public class AVException extends Exception {
    public static final int CONNECTION_FAILED = 100;
    public static final int INVALID_JSON = 107;

    private final int code;

    public AVException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "AVException{code=" + code + ", message=" + getMessage() + "}";
    }
}
