/*
 * Accepts only strings of exactly 11 digits that begin with 1 followed by 3, 5, 7 or 8.
 */
package com.priridex.common.util;

import android.text.TextUtils;

public class PhoneValidator {
    public static boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone))
            return false;

        return phone.matches("[1][3587]\\d{9}");
    }
}
