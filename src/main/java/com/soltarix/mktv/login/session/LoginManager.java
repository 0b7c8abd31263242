/*
 * Keeps the login session in the app's settings SharedPreferences: the user as Gson JSON under
 * "MKUser", the user id, a login flag, the last login phone and a bind id. The token is also
 * cached in a static field. getToken fills that cache lazily from the stored user, so anything
 * that writes a new user or ends a session must clear it. The calls that read through getUserInfo
 * (getToken, hasDefaultBind and updateRecharged) call AppUtils.logout when no user is stored.
 * getCurrentUser and its aliases only return null in that case. Most later methods are aliases
 * that delegate to these core ones.
 */
package com.soltarix.mktv.login.session;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.LogUtils;
import com.google.gson.Gson;

import java.util.List;

public class LoginManager {

    /**
     * Empty means not loaded yet. The value lives only in memory, is shared by every caller of
     * this static class, and is never written to preferences here.
     */
    private static String token = "";

    public static String getToken() {
        // Only an empty or null cache triggers a reload. If the stored user carries a null token,
        // the cache stays null and the next call tries again.
        if (TextUtils.isEmpty(token)) {
            MKUser mkUser = getUserInfo();
            if (mkUser != null)
                token = mkUser.getToken();
        }
        return token;
    }

    public static void clearToken() {
        token = "";
    }

    public static void saveUserInfo(MKUser mkUser) {
        SharedPreferences settingsPrefs = AppUtils.getSettingsPrefs();
        Gson gson = new Gson();
        SharedPreferences.Editor edit = settingsPrefs.edit();
        edit.putInt("userId", mkUser.getUid());
        edit.putString("MKUser", gson.toJson(mkUser));
        // commit writes synchronously and reports whether the write reached storage. The result is
        // only logged, and callers get no signal of failure.
        boolean success = edit.commit();
        if (success)
            LogUtils.logInfo("devuser", "saveUserInfo OK");
        else
            LogUtils.logInfo("devuser", "saveUserInfo error");
    }

    public static MKUser getUserInfo() {
        SharedPreferences settingsPrefs = AppUtils.getSettingsPrefs();
        // The empty default stands for "no user stored".
        String userInfo = settingsPrefs.getString("MKUser", "");
        MKUser mkUser = null;
        if (!TextUtils.isEmpty(userInfo)) {
            mkUser = MKUser.fromJson(userInfo);
        } else {
            // This side effect reaches every caller of getUserInfo, so even a read made only to
            // check triggers a logout when nothing is stored.
            AppUtils.logout();
        }
        return mkUser;
    }

    public static void clearUserInfo() {
        SharedPreferences settingsPrefs = AppUtils.getSettingsPrefs();
        SharedPreferences.Editor editor = settingsPrefs.edit();
        // SharedPreferences treats a null string as removing the key, so later reads see the empty
        // default. The "userId" entry written by saveUserInfo is left in place.
        editor.putString("MKUser", null);
        editor.commit();
    }

    public static boolean isMkLogin() {
        SharedPreferences settingsPrefs = AppUtils.getSettingsPrefs();
        return settingsPrefs.getBoolean("isMkLogin", false);
    }

    public static void setMkLogin(boolean login) {
        SharedPreferences settingsPrefs = AppUtils.getSettingsPrefs();
        SharedPreferences.Editor editor = settingsPrefs.edit();
        editor.putBoolean("isMkLogin", login);
        editor.commit();
    }

    public static void saveLastLoginPhone(String phone) {
        SharedPreferences settingsPrefs = AppUtils.getSettingsPrefs();
        SharedPreferences.Editor editor = settingsPrefs.edit();
        editor.putString("lastLogin_phoneNum", phone);
        editor.commit();
    }

    public static String getLastLoginPhone() {
        SharedPreferences settingsPrefs = AppUtils.getSettingsPrefs();
        return settingsPrefs.getString("lastLogin_phoneNum", "");
    }

