/*
 * Static lookups from small integer codes and characters to drawable resource ids and colors for
 * gift displays. getDigitDrawable turns one character of a string such as "x12" into a digit image
 * in one of four styles. getGiftItemBackground and getGiftItemTextColor pick a grid item's
 * background shape and text color from a button background id. Unknown inputs fall back to
 * defaults rather than throwing.
 */
package com.soltarix.mktv.gift.queue;

import android.graphics.Color;

import com.soltarix.mktv.R;

public class GiftResources {

    /**
     * Type 3 selects goldfish images, 1 banana, 2 fan, and 0 or any other value the common set.
     * Example: ('7', 2) returns R.drawable.fan_7, and ('7', 9) returns R.drawable.common_7.
     */
    public static int getDigitDrawable(char ch, int type) {
        switch (type) {
            case 3:
                return getGoldfishDigit(ch);
            case 1:
                return getBananaDigit(ch);
            case 2:
                return getFanDigit(ch);
            case 0:
            default:
                return getCommonDigit(ch);
        }
    }

    /**
     * Only '0' to '9' and lowercase 'x' map to an image; any other character, including 'X' or a
     * space, returns 0, which Android never uses as a resource id.
     */
    private static int getGoldfishDigit(char ch) {
        int res = 0;
        if (ch == '1') {
            res = R.drawable.goldfish_1;
        } else if (ch == '2') {
            res = R.drawable.goldfish_2;
        } else if (ch == '3') {
            res = R.drawable.goldfish_3;
        } else if (ch == '4') {
            res = R.drawable.goldfish_4;
        } else if (ch == '5') {
            res = R.drawable.goldfish_5;
        } else if (ch == '6') {
            res = R.drawable.goldfish_6;
        } else if (ch == '7') {
            res = R.drawable.goldfish_7;
        } else if (ch == '8') {
            res = R.drawable.goldfish_8;
        } else if (ch == '9') {
            res = R.drawable.goldfish_9;
        } else if (ch == '0') {
            res = R.drawable.goldfish_0;
        } else if (ch == 'x') {
            res = R.drawable.goldfish_x;
        }
        return res;
    }

    /**
     * Same character rules as the goldfish set; this set also serves unknown types.
     */
    private static int getCommonDigit(char ch) {
        int res = 0;
        if (ch == '1') {
            res = R.drawable.common_1;
        } else if (ch == '2') {
            res = R.drawable.common_2;
        } else if (ch == '3') {
            res = R.drawable.common_3;
        } else if (ch == '4') {
            res = R.drawable.common_4;
        } else if (ch == '5') {
            res = R.drawable.common_5;
        } else if (ch == '6') {
            res = R.drawable.common_6;
        } else if (ch == '7') {
            res = R.drawable.common_7;
        } else if (ch == '8') {
            res = R.drawable.common_8;
        } else if (ch == '9') {
            res = R.drawable.common_9;
        } else if (ch == '0') {
            res = R.drawable.common_0;
        } else if (ch == 'x') {
            res = R.drawable.common_x;
        }
        return res;
    }

    /**
     * Same rules; the digit images carry an x in their names, so '3' gives banana_x3, while 'x'
     * alone gives banana_x.
     */
    private static int getBananaDigit(char ch) {
        int res = 0;
        if (ch == '1') {
            res = R.drawable.banana_x1;
        } else if (ch == '2') {
            res = R.drawable.banana_x2;
        } else if (ch == '3') {
            res = R.drawable.banana_x3;
        } else if (ch == '4') {
            res = R.drawable.banana_x4;
        } else if (ch == '5') {
            res = R.drawable.banana_x5;
        } else if (ch == '6') {
            res = R.drawable.banana_x6;
        } else if (ch == '7') {
            res = R.drawable.banana_x7;
        } else if (ch == '8') {
            res = R.drawable.banana_x8;
        } else if (ch == '9') {
            res = R.drawable.banana_x9;
        } else if (ch == '0') {
            res = R.drawable.banana_x0;
        } else if (ch == 'x') {
            res = R.drawable.banana_x;
        }
        return res;
    }

