// Stand-in for RongCloud IMKit's io.rong.imkit.utilities.ExtensionHistoryUtil: remembers per id
// which emoji page the input panel last showed.
package io.rong.imkit.utilities;

import android.content.Context;

public class ExtensionHistoryUtil {
    private static final String PREFS = "RongExtension";

    public static void setEmojiPosition(Context context, String id, int position) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("emoji_" + id, position).apply();
    }

    public static int getEmojiPosition(Context context, String id) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("emoji_" + id, 0);
    }
}
