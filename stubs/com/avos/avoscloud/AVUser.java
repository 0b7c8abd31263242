// Stand-in for the LeanCloud Android SDK (com.avos.avoscloud), which no registry serves.
// AVUser: the signed-in LeanCloud user (none until one is set: this app signs in through its own
// API, so getCurrentUser stays null here), and the SMS password reset:
// requestPasswordResetBySmsCode with the phone number, then resetPasswordBySmsCode/<code> with the
// new password, both through LeanCloudRest.
package com.avos.avoscloud;

import org.json.JSONException;
import org.json.JSONObject;

public class AVUser extends AVObject {
    private static AVUser currentUser;
    private String sessionToken;

    public AVUser() {
        super("_User");
    }

    public static synchronized AVUser getCurrentUser() {
        return currentUser;
    }

    static synchronized String currentSessionToken() {
        return currentUser == null ? null : currentUser.sessionToken;
    }

    @Override
    String restPath() {
        return getObjectId() == null ? "users" : "users/" + getObjectId();
    }

    public static void requestPasswordResetBySmsCodeInBackground(String phone, final RequestMobileCodeCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("mobilePhoneNumber", phone);
        } catch (JSONException e) {
            callback.done(new AVException(AVException.INVALID_JSON, e.getMessage()));
            return;
        }
        LeanCloudRest.callJson("POST", "requestPasswordResetBySmsCode", body, new LeanCloudRest.Result() {
            @Override
            public void done(JSONObject reply, AVException e) {
                callback.done(e);
            }
        });
    }

    public static void resetPasswordBySmsCodeInBackground(String smsCode, String newPassword, final UpdatePasswordCallback callback) {
        if (smsCode == null || smsCode.trim().isEmpty()) {
            callback.done(new AVException(603, "Invalid SMS code."));
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("password", newPassword);
        } catch (JSONException e) {
            callback.done(new AVException(AVException.INVALID_JSON, e.getMessage()));
            return;
        }
        String path;
        try {
            path = "resetPasswordBySmsCode/" + java.net.URLEncoder.encode(smsCode.trim(), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
        LeanCloudRest.callJson("PUT", path, body, new LeanCloudRest.Result() {
            @Override
            public void done(JSONObject reply, AVException e) {
                callback.done(e);
            }
        });
    }
}
