/*
 * Turns counts, money amounts and plain numbers into display strings, mostly by scaling into 万
 * (10^4) or 亿 (10^8) units or by grouping digits with commas. formatWithUnit does the scaling and
 * cuts the fraction to at most two digits. formatTrimmedCount removes a zero fraction from that
 * output, and format(int), formatCount, formatNumber and formatRoundedCount all build on it. The
 * two price formatters round to two places with String.format and then drop trailing zeros. Five
 * DecimalFormat fields at the bottom are shared by every method that uses them.
 */
package com.soltarix.mktv.util;

import android.content.Context;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * 描述：数值格式化工具类
 */

public class NumberFormatUtil {

    /**
     * A count in the 万/亿 format with no ".0", as formatTrimmedCount.
     */
    public static String format(int count) {
        return formatTrimmedCount(count);
    }

    /**
     * A count given as text, as formatNumberString.
     */
    public static String format(String count) {
        return formatNumberString(count);
    }

    public static String formatCount(int count) {
        return formatTrimmedCount(count);
    }

    /**
     * Unlike the int overloads, this keeps a fraction below 100000: 1234.5 gives "1234.5", while
     * 1234.0 gives "1234".
     */
    public static String formatNumber(double num) {
        return formatTrimmedCount(num);
    }

    /**
     * An amount of money with no trailing zeros, as formatTrimmedPrice.
     */
    public static String formatMoney(double amount) {
        return formatTrimmedPrice(amount);
    }

    public static String formatDecimal(double amount) {
        return formatTrimmedPrice(amount);
    }

    /**
     * 万和亿的格式
     * @param num
     * @return
     */
    public static String formatWithUnit(double num) {
        // Below 100000 the number comes back unscaled with a trailing space, so every result ends
        // in exactly one unit character that formatTrimmedCount can cut off. Larger values are
        // divided and the fraction is cut, not rounded, to two digits: 123456 becomes 12.3456 and
        // then "12.34万".
        String result = null;
        if (num < 100000) {
            result = String.valueOf(num) + " ";
        }else if (num < 1000000) {
            String[] temp = String.valueOf(num / 10000).split("\\.");
            if(temp.length > 1 && temp[1] != null && !"".equals(temp[1])) {
                if(temp[1].length() >=2) {
                    result = temp[0] + "." + temp[1].substring(0,2) + "万";
                }else {
                    // A one-digit fraction of 0 is dropped and a nonzero one is kept: 120000 gives
                    // 12.0 and so "12万", while 115000 gives "11.5万".
                    if (Long.valueOf(temp[1]) <= 0){
                        result = temp[0] + "万";
                    }else {
                        if (temp[1].length() == 1)
                        result = temp[0] + "." + temp[1] + "万";
                    }

                }
            }else {
                result = temp[0] + "万";
            }

        } else if (num < 100000000) {
            // Same rules as the branch above, and values up to 99999999 still use 万: 12345678
            // gives "1234.56万".
            String[] temp = String.valueOf(num / 10000).split("\\.");
            if(temp.length > 1 && temp[1] != null && !"".equals(temp[1])) {
                if(temp[1].length() >=2) {
                    result = temp[0] + "." + temp[1].substring(0,2) + "万";
                }else {
                    if (Long.valueOf(temp[1]) <= 0){
                        result = temp[0] + "万";
                    }else {
                        if (temp[1].length() == 1)
                            result = temp[0] + "." + temp[1] + "万";
                    }

                }
            }else {
                result = temp[0] + "万";
            }
        } else {
            // From 100000000 up the unit is 亿: 250000000 gives 2.5 and so "2.5亿".
            String[] temp = String.valueOf(num / 100000000).split("\\.");
            if(temp.length > 1 && temp[1] != null && !"".equals(temp[1])) {
                if(temp[1].length() >=2) {
                    result = temp[0] + "." + temp[1].substring(0,2) + "亿";
                }else {
                    if (Long.valueOf(temp[1]) <= 0){
                        result = temp[0] + "亿";
                    }else {
                        if (temp[1].length() == 1)
                            result = temp[0] + "." + temp[1] + "亿";
                    }
                }
            }else {
                result = temp[0] + "亿";
            }
        }
        return result;
    }

