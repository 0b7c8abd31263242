/*
 * Maps a count to one of six background levels, 0 to 5. The level is the index of the first range
 * in sComboRanges that accepts the count, so the list order sets the numbering. The breakpoints
 * are 60, 300, 700, 2000 and 7000.
 */
package com.soltarix.mktv.gift.model;

import java.util.ArrayList;

public class GiftBackgroundLevel {

    public static ArrayList<ComboRange> sComboRanges;
    public static final int COMBO_LEVEL_0 = 0;
    public static final int COMBO_LEVEL_1 = 1;
    public static final int COMBO_LEVEL_2 = 2;
    public static final int COMBO_LEVEL_3 = 3;
    public static final int COMBO_LEVEL_4 = 4;
    public static final int COMBO_LEVEL_5 = 5;

    static {
        sComboRanges = new ArrayList<>();
        sComboRanges.add(new ComboRange(1, 60));
        sComboRanges.add(new ComboRange(61, 300));
        sComboRanges.add(new ComboRange(301, 700));
        sComboRanges.add(new ComboRange(701, 2000));
        sComboRanges.add(new ComboRange(2001, 7000));
        sComboRanges.add(new ComboRange(7001, Integer.MAX_VALUE));
    }


    public static int getLevel(int count) {
        // Counts above 7000 return 5 straight away. For example, 9000 skips the loop.
        if (count > 7000) return 5;

        for (int i = 0; i < sComboRanges.size(); i++) {
            if (sComboRanges.get(i).isRange(count)) return i;
        }
        // This is reached only when no range accepts the count, so callers must be ready for -1.
        return -1;
    }
}
