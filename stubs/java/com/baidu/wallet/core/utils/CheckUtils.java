// Stands in for the wallet SDK's input checks (com.baidu.wallet.core.utils.CheckUtils).
package com.baidu.wallet.core.utils;

import android.text.TextUtils;

public final class CheckUtils {
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    private static final String ID_CHECK_CODES = "10X98765432";

    private CheckUtils() {
    }

    /**
     * Two to thirty letters or Chinese characters, with the middle dot of transliterated names.
     */
    public static boolean isUserNameAvailable(String name) {
        return !TextUtils.isEmpty(name) && name.matches("[\\u4e00-\\u9fa5a-zA-Z·• ]{2,30}");
    }

    /**
     * A 15-digit ID, or an 18-character ID whose last character matches the GB 11643 check code.
     */
    public static boolean isIDcardAvailable(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        if (id.matches("\\d{15}")) {
            return true;
        }
        if (!id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(id.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
    }

    /**
     * Eleven digits starting with 1.
     */
    public static boolean isMobileAvailable(String phone) {
        return !TextUtils.isEmpty(phone) && phone.matches("1\\d{10}");
    }

    /**
     * The three-digit security code on the back of a card.
     */
    public static boolean isBandCardEndAvailable(String cvv) {
        return !TextUtils.isEmpty(cvv) && cvv.matches("\\d{3}");
    }

    /**
     * An SMS verification code: 4 to 10 letters or digits.
     */
    public static boolean isVodeAvailable(String code) {
        return !TextUtils.isEmpty(code) && code.matches("[0-9a-zA-Z]{4,10}");
    }
}