    /**
     * 万和亿的格式
     * 小于1的以1来显示
     * @param num
     * @return
     */
    public static String formatRoundedCount(double num) {
        String str = formatTrimmedCount(num);
        // Results without 万 or 亿 are truncated toward zero and lose any minus sign, and anything
        // under 1, including 0, shows as "1". For example, 0.4 gives "1" and -3.7 gives "3".
        if (!str.contains("万") && !str.contains("亿")) {
            double abs = Math.abs(Float.valueOf(str));
            if (abs >= 1) {
                str = String.valueOf((int) abs);
            } else {
                str = "1";
            }
        }
        return str;
    }

    /**
     * 万和亿的格式
     * 去除数字后面的".0"
     * @param num
     * @return
     */
    public static String formatTrimmedCount(double num) {
        String strAfterSubZero = "";
        String strNumber = formatWithUnit(Math.abs(num));
        // The last character is the unit (万, 亿, or the space added below 100000). The rest is
        // parsed through a float so that a zero fraction can be found and removed: "1234.0 "
        // yields 1234.0f with fraction "0", and so "1234" after trimming.
        String unit = strNumber.substring(strNumber.length() - 1, strNumber.length());
        float valueInt = Float.valueOf(strNumber.substring(0, strNumber.length() - 1)) / 1;
        String[] tempString = String.valueOf(valueInt).split("\\.");
        if (tempString.length > 1 && tempString[1] != null && !"".equals(tempString[1])) {
            int afterSubZero = Integer.valueOf(tempString[1]);
            if (afterSubZero > 0) {
                strAfterSubZero = String.valueOf(valueInt) + unit;
            } else {
                strAfterSubZero = tempString[0] + unit;
            }
        }
        // Scaling used the absolute value, so the minus sign is put back here: -150000 gives
        // "-15万".
        return (num < 0) ? "-" + strAfterSubZero.trim() : strAfterSubZero.trim();
    }

    /***
     * 转成万
     *
     * @param num
     * @return String
     */
    public static String formatWan(double num) {
        return formatWithSuffix(num, "w");
    }

    /***
     * 转成万，需要带后缀
     *
     * @param num
     * @return String
     */
    public static String formatWithSuffix(double num, String suffix) {
        String str;
        // Only values strictly above 100000 are shown in 万, with one decimal rounded half-even in
        // the default locale's separator. 123456 gives "12.3" plus the suffix, while 100000 itself
        // takes the integer branch.
        if (num > 100000) {
            DecimalFormat df = new DecimalFormat(".0");
            str = df.format(num / 10000) + suffix;
        } else {
            // Fractions are truncated, so 99999.9 gives "99999".
            str = String.valueOf((int) num);
        }

        return str;
    }

    /***
     * 转成万，保留小数点后一位
     *
     * @param num
     * @return String
     */
    public static String formatTenThousandW(double num) {
        String str;
        // The threshold here is 10000, not 100000: 12345 gives "1.2w", and 10000 gives "10000".
        if (num > 10000) {
            DecimalFormat df = new DecimalFormat(".0");
            str = df.format(num / 10000) + "w";
        } else {
            str = String.valueOf((int) num);
        }

        return str;
    }

    public static String formatAbbreviated(double num) {

        String result;

        // K divides by 1000 and W by 10000, and one rounded decimal is shown only when the value
        // is not an exact multiple. For example, 1500 gives "1.5K", 2000 gives "2K" and 30000
        // gives "3W".
        if (num > 0 && num < 1000) {
            result = String.valueOf((int) num);
        } else if (num > 999 && num < 10000) {
            double scaled = num / 1000;

            // Rounding can still hide the fraction: 1999 gives 1.999, which ".0" turns into
            // "2.0K".
            if (num % 1000 > 0)
                result = oneDecimalFormat.format(scaled) + "K";
            else
                result = integerFormat.format(scaled) + "K";

        } else if (num > 9999 && num < 10000000) {
            double scaled = num / 10000;

            if (num % 10000 > 0)
                result = oneDecimalFormat.format(scaled) + "W";
            else
                result = integerFormat.format(scaled) + "W";

        } else {
            // Reached for 0, for negatives and for anything from 10000000 up, all of which show
            // "999W+".
            result = "999W+";
        }

        return result;
    }


    public static String formatWanCount(double num) {

        String result;

        // Up to 99999 the plain double text is kept, with its trailing zeros and then any bare
        // point removed: 1200.0 becomes "1200." and then "1200".
        if (num <= 99999) {

            result = String.valueOf(num);

            if (result.indexOf(".") > 0) {
                result = result.replaceAll("0+?$", "");//去掉多余的0
                result = result.replaceAll("[.]$", "");
            }

        } else if (num > 99999) {

            double scaled = num / 10000;

            // Above 99999, any remainder forces exactly two decimals, even zeros: 123456 gives
            // "12.35W" and 100001 gives "10.00W", while 120000 gives "12W".
            if (num % 10000 > 0)
                result = twoDecimalFormat.format(scaled) + "W";
            else
                result = upToTwoDigitFormat.format(scaled) + "W";

        } else {
            // Only NaN gets here, since every other double passes one of the two comparisons.
            result = "999W+";
        }

        return result;
    }

