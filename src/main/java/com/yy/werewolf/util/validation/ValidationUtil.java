package com.yy.werewolf.util.validation;

import android.content.Context;
import android.text.TextUtils;

import com.yy.werewolf.R;

/**
 * Checks of what the user typed on the account screens. Each returns the message to show, or null when the value
 * is fine.
 */
public class ValidationUtil {

    public static String validatePhoneNumber(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return context.getString(R.string.error_phone_empty);
        }
        return phone.matches("\\d{11}") ? null : context.getString(R.string.error_phone_invalid);
    }

    public static String validatePassword(Context context, String password) {
        if (TextUtils.isEmpty(password)) {
            return context.getString(R.string.error_password_empty);
        }
        return password.length() >= 6 && password.length() <= 20 ? null
                : context.getString(R.string.error_password_invalid);
    }

    public static String validateVerifyCode(Context context, String code) {
        if (TextUtils.isEmpty(code)) {
            return context.getString(R.string.error_code_empty);
        }
        return code.matches("\\d{4,6}") ? null : context.getString(R.string.error_code_invalid);
    }
}