    /**
     * Same rules as the other sets; unmatched characters give 0.
     */
    private static int getFanDigit(char ch) {
        int res = 0;
        if (ch == '1') {
            res = R.drawable.fan_1;
        } else if (ch == '2') {
            res = R.drawable.fan_2;
        } else if (ch == '3') {
            res = R.drawable.fan_3;
        } else if (ch == '4') {
            res = R.drawable.fan_4;
        } else if (ch == '5') {
            res = R.drawable.fan_5;
        } else if (ch == '6') {
            res = R.drawable.fan_6;
        } else if (ch == '7') {
            res = R.drawable.fan_7;
        } else if (ch == '8') {
            res = R.drawable.fan_8;
        } else if (ch == '9') {
            res = R.drawable.fan_9;
        } else if (ch == '0') {
            res = R.drawable.fan_0;
        } else if (ch == 'x') {
            res = R.drawable.fan_x;
        }
        return res;
    }


    /**
     * The resource name is bg_<idx0>_<btnBgId + 1>, so btnBgId 2 with idx0 4 gives
     * shape_gift_item_bg_4_3. An idx0 outside 0 to 5 falls back to index 0 of the same set, and a
     * btnBgId outside 0 to 3 keeps the initial bg_0_1.
     */
    public static int getGiftItemBackground(int btnBgId, int idx0) {
        // Default result, kept for btnBgId 0 with idx0 0 or any unmatched idx0, and for any
        // unmatched btnBgId.
        int res = R.drawable.shape_gift_item_bg_0_1;
        // This branch needs no case 0 or default because the initial value already is bg_0_1.
        if (btnBgId == 0) {
            switch (idx0) {
                case 1:
                    res = R.drawable.shape_gift_item_bg_1_1;
                    break;
                case 2:
                    res = R.drawable.shape_gift_item_bg_2_1;
                    break;
                case 3:
                    res = R.drawable.shape_gift_item_bg_3_1;
                    break;
                case 4:
                    res = R.drawable.shape_gift_item_bg_4_1;
                    break;
                case 5:
                    res = R.drawable.shape_gift_item_bg_5_1;
                    break;
            }
        } else if (btnBgId == 1) {
            switch (idx0) {
                case 0:
                    res = R.drawable.shape_gift_item_bg_0_2;
                    break;
                case 1:
                    res = R.drawable.shape_gift_item_bg_1_2;
                    break;
                case 2:
                    res = R.drawable.shape_gift_item_bg_2_2;
                    break;
                case 3:
                    res = R.drawable.shape_gift_item_bg_3_2;
                    break;
                case 4:
                    res = R.drawable.shape_gift_item_bg_4_2;
                    break;
                case 5:
                    res = R.drawable.shape_gift_item_bg_5_2;
                    break;
                default:
                    res = R.drawable.shape_gift_item_bg_0_2;
                    break;
            }
        } else if (btnBgId == 2) {
            switch (idx0) {
                case 0:
                    res = R.drawable.shape_gift_item_bg_0_3;
                    break;
                case 1:
                    res = R.drawable.shape_gift_item_bg_1_3;
                    break;
                case 2:
                    res = R.drawable.shape_gift_item_bg_2_3;
                    break;
                case 3:
                    res = R.drawable.shape_gift_item_bg_3_3;
                    break;
                case 4:
                    res = R.drawable.shape_gift_item_bg_4_3;
                    break;
                case 5:
                    res = R.drawable.shape_gift_item_bg_5_3;
                    break;
                default:
                    res = R.drawable.shape_gift_item_bg_0_3;
                    break;
            }
        } else if (btnBgId == 3) {
            switch (idx0) {
                case 0:
                    res = R.drawable.shape_gift_item_bg_0_4;
                    break;
                case 1:
                    res = R.drawable.shape_gift_item_bg_1_4;
                    break;
                case 2:
                    res = R.drawable.shape_gift_item_bg_2_4;
                    break;
                case 3:
                    res = R.drawable.shape_gift_item_bg_3_4;
                    break;
                case 4:
                    res = R.drawable.shape_gift_item_bg_4_4;
                    break;
                case 5:
                    res = R.drawable.shape_gift_item_bg_5_4;
                    break;
                default:
                    res = R.drawable.shape_gift_item_bg_0_4;
                    break;
            }
        }
        return res;
    }

    /**
     * Only btnBgId 1 gets #4d2b02; 0, 2, 3 and any other value give white. The color string is
     * parsed on every call.
     */
    public static int getGiftItemTextColor(int btnBgId) {
        int res;
        switch (btnBgId) {
            case 1:
                res = Color.parseColor("#4d2b02");
                break;
            case 2:
                res = Color.parseColor("#ffffff");
                break;
            case 3:
                res = Color.parseColor("#ffffff");
                break;
            case 0:
            default:
                res = Color.parseColor("#ffffff");
                break;
        }
        return res;
    }

}
