package com.soltarix.mktv.login.manager;

import android.content.Context;

import com.soltarix.mktv.api.model.LoginUser;

/**
 * The session's LoginManager under the name some callers import, plus the LoginUser of the older
 * phone login.
 */
public class LoginManager extends com.soltarix.mktv.login.session.LoginManager {

    /**
     * The stored LoginUser, or null when none is stored.
     */
    public static LoginUser getLoginUser(Context context) {
        return AccountManager.getUser();
    }
}
