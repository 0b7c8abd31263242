package com.soltarix.mktv.login.manager;

/**
 * The same account as login.account.AccountManager, under the name some callers import.
 */
public class AccountManager extends com.soltarix.mktv.login.account.AccountManager {
}
