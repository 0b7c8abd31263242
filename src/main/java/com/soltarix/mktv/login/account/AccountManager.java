package com.soltarix.mktv.login.account;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.soltarix.mktv.api.model.LoginUser;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.util.AppUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * The account of the older phone login (LoginByPhone, RegisterActivity): the LoginUser that the
 * login answer carries, kept as JSON beside the MKUser. The logged-in flag is the session's own
 * (LoginManager), so both logins agree on it.
 */
public class AccountManager {

    public static void setUser(LoginUser user) {
        SharedPreferences.Editor editor = AppUtils.getSettingsPrefs().edit();
        if (user == null)
            editor.remove("LoginUser");
        else
            editor.putString("LoginUser", new Gson().toJson(user));
        editor.commit();
        // The session of the newer API (LoginManager's user and token) follows this login too.
        if (user != null && user.get_sessionToken() != null && user.getObjectId() != null && user.getObjectId().matches("\\d+")) {
            MKUser mkUser = new MKUser();
            mkUser.setUid(Integer.parseInt(user.getObjectId()));
            mkUser.setToken(user.get_sessionToken());
            mkUser.setNick(user.getNickname());
            mkUser.setBinds(new ArrayList<MKUser.BindsBean>());
            LoginManager.saveUser(mkUser);
        }
    }

    /**
     * The stored LoginUser; else the session's user that the current login (LoginActivity) keeps,
     * its uid as objectId; null when neither is stored.
     */
    public static LoginUser getUser() {
        String json = AppUtils.getSettingsPrefs().getString("LoginUser", "");
        MKUser mkUser = LoginManager.getCurrentUser();
        if (TextUtils.isEmpty(json) && mkUser != null) {
            LoginUser user = new LoginUser();
            user.setObjectId(String.valueOf(mkUser.getUid()));
            user.setUid(mkUser.getUid());
            user.setNickname(mkUser.getNick());
            return user;
        }
        return TextUtils.isEmpty(json) ? null : LoginUser.fromJson(json);
    }

    public static LoginUser getInstance() {
        return getUser();
    }

    public static LoginUser getLoginUser() {
        return getUser();
    }

    public static boolean isLoggedIn() {
        return LoginManager.isLoggedIn();
    }

    public static void setLoggedIn(boolean loggedIn) {
        LoginManager.setLoggedIn(loggedIn);
    }
}
