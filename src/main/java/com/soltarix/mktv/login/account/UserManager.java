package com.soltarix.mktv.login.account;

/**
 * The session's stored user and token (login.session.LoginManager) under the name some callers
 * import.
 */
public class UserManager extends com.soltarix.mktv.login.session.LoginManager {
}
