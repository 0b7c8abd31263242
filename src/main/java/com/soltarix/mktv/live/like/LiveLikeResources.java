/*
 * Holds the live-like icon drawables and colour values as static arrays, plus a helper that
 * returns two different random indices from 0 to 6. The arrays are fixed when the class loads.
 * pickRandomPair reads neither array and makes a new Random on each call.
 */
package com.soltarix.mktv.live.like;

import android.graphics.Color;

import com.soltarix.mktv.R;

import java.util.Random;

/**
 * 直播点赞的icon资源，及颜色资源
 */

public class LiveLikeResources {
    private static final String tag = LiveLikeResources.class.getSimpleName();

    /**
     * icon资源
     */
    public static final int[] likeIcons = {
            R.drawable.live_like_1,
            R.drawable.live_like_2,
            R.drawable.live_like_3,
            R.drawable.live_like_4,
            R.drawable.live_like_5
    };

    /**
     * 颜色资源
     */
    public static final int[] likeColors = {
            Color.parseColor("#eb6bfe"),
            Color.parseColor("#7c8aff"),
            Color.parseColor("#00e5ff"),
            Color.parseColor("#00bfa5"),
            Color.parseColor("#ffdd22"),
            Color.parseColor("#ff9e2c"),
            Color.parseColor("#fe4d67"),
            Color.parseColor("#FFF150"),
            Color.parseColor("#FF6D8A"),
            Color.parseColor("#0AC8B2"),
            0xFFFFFFFF,
    };

    // Picks two distinct indices in the range 0..6
    public static int[] pickRandomPair() {
        int[] rets = new int[2];
        Random random = new Random();
        int idx1 = random.nextInt(7);
        int idx2 = random.nextInt(7);
        // A clash moves idx2 to the next index and wraps 6 to 0. For example, draws of 3 and 3
        // become 3 and 4, and 6 and 6 become 6 and 0.
        if (idx1 == idx2) {
            if (idx2 == 6) {
                idx2 = 0;
            } else {
                idx2++;
            }
        }
        
        rets[0] = idx1;
        rets[1] = idx2;
        
        return rets;
    }
}
