/*
 * Saves one comment draft as Gson JSON in the user settings preferences under "commentShortBean",
 * replacing any earlier value.
 */
package com.soltarix.mktv.home2.comment;

import android.content.SharedPreferences;

import com.soltarix.mktv.home2.model.CommentShortBean;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.LogUtils;
import com.google.gson.Gson;

/**
 * packname: com.soltarix.mktv.home2.comment
 **/
public class CommentCache {
    public static void saveComment(CommentShortBean comment) {
        SharedPreferences prefs = AppUtils.getUserSettingsPrefs();
        Gson gson = new Gson();
        SharedPreferences.Editor editor = prefs.edit();
        // Gson turns a null comment into the string "null", so clearing the draft stores that
        // string rather than removing the key.
        String json = gson.toJson(comment);
        editor.putString("commentShortBean", json);
        // commit writes synchronously on the calling thread and reports success; a failure is only
        // logged.
        if (editor.commit()) {
            LogUtils.logInfo("renhong", "saveComment OK");
        } else {
            LogUtils.logInfo("renhong", "saveComment error");
        }
    }

}
