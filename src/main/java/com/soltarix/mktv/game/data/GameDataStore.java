/*
 * Wraps a private SharedPreferences file named GameDataStore in a singleton built by a holder
 * class on the first getInstance, using App.getContext(); clearAll removes every key and commits
 * synchronously.
 */
package com.soltarix.mktv.game.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.soltarix.mktv.App;

public class GameDataStore {

    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    private GameDataStore(Context context) {
        prefs = context.getSharedPreferences("GameDataStore", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static GameDataStore getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static GameDataStore INSTANCE = new GameDataStore(App.getContext());
    }

    public void clearAll() {
        editor.clear();
        editor.commit();
    }
}
