package com.soltarix.mktv.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.soltarix.mktv.api.model.AccountBean;
import com.google.gson.Gson;

/**
 * The signed-in user's wallet as cached on the phone: the diamond balance and the last account
 * (wealth) answer.
 */
public class WalletUtil {

    private static final String PREFS_NAME = "wallet";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static long getBalance(Context context) {
        return prefs(context).getLong("balance", 0);
    }

    public static void setBalance(Context context, long balance) {
        prefs(context).edit().putLong("balance", balance).apply();
    }

    public static void saveAccount(Context context, AccountBean account) {
        prefs(context).edit().putString("account", account == null ? null : new Gson().toJson(account)).apply();
    }

    public static AccountBean loadAccount(Context context) {
        String json = prefs(context).getString("account", null);
        return json == null ? null : new Gson().fromJson(json, AccountBean.class);
    }
}
