/*
 * Checks gift lookups by id and the level tables for combos and gift backgrounds, using plain
 * objects built by the helper below.
 */
package com.soltarix.mktv.gift.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The gift list's lookups and the combo levels that the gift animations go by. */
public class GiftRulesTest {

    /**
     * The price is stored as the item count, with item id 1 for every gift.
     */
    private static Gift gift(int id, String name, int price, int combo) {
        Gift gift = new Gift();
        gift.setGiftId(id);
        gift.setGiftName(name);
        gift.setItemId(1);
        gift.setItemCount(price);
        gift.setCombo(combo);
        return gift;
    }

    @Test
    public void lookupGivesACopySoASendDoesNotChangeTheList() {
        GiftList list = new GiftList();
        list.add(gift(1, "鲜花", 1, 1));
        list.add(gift(3, "火箭", 500, 0));
        // The cache is built after both adds; id 2 is never added, so its lookup returns null.
        list.createKeyValueCache();

        Gift sent = list.getGiftById(1);
        sent.setComboCount(5);
        sent.setNickname("viewer");

        assertNotSame(list.get(0), sent);
        assertEquals("鲜花", sent.getGiftName());
        // Still 0 although the returned gift's count was set to 5, so the change stayed on the
        // copy.
        assertEquals(0, list.getGiftById(1).getComboCount());
        assertNull(list.getGiftById(2));
    }

    @Test
    public void comboLevelsFollowTheRanges() {
        // Level 1 ends at 5 and level 2 starts at 6.
        assertEquals(-1, ComboLevel.getLevel(0));
        assertEquals(0, ComboLevel.getLevel(1));
        assertEquals(1, ComboLevel.getLevel(5));
        assertEquals(2, ComboLevel.getLevel(6));
        assertEquals(3, ComboLevel.getLevel(11));
        assertEquals(2, GiftBackgroundLevel.getLevel(500));
        assertEquals(5, GiftBackgroundLevel.getLevel(7001));
    }
}