    public static boolean hasDefaultBind() {
        MKUser userInfo = getUserInfo();
        if (userInfo == null)
            return false;
        List<MKUser.BindsBean> binds = userInfo.getBinds();
        // id_source 0 marks the default bind, and the first match ends the scan.
        for (MKUser.BindsBean bindsBean : binds) {
            if (bindsBean.getId_source() == 0)
                return true;
        }
        return false;
    }

    /**
     * Reads, changes and rewrites the whole stored user. With no stored user it writes nothing,
     * after getUserInfo has already logged out.
     */
    public static void updateRecharged(int recharged) {
        MKUser userInfo = getUserInfo();
        if (userInfo != null) {
            userInfo.setRecharged(recharged);
            saveUserInfo(userInfo);
        }
    }

    /**
     * The stored user, or null when none is stored. Unlike getUserInfo it never logs out.
     */
    public static MKUser getCurrentUser() {
        String userInfo = AppUtils.getSettingsPrefs().getString("MKUser", "");
        return TextUtils.isEmpty(userInfo) ? null : MKUser.fromJson(userInfo);
    }

    /**
     * getUser, getInstance and getAccount return the same result as getCurrentUser, including null
     * without a logout.
     */
    public static MKUser getUser() {
        return getCurrentUser();
    }

    public static MKUser getInstance() {
        return getCurrentUser();
    }

    public static MKUser getAccount() {
        return getCurrentUser();
    }

    public static String getLoginToken() {
        return getToken();
    }

    public static void saveUser(MKUser mkUser) {
        saveUserInfo(mkUser);
        // A new user brings a new token; drop the cached copy of the old one.
        clearToken();
    }

    public static void clearUser() {
        clearUserInfo();
    }

    public static void clearLocalUser() {
        clearUserInfo();
    }

    /**
     * isLoggedIn and isLogin read only the stored flag, not whether a user or token is actually
     * stored.
     */
    public static boolean isLoggedIn() {
        return isMkLogin();
    }

    public static boolean isLogin() {
        return isMkLogin();
    }

    public static void setLoggedIn(boolean loggedIn) {
        setMkLogin(loggedIn);
    }

    public static String getSavedPhone() {
        return getLastLoginPhone();
    }

    /**
     * Keeps the id of the account bind the user logged in with (empty for QQ and WeChat logins).
     */
    public static void saveBindId(String bindId) {
        SharedPreferences.Editor editor = AppUtils.getSettingsPrefs().edit();
        editor.putString("bindId", bindId);
        editor.commit();
    }

    /**
     * Ends the session: the cached token goes and the user counts as logged out.
     */
    public static void clearSession() {
        // The stored user JSON stays, so a later getToken reloads the token from it.
        clearToken();
        setMkLogin(false);
    }

    /**
     * Drops the in-memory copy of the token; the stored user and the last phone stay.
     */
    public static void clearCache() {
        clearToken();
    }

    public static void clearLoginCache() {
        clearCache();
    }

    public static void clearThirdPartyAuth() {
        SharedPreferences.Editor editor = AppUtils.getSettingsPrefs().edit();
        // Removes the key written by saveBindId.
        editor.remove("bindId");
        editor.commit();
    }

    /**
     * A phone is bound when the user has the default bind (id_source 0, the phone number).
     */
    public static boolean isPhoneBound() {
        MKUser user = getCurrentUser();
        // A missing user or a null bind list both count as not bound, and this path never triggers
        // a logout.
        if (user == null || user.getBinds() == null)
            return false;
        for (MKUser.BindsBean bindsBean : user.getBinds()) {
            if (bindsBean.getId_source() == 0)
                return true;
        }
        return false;
    }

    public static void setRecharged(int recharged) {
        updateRecharged(recharged);
    }

    /**
     * Called after a successful recharge with 1: marks the stored user as having recharged.
     */
    public static void setLoginType(int type) {
        updateRecharged(type);
    }
}
