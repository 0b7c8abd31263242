/*
 * Turns a birth string of "-"-separated year, month and day into whole years of age against
 * today's date.
 */
package com.soltarix.mktv.common.util;

import java.util.Calendar;

public class AgeUtil {
    public static int calculateAge(String birth) {
        int age = 0;
        // Fewer than three parts throws ArrayIndexOutOfBoundsException, and a non-numeric part
        // throws NumberFormatException.
        String[] birthdayArr = birth.trim().split("-");
        int birthdayYear = Integer.parseInt(birthdayArr[0]);
        int birthdayMonth = Integer.parseInt(birthdayArr[1]);
        int birthdayDay = Integer.parseInt(birthdayArr[2]);
        Calendar cal = Calendar.getInstance();
        int yearNow = cal.get(Calendar.YEAR);
        // Calendar months start at 0, so adding 1 matches the parsed month.
        int monthNow = cal.get(Calendar.MONTH) + 1;
        int dayNow = cal.get(Calendar.DATE);
        int yearMinus = yearNow - birthdayYear;
        int monthMinus = monthNow - birthdayMonth;
        int dayMinus = dayNow - birthdayDay;
        if (yearMinus > 0) {
            age = yearMinus;
        }
        // If this year's birthday is still ahead, one year is taken off; for example, yearMinus 30
        // with a birth month later than the current one gives 29.
        if (monthMinus < 0) {
            age = age - 1;
        } else if (monthMinus == 0) { //同月判断生日天
            if (dayMinus < 0) {
                age = age - 1;
            }
        }
        return age;
    }
}
