/*
 * Saves one GivenConfigBean to the shared settings preferences as Gson JSON under "productConfig"
 * and reads it back. Each save replaces the previous value, and loading returns null until
 * something has been saved.
 */
package com.soltarix.mktv.usercentre.config;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.soltarix.mktv.usercentre.model.ProductModel;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.LogUtils;
import com.google.gson.Gson;

public class ProductConfigStore {

    /**
     * 保存充值配置
     * @param configBean
     */
    public static void saveProductConfig(ProductModel.GivenConfigBean configBean){

        SharedPreferences prefs = AppUtils.getSettingsPrefs();
        Gson gson = new Gson();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("productConfig", gson.toJson(configBean));
        // commit writes synchronously and returns false when the write fails. A failed save only
        // skips the log line and tells the caller nothing.
        if (editor.commit()) {
            LogUtils.logInfo("devuser", "saveProductsConfig OK");
        }
    }

    /**
     * 加载充值配置
     */
    public static ProductModel.GivenConfigBean loadProductConfig(){

        SharedPreferences prefs = AppUtils.getSettingsPrefs();
        String str = prefs.getString("productConfig", null);
        // isEmpty treats both a missing key (null) and an empty string as nothing stored, so
        // neither one is parsed.
        if(!TextUtils.isEmpty(str)){
            Gson gson = new Gson();
            return gson.fromJson(str, ProductModel.GivenConfigBean.class);
        }

        return null;
    }
}
