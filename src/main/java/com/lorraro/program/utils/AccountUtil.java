/*
 * Checks login input: each method returns true for non-empty text, and otherwise shows a matching
 * toast and returns false.
 */
package com.lorraro.program.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lorraro.program.R;

/**
 * 帐号相关的校验，如检测帐号、验证码是否为空
 */	
public class AccountUtil {

    public static boolean checkAccount(Context context, String account) {
        boolean passed = false;

        // TextUtils.isEmpty treats both null and "" as empty.
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showToast(context, R.string.acc_cannot_be_empty);
        }else {
            passed = true;
        }
        return passed;
    }

    public static boolean checkValidCode(Context context, String validCode) {
        boolean passed = false;

        if (TextUtils.isEmpty(validCode)) {
            ToastUtil.showToast(context, R.string.acc_pls_input_valid_code);
        }else {
            passed = true;
        }
        return passed;
    }
}
