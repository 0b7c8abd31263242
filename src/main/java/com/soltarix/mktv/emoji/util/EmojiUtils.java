/*
 * Static helpers that pick the emoji list for a type and insert an emoji into an EditText at the
 * cursor or over the selection.
 */
package com.soltarix.mktv.emoji.util;

import android.content.Context;
import android.util.Log;
import android.widget.EditText;

import com.soltarix.mktv.emoji.model.CommonEmoji;
import com.soltarix.mktv.emoji.model.Emojicon;

import java.util.ArrayList;
import java.util.List;

public class EmojiUtils {

    public static List<Emojicon> getEmojiList(int emojiType, Context context) {
        List<Emojicon> mEmojiconList;
        switch (emojiType) {
            // 常用表情
            case 1:
                mEmojiconList = CommonEmoji.getData(context);
                break;
            default:
                // Any type other than 1 gets a new empty, modifiable list, never null.
                mEmojiconList = new ArrayList<>();
                break;
        }
        return mEmojiconList;
    }

    /**
     * Insert Emojicon
     */
    public static void insertEmoji(EditText editText, Emojicon emojicon) {
        if (editText == null || emojicon == null) {
            return;
        }
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        Log.d("", "start ,end " + start + " end " + end);
        // A negative selection start means there is no cursor, so the emoji goes at the end.
        if (start < 0) {
            editText.append(emojicon.getEmoji());
        } else {
            // Using min and max handles a backwards selection. When start equals end, nothing is
            // removed and the emoji is inserted at the cursor.
            editText.getText().replace(Math.min(start, end),
                    Math.max(start, end), emojicon.getEmoji(), 0,
                    emojicon.getEmoji().length());
        }
    }

}