    /**
     * Formats the given amount in yuan, switching to 万 from 100000 up.
     *
     * @param withSpace whether a space goes between the number and the unit
     */
    public static String formatYuanCount(final double coins, final boolean withSpace) {
        String result;

        // Amounts below 100000 keep their double text if they have a fraction and are otherwise
        // printed as a long: 12.5 gives "12.5元" and 12.0 gives "12元".
        if (coins >= 0 && coins < 100000) {
            if (coins % 1 > 0)
                result = String.valueOf(coins) + (withSpace ? " " : "") + "元";
            else
                result = String.valueOf((long) coins) + (withSpace ? " " : "") + "元";
        } else {
            // Negative amounts and amounts from 100000 up are shown in 万.
            double number = coins / 10000;
            if (coins % 10000 > 0) {
                String temp = oneDecimalFormat.format(number);
                // The one-decimal text is parsed back after swapping the locale's separator for
                // '.', so a fraction that rounds away is caught. For example, 100001 gives
                // 10.0001, formats as "10.0", parses to 10.0 and shows as "10万".
                Double double1 = Double.valueOf(temp.replace(oneDecimalFormat.getDecimalFormatSymbols().getDecimalSeparator(), '.'));
                if(double1 % 1 > 0)
                    result = String.valueOf(temp) + (withSpace ? " " : "") + "万";
                else
                    result = String.valueOf(double1.longValue()) + (withSpace ? " " : "") + "万";
            } else {
                // Exact multiples of 10000 are printed as a rounded integer: 200000 gives "20万".
                String integerString = integerFormat.format(number);
                result = String.valueOf(integerString) + (withSpace ? " " : "") + "万";
            }
        }

        return result;
    }


