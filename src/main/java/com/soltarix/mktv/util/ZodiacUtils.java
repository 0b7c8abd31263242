/*
 * Holds three small UI helpers: a process-wide click debounce, a lookup from a yyyyMMdd birthday
 * to a zodiac-sign name, and a keyboard toggle for an EditText. The zodiac lookup uses the month
 * to pick a row in two parallel tables of twelve entries each, and a day at or past that month's
 * cutoff selects the row's second sign.
 */
package com.soltarix.mktv.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class ZodiacUtils {

    /**
     * Shared by every caller, so an accepted click anywhere throttles the next click everywhere.
     */
    private static long lastClickTime = 0;
    private static String[][] zodiacPairs = new String[][]{
            {"摩羯座", "水瓶座"},
            {"水瓶座", "双鱼座"},
            {"双鱼座", "白羊座"},
            {"白羊座", "金牛座"},
            {"金牛座", "双子座"},
            {"双子座", "巨蟹座"},
            {"巨蟹座", "狮子座"},
            {"狮子座", "处女座"},
            {"处女座", "天秤座"},
            {"天秤座", "天蝎座"},
            {"天蝎座", "射手座"},
            {"射手座", "摩羯座"}
    };

    /**
     * Indexed by month minus one; each value is the first day of the month that belongs to the
     * second sign of the same row in zodiacPairs.
     */
    private static int[] zodiacCutoffDays = new int[]{
            20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22
    };

    public static boolean isRapidClick() {
        return isRapidClick(1000);
    }

    /**
     * A click counts as rapid when fewer than intervalTime ms have passed since the last accepted
     * click. Rapid clicks do not move the timer, and a gap of zero or less resets it and is
     * accepted.
     */
    public static boolean isRapidClick(int intervalTime) {
        long current = System.currentTimeMillis();
        long timeD = current - lastClickTime;
        if (0 < timeD && timeD < intervalTime) {
            return true;
        } else {
            lastClickTime = current;
            return false;
        }
    }

    /**
     * Expects at least eight characters in yyyyMMdd form. For "19900321", month 3 has cutoff 21
     * and day 21 >= 21, so the second sign of row 2 is returned. Short input, non-digits or month
     * 13 throw and are caught, and month 0 skips the lookup; each of these returns the default.
     */
    public static String getZodiacSign(String birthday) {
        if (TextUtils.isEmpty(birthday) || birthday.equals("0") || birthday.equals("null")) {
            return "摩羯座";
        }

        try {
            String[] date = new String[]{birthday.substring(0, 4), birthday.substring(4, 6), birthday.substring(6, 8)};
            int month_int = Integer.parseInt(date[1]);

            if (month_int > 0) {
                int cutoff_day = zodiacCutoffDays[month_int - 1];
                String[] zodiac_pair = zodiacPairs[month_int - 1];

                if (Integer.parseInt(date[2]) >= cutoff_day) {
                    return zodiac_pair[1];
                } else {
                    return zodiac_pair[0];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "摩羯座";
    }

    public static void showKeyboard(Context context, EditText editText) {
        if (context == null || editText == null) {
            return;
        }

        try {
            editText.requestFocus();
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the keyboard's current state, so calling this while the
            // keyboard is already shown hides it.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
