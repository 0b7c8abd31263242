/*
 * Maps a combo count to a level from 0 to 3. The level is the index of the first range in
 * sComboRanges that accepts the count, so the order of entries in the static block defines the
 * numbering.
 */
package com.soltarix.mktv.gift.model;

import java.util.ArrayList;

public class ComboLevel {

    public static ArrayList<ComboRange> sComboRanges;
    public static final int COMBO_LEVEL_0 = 0;
    public static final int COMBO_LEVEL_1 = 1;
    public static final int COMBO_LEVEL_2 = 2;
    public static final int COMBO_LEVEL_3 = 3;

    static {
        sComboRanges = new ArrayList<>();
        sComboRanges.add(new ComboRange(1, 1));
        sComboRanges.add(new ComboRange(2, 5));
        sComboRanges.add(new ComboRange(6, 10));
        sComboRanges.add(new ComboRange(11, Integer.MAX_VALUE));
    }


    public static int getLevel(int count) {
        // This short-circuits the largest range, so a count such as 12 returns 3 without scanning
        // the list.
        if (count > 10) return 3;

        for (int i = 0; i < sComboRanges.size(); i++) {
            if (sComboRanges.get(i).isRange(count)) return i;
        }
        // This is reached only when no range accepts the count, so callers must handle -1.
        return -1;
    }
}