    public static String formatNumberString(String number) {
        String resultString;
        // Null or empty text gives "0". Unparsable text does too, because amount stays 0 after the
        // caught exception.
        if (!TextUtils.isEmpty(number)) {
            double amount = 0;
            try {
                amount = Double.parseDouble(number);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if (0 == amount) {
                resultString = "0";
            } else if (amount <= 9999) {
                // Values up to 9999, negatives included, are truncated toward zero: 12.9 gives
                // "12".
                resultString = "" + (int) amount;
            } else if (amount > 9999 && amount < 100000000) {
                double div = amount / 10000;
                NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
                // Fewer decimals are kept as the 万 value grows: 12345 gives "1.23万", 1234567 gives
                // "123.5万" and 12345678 gives "1235万".
                if (amount >= 10000000)
                    format.setMaximumFractionDigits(0);
                else if (amount >= 1000000)
                    format.setMaximumFractionDigits(1);
                else
                    format.setMaximumFractionDigits(2);
                String resultTemp = format.format(div);
                // NumberFormat groups digits with ",". Only "," separators are
                // stripped here.
                resultString = (resultTemp + "万").replaceAll(",", "");
            } else {
                // From 100000000 up the text is capped at "9999万+".
                resultString = "9999万+";
            }
        } else {
            resultString = "0";
        }

        return resultString;
    }

    /**
     * ".00" always prints two decimals and ".0" prints one, with no leading zero below 1 (0.5
     * gives ".5"). "#" and "##" print a rounded integer, and "00" pads to at least two digits. All
     * of them round half-even.
     */
    private static DecimalFormat twoDecimalFormat = new DecimalFormat(".00");
    private static DecimalFormat oneDecimalFormat = new DecimalFormat(".0");
    private static DecimalFormat integerFormat = new DecimalFormat("#");
    private static DecimalFormat upToTwoDigitFormat = new DecimalFormat("##");
    private static DecimalFormat zeroPaddedFormat = new DecimalFormat("00");
    /**
     * Formats the given number to integer format.
     */
    public static String formatInteger(double number) {
        // Rounds half-even: 2.5 gives "2" and 3.5 gives "4".
        return integerFormat.format(number);
    }


    /**
     * Formats the given number into a zero-padded two digit format (e.g. 05).
     */
    public static String formatTwoDigits(int number) {
        // 5 gives "05"; longer numbers print in full, so 123 gives "123".
        return zeroPaddedFormat.format(number);
    }

    /**
     * Formats the given number with thousands separators.
     */
    public static String formatThousands(long number) {
        String sign = number < 0 ? "-" : "";
        String numberString = ("" + number).substring(sign.length());

        // Only whole groups of three get a leading comma. 1234567 has 7 digits, so it keeps "1"
        // and yields "1,234,567". 123456 first becomes ",123,456", and then the first comma is
        // cut.
        int firstGroupSize = numberString.length() % 3;
        if (firstGroupSize == 0) {
            numberString = numberString.replaceAll("(\\d{3})", ",$1").substring(1);
        } else {
            String firstGroup = numberString.substring(0, firstGroupSize);
            String secondGroup = numberString.substring(firstGroupSize);
            secondGroup = secondGroup.replaceAll("(\\d{3})", ",$1");
            numberString = firstGroup + secondGroup;
        }

        return sign + numberString;
    }

    public static String formatGroupedPrice(double num) {
        String str;
        try {
            // String.format rounds half-up to two places. The sign is then set aside so it is not
            // counted as a digit while the integer part is grouped as in formatThousands.
            str = String.format("%.2f", num);
            String[] priceStrArray = str.split("\\.");
            int firstGroupSize;
            String sign = priceStrArray[0].startsWith("-") ? "-" : "";
            String combinePrice = priceStrArray[0].substring(sign.length());
            firstGroupSize = combinePrice.length() % 3;
             if (firstGroupSize == 0) {
                str = sign + combinePrice.replaceAll("(\\d{3})", ",$1").substring(1);
            } else {
                String firstGroup = combinePrice.substring(0, firstGroupSize);
                 String secondGroup = combinePrice.substring(firstGroupSize);
                secondGroup = secondGroup.replaceAll("(\\d{3})", ",$1");
                combinePrice = firstGroup + secondGroup;
                str = sign + combinePrice;
            }
            if (priceStrArray.length > 1) {
                if (Long.valueOf(priceStrArray[1]) > 0) {
                    // A zero in the second decimal place is dropped and an all-zero fraction is
                    // omitted: 1234567.5 gives "1,234,567.5", 0.05 keeps ".05" and 3.00 gives "3".
                    // Any exception yields "0".
                    int lastZeroIndex = priceStrArray[1].lastIndexOf("0");
                    if (1 == lastZeroIndex) {
                        priceStrArray[1] = priceStrArray[1].substring(0, 1);
                    }
                    str = str + "." + priceStrArray[1];
                }
            }
        } catch (Exception e) {
            str = "0";
            e.printStackTrace();
        }

        return str;
    }

    /**
     * 去掉末尾的0，格式化金额
     *
     * @param num
     * @return
     */
    public static String formatTrimmedPrice(double num) {
        String str = "0";
        try {
            // Uses the same rounding and zero trimming as formatGroupedPrice, without grouping:
            // 12.50 gives "12.5", 0.05 gives "0.05" and 3 gives "3".
            str = String.format("%.2f", num);
            String[] priceStrArray = str.split("\\.");
            str = priceStrArray[0];
            if (priceStrArray.length > 1) {
                if (Long.valueOf(priceStrArray[1]) > 0) {
                    int lastZeroIndex = priceStrArray[1].lastIndexOf("0");

                    if (1 == lastZeroIndex) {
                        priceStrArray[1] = priceStrArray[1].substring(0, 1);
                    }
                    str = str + "." + priceStrArray[1];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            str = "0";
        }

        return str;
    }

    public static String formatCountString(Context ctx, int count, int zeroStringResId, int tenThousandStringResId) {
        String result;
        if (count <= 0) {
            result = ctx.getString(zeroStringResId);
        } else if (count < 100000) {
            result = "" + count;
        } else {
            // Dividing by 10000 always terminates, so BigDecimal.divide cannot throw here. The
            // quotient is then rounded half-up to one place: 123456 gives 12.3 and 125000 gives
            // 12.5.
            BigDecimal divideValue = (new BigDecimal(count)).divide(new BigDecimal(10000)).setScale(1, BigDecimal.ROUND_HALF_UP);
            int intValue = divideValue.intValue();
            float floatValue = divideValue.floatValue();
            // A zero tenth passes the whole number instead, so 120000 fills the resource's format
            // argument with "12" rather than "12.0".
            if (intValue == floatValue) {
                result = ctx.getString(tenThousandStringResId, "" + intValue);
            } else {
                result = ctx.getString(tenThousandStringResId, "" + floatValue);
            }
        }
        return result;
    }
}
