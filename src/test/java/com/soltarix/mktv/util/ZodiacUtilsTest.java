/*
 * Tests ZodiacUtils.getZodiacSign on yyyyMMdd birthday strings: the sign changes between 20 and 21
 * March, and 22 December gives the same sign as the default. Empty, "null", too-short and invalid
 * dates all give that default.
 */
package com.soltarix.mktv.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The zodiac sign that the match screen shows beside a player's location. */
public class ZodiacUtilsTest {

    @Test
    public void signTurnsOnTheMonthsCutoffDay() {
        assertEquals("双鱼座", ZodiacUtils.getZodiacSign("19900320"));
        assertEquals("白羊座", ZodiacUtils.getZodiacSign("19900321"));
        assertEquals("摩羯座", ZodiacUtils.getZodiacSign("19901222"));
    }

    @Test
    public void missingOrBadBirthdayGivesTheDefault() {
        assertEquals("摩羯座", ZodiacUtils.getZodiacSign(""));
        assertEquals("摩羯座", ZodiacUtils.getZodiacSign("null"));
        assertEquals("摩羯座", ZodiacUtils.getZodiacSign("1990"));
        // Month 13 and day 99 form no valid date, so this falls back to the default.
        assertEquals("摩羯座", ZodiacUtils.getZodiacSign("19901399"));
    }
}
