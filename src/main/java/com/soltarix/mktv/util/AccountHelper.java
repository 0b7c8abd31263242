/*
 * Caches the account fetched from the server as Gson JSON in the private preferences file
 * "AccountBeanSPMk" and reads single fields back from that cache. refreshAccount requests
 * ApiUrls.userItems, stores the response's data through saveAccount, then reports to an optional
 * callback. Each getter reloads and parses the stored JSON on every call and returns 0, or "" for
 * the level, when nothing is stored. Each setter does a read-modify-write and returns false
 * without writing when nothing is stored, so an account must have been saved before any setter can
 * change it.
 */
package com.soltarix.mktv.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.soltarix.mktv.App;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.AccountBeanMk;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.google.gson.Gson;

public class AccountHelper {

    /**
     * Issues a GET with query parameters; the callback may be null. It receives true whenever the
     * response wrapper is non-null, even if the save below writes nothing.
     */
    public static void refreshAccount(final AccountCallback callback){
        new ApiClient.RequestBuilder().setUrl(ApiUrls.userItems).build().getWithQuery(new JsonCallback<ResultData<AccountBeanMk>>() {
            @Override
            public void onSuccess(ResultData<AccountBeanMk> data, String message, int code) {
                if(data!=null){
                    // When the wrapper carries null data, saveAccount writes nothing, so the
                    // previously cached account stays in place.
                    saveAccount(data.getData());
                    if(callback!=null){
                        callback.onResult(true);
                    }
                }else{
                    if(callback!=null){
                        callback.onResult(false);
                    }
                }
            }

            // The failure code and message are dropped; callers only learn that the refresh did
            // not succeed.
            @Override
            public void onFailure(int code, String message) {
                if(callback!=null){
                    callback.onResult(false);
                }
            }
        });
    }

    /**
     * Replaces the whole stored JSON under key "AccountBeanMk". commit writes synchronously and
     * its result is returned; a null bean returns false and leaves any earlier value untouched.
     */
    public static boolean saveAccount(AccountBeanMk accountBean){
        boolean ret = false;
        SharedPreferences sp = AppUtils.getPrefs(App.getContext(),"AccountBeanSPMk");
        if(accountBean!=null) {
            Gson gson = new Gson();
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("AccountBeanMk", gson.toJson(accountBean));
            ret = editor.commit();
        }
        return ret;
    }

    /**
     * Returns a new object parsed from the stored JSON on each call, so changes to it are not kept
     * until they are passed to saveAccount. A missing or empty entry gives null, and a parse
     * exception is printed and also gives null.
     */
    public static AccountBeanMk loadAccount(){
        AccountBeanMk account = null;
        String mJson = AppUtils.getPrefs(App.getContext(), "AccountBeanSPMk").getString("AccountBeanMk", null);
        if(!TextUtils.isEmpty(mJson)){
            try {
                account = AccountBeanMk.fromJson(mJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return account;
    }

    /**
     * Returns 0 when no account is cached, which callers cannot tell apart from a stored value of
     * 0.
     */
    public static double getItem3(){
        double d = 0;
        AccountBeanMk accountBean = loadAccount();
        if(accountBean!=null){
            d = accountBean.getItems().getItem_3();
        }
        return d;
    }

    public static double getItem1(){
        double d = 0;
        AccountBeanMk accountBean = loadAccount();
        if(accountBean!=null){
            d = accountBean.getItems().getItem_1();
        }
        return d;
    }

    /**
     * Because the account is reloaded first, two setters called in a row each keep the other's
     * earlier write. Returns false when nothing is cached or when commit fails.
     */
    public static boolean setItem1(long item_1){
        boolean ret = false;
        AccountBeanMk accountBean = loadAccount();
        if(accountBean!=null){
            accountBean.getItems().setItem_1(item_1);
            ret = saveAccount(accountBean);
        }
        return ret;
    }

    /**
     * Same pattern as getItem1, reading item 2; returns 0 when nothing is cached.
     */
    @Deprecated
    public static double getItem2(){
        double d = 0;
        AccountBeanMk accountBean = loadAccount();
        if(accountBean!=null){
            d = accountBean.getItems().getItem_2();
        }
        return d;
    }

    /**
     * Same read-modify-write as setItem1, for item 2.
     */
    @Deprecated
    public static boolean setItem2(double item_2){
        boolean ret = false;
        AccountBeanMk accountBean = loadAccount();
        if(accountBean!=null){
            accountBean.getItems().setItem_2(item_2);
            ret = saveAccount(accountBean);
        }
        return ret;
    }

    /**
     * Returns 0 when nothing is cached.
     */
    public static double getItem9(){
        double d = 0;
        AccountBeanMk accountBean = loadAccount();
        if(accountBean!=null){
            d = accountBean.getItems().getItem_9();
        }
        return d;
    }

    /**
     * The items of the cached account by what they are: item 1 the diamonds, item 2 the gold
     * (大圣币), item 3 the peaches, item 9 the game coins.
     */
    public static double getDiamond() {
        return getItem1();
    }

    public static double getDiamondCount() {
        return getItem1();
    }

    /**
     * The cast drops any fraction, so a stored 12.9 comes back as 12.
     */
    public static long getDiamondBalance() {
        return (long) getItem1();
    }

    /**
     * Shares the false cases of setItem1: no cached account or a failed commit.
     */
    public static boolean setDiamondBalance(long diamonds) {
        return setItem1(diamonds);
    }

    /**
     * Goes through the deprecated setItem2, so it writes item 2 of the cached account.
     */
    public static boolean setGold(double gold) {
        return setItem2(gold);
    }

    public static double getPeachCount() {
        return getItem3();
    }

    public static double getPeachBalance() {
        return getItem3();
    }

    public static double getCoins() {
        return getItem9();
    }

    public static double getCoinCount() {
        return getItem9();
    }

    public static double getCoinBalance() {
        return getItem9();
    }

    /**
     * Read-modify-write of the cached account's coins (item 9). Returns false without writing
     * when none is stored.
     */
    public static boolean setCoinBalance(double coins) {
        boolean ret = false;
        AccountBeanMk accountBean = loadAccount();
        if (accountBean != null) {
            accountBean.getItems().setItem_9(coins);
            ret = saveAccount(accountBean);
        }
        return ret;
    }

    /**
     * The level of the cached account, "" when none is stored.
     */
    public static String getLevel() {
        AccountBeanMk accountBean = loadAccount();
        // A stored account whose level is null also gives "", so callers never receive null here.
        return accountBean == null || accountBean.getLevel() == null ? "" : accountBean.getLevel();
    }

    /**
     * Called exactly once per refreshAccount, with true only when the server returned a non-null
     * result wrapper.
     */
    public interface AccountCallback {
        void onResult(boolean isSuccess);
    }
}
