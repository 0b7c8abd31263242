package com.soltarix.mktv.common.util;

/** The checks of {@link FormatValidator} under the names of the identity forms. */
public class ValidateUtils {

    private ValidateUtils() {
    }

    public static boolean isValidName(String name) {
        return FormatValidator.isRealName(name);
    }

    public static boolean isValidIdCard(String idCard) {
        return FormatValidator.isIdCardNumber(idCard);
    }
}
