package com.soltarix.mktv.common.util;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Checks of what users type (phone numbers, e-mail, names, ID cards, cash passwords) and the
 * masked or formatted forms that screens show.
 */
public class FormatValidator {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /** Chinese names, with the middle dot of minority and foreign names. */
    private static final Pattern REAL_NAME = Pattern.compile("^[\\u4e00-\\u9fa5]+([·•][\\u4e00-\\u9fa5]+)*$");
    private static final Pattern ID_CARD = Pattern.compile("^\\d{17}[\\dXx]$|^\\d{15}$");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private FormatValidator() {
    }

    /** A mainland mobile number: 11 digits starting with 13 to 19. */
    public static boolean isPhoneNumber(String text) {
        return text != null && MOBILE.matcher(text.trim()).matches();
    }

    public static boolean isMobileNumber(String text) {
        return isPhoneNumber(text);
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    /** Two or more Chinese characters, possibly joined by a middle dot. */
    public static boolean isRealName(String text) {
        return text != null && text.trim().length() >= 2 && REAL_NAME.matcher(text.trim()).matches();
    }

    /** An 18-digit resident ID with a right check digit, or an old 15-digit one. */
    public static boolean isIdCardNumber(String text) {
        if (text == null || !ID_CARD.matcher(text.trim()).matches()) {
            return false;
        }
        String id = text.trim().toUpperCase(Locale.US);
        if (id.length() == 15) {
            return true;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return ID_CHECK[sum % 11] == id.charAt(17);
    }

    /** Digits that all go up or all go down by one (123456, 654321). */
    public static boolean isSequential(String text) {
        if (text == null || text.length() < 2 || !TextUtils.isDigitsOnly(text)) {
            return false;
        }
        boolean up = true;
        boolean down = true;
        for (int i = 1; i < text.length(); i++) {
            int step = text.charAt(i) - text.charAt(i - 1);
            up &= step == 1;
            down &= step == -1;
        }
        return up || down;
    }

    /** The same character throughout (111111). */
    public static boolean isRepeated(String text) {
        if (text == null || text.length() < 2) {
            return false;
        }
        for (int i = 1; i < text.length(); i++) {
            if (text.charAt(i) != text.charAt(0)) {
                return false;
            }
        }
        return true;
    }

    /** 13812345678 as "138****5678"; other texts unchanged. */
    public static String maskPhoneNumber(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    public static String formatPhoneNumber(String phone) {
        return maskPhoneNumber(phone);
    }

    /** abcdef@qq.com as "abc***@qq.com": the first three characters of the name stay. */
    public static String maskEmail(String email) {
        if (email == null) {
            return null;
        }
        int at = email.indexOf('@');
        if (at <= 0) {
            return email;
        }
        int keep = Math.min(3, at);
        return email.substring(0, keep) + "***" + email.substring(at);
    }

    /** A chat message's time: "HH:mm" today, "昨天 HH:mm", "M月d日 HH:mm" this year, else the full date. */
    public static String formatMessageTime(Context context, long time) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(DateUtils.toMillis(time));
        Calendar now = Calendar.getInstance();
        String clock = new SimpleDateFormat("HH:mm", Locale.CHINA).format(then.getTime());
        if (sameDay(then, now)) {
            return clock;
        }
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(then, yesterday)) {
            return "昨天 " + clock;
        }
        if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            return new SimpleDateFormat("M月d日 HH:mm", Locale.CHINA).format(then.getTime());
        }
        return new SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.CHINA).format(then.getTime());
    }

    /** A conversation's last time in the list: "HH:mm" today, "昨天", "M月d日" this year, else "yyyy/M/d". */
    public static String formatConversationTime(Context context, long time) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(DateUtils.toMillis(time));
        Calendar now = Calendar.getInstance();
        Date date = then.getTime();
        if (sameDay(then, now)) {
            return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(then, yesterday)) {
            return "昨天";
        }
        if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            return new SimpleDateFormat("M月d日", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("yyyy/M/d", Locale.CHINA).format(date);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
