/*
 * Persists each of the three gift lists as a Gson JSON string under its own key in one private
 * SharedPreferences file, and reads each back into a new GiftList. The save and load methods form
 * matching pairs by key, and the three pairs differ only in that key.
 */
package com.soltarix.mktv.gift.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.soltarix.mktv.gift.model.Gift;
import com.soltarix.mktv.gift.model.GiftList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class GiftStorage {

    public static SharedPreferences getPreferences(Context context) {
        // Every method goes through this one private preferences file, so all three lists sit side
        // by side under different keys.
        return context.getSharedPreferences("GiftSP", Context.MODE_PRIVATE);
    }

    public static void saveGiftList(Context context, GiftList data) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String giftListStr = gson.toJson(data);
        editor.putString("giftList", giftListStr);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a load right after a save already sees the new string.
        editor.apply();
    }

    /**
     * Returns a new, non-null list in every case; when the key is missing or the JSON cannot be
     * parsed, the exception is swallowed and the list comes back empty.
     */
    public static GiftList loadGiftList(Context context) {
        GiftList data = new GiftList();

        try {
            SharedPreferences preferences = getPreferences(context);
            Gson gson = new Gson();
            String volStr = preferences.getString("giftList", null);
            data.addAll(gson.<List<Gift>>fromJson(volStr, new TypeToken<List<Gift>>() {
            }.getType()));
            data.createKeyValueCache();
        } catch (Exception e) {

        }

        return data;
    }

    public static void saveVerticalGiftList(Context context, GiftList data) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String giftListStr = gson.toJson(data);
        // This key must match the one read in loadVerticalGiftList; renaming either one loses
        // lists that were already stored.
        editor.putString("verticalLuxuryGifts", giftListStr);
        editor.apply();
    }

    public static GiftList loadVerticalGiftList(Context context) {
        GiftList data = new GiftList();

        try {
            SharedPreferences preferences = getPreferences(context);
            Gson gson = new Gson();
            String volStr = preferences.getString("verticalLuxuryGifts", null);
            data.addAll(gson.<List<Gift>>fromJson(volStr, new TypeToken<List<Gift>>() {
            }.getType()));
            data.createKeyValueCache();
        } catch (Exception e) {

        }

        return data;
    }

    public static void saveHorizontalGiftList(Context context, GiftList data) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String giftListStr = gson.toJson(data);
        editor.putString("horizontalLuxuryGifts", giftListStr);
        editor.apply();
    }

    public static GiftList loadHorizontalGiftList(Context context) {
        GiftList data = new GiftList();

        try {
            SharedPreferences preferences = getPreferences(context);
            Gson gson = new Gson();
            String volStr = preferences.getString("horizontalLuxuryGifts", null);
            data.addAll(gson.<List<Gift>>fromJson(volStr, new TypeToken<List<Gift>>() {
            }.getType()));
            data.createKeyValueCache();
        } catch (Exception e) {

        }

        return data;
    }
}
