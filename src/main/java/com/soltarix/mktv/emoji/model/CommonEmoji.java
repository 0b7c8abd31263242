/*
 * Supplies the "common" emoji set. It reads integer code points from the mk_emoji_code array
 * resource and wraps each one in an Emojicon. If there is no context, or the array is empty, it
 * returns a built-in list of 39 emojis instead. The result never comes back null.
 */
package com.soltarix.mktv.emoji.model;

import android.content.Context;

import com.soltarix.mktv.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommonEmoji {

    public static List<Emojicon> getData(Context context) {
        List<Emojicon> data = null;
        if (context != null) {
            // Each int in the resource array is treated as a code point and converted with
            // Emojicon.fromCodePoint, keeping the array's order.
            int[] codes = context.getResources().getIntArray(R.array.mk_emoji_code);
            // An empty array leaves data null, so the fallback list below is used.
            if (codes != null && codes.length > 0) {
                data = new ArrayList<>(codes.length);
                for (int i = 0; i < codes.length; i++) {
                    data.add(Emojicon.fromCodePoint(codes[i]));
                }
            }
        }
        if (data == null) {
            data = Arrays
                    .asList(
                            Emojicon.fromCodePoint(0x1F603),
                            Emojicon.fromCodePoint(0x1F600),
                            Emojicon.fromCodePoint(0x1F60A),
                            Emojicon.fromChar('\u263A'),
                            Emojicon.fromCodePoint(0x1F609),
                            Emojicon.fromCodePoint(0x1F60D),
                            Emojicon.fromCodePoint(0x1F618),
                            Emojicon.fromCodePoint(0x1F61A),
                            Emojicon.fromCodePoint(0x1F61C),
                            Emojicon.fromCodePoint(0x1F61D),
                            Emojicon.fromCodePoint(0x1F633),
                            Emojicon.fromCodePoint(0x1F601),
                            Emojicon.fromCodePoint(0x1F614),
                            Emojicon.fromCodePoint(0x1F60C),
                            Emojicon.fromCodePoint(0x1F612),
                            Emojicon.fromCodePoint(0x1F61E),
                            Emojicon.fromCodePoint(0x1F623),
                            Emojicon.fromCodePoint(0x1F622),
                            Emojicon.fromCodePoint(0x1F602),
                            Emojicon.fromCodePoint(0x1F62D),
                            Emojicon.fromCodePoint(0x1F630),
                            Emojicon.fromCodePoint(0x1F605),
                            Emojicon.fromCodePoint(0x1F613),
                            Emojicon.fromCodePoint(0x1F629),
                            Emojicon.fromCodePoint(0x1F62B),
                            Emojicon.fromCodePoint(0x1F628),
                            Emojicon.fromCodePoint(0x1F631),
                            Emojicon.fromCodePoint(0x1F621),
                            Emojicon.fromCodePoint(0x1F624),
                            Emojicon.fromCodePoint(0x1F616),
                            Emojicon.fromCodePoint(0x1F606),
                            Emojicon.fromCodePoint(0x1F60B),
                            Emojicon.fromCodePoint(0x1F637),
                            Emojicon.fromCodePoint(0x1F60E),
                            Emojicon.fromCodePoint(0x1F634),
                            Emojicon.fromCodePoint(0x1F635),
                            Emojicon.fromCodePoint(0x1F632),
                            Emojicon.fromCodePoint(0x1F608),
                            Emojicon.fromCodePoint(0x1F62C)
                    );
        }
        return data;
    }
}
