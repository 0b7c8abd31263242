package com.soltarix.mktv.login.account;

/**
 * The session's LoginManager under the name some callers import.
 */
public class LoginManager extends com.soltarix.mktv.login.session.LoginManager {
}
