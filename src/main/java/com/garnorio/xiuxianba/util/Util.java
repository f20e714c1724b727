/*
 * Small helpers: hiding the soft keyboard, checking the shape of a mobile number, trimming zeros
 * from an amount string, and formatting an amount in fen as yuan with two decimals.
 */
package com.garnorio.xiuxianba.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Locale;

/**
 * 通用小工具
 */
public class Util {

    /**
     * 隐藏软键盘
     */
    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        // With no focused view, the decor view's window token is used instead.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A view not yet attached to a window has no token, and then nothing is hidden.
        if (imm != null && view.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 是否手机号：11位数字，以1开头
     */
    public static boolean isMobileNO(String mobiles) {
        // matches must cover the whole string: "1" followed by ten digits passes, while a leading
        // "+86" or a twelfth digit fails.
        return mobiles != null && mobiles.matches("1\\d{10}");
    }

    /**
     * 去掉金额开头的0，有小数点时再去掉末尾的0。
     * 例如 "030" -> "30"，"0" -> ""，"0.00" -> "."，"30.50" -> "30.5"
     */
    public static String formartMoney(String money) {
        if (money == null) {
            return "";
        }
        String value = money.trim();
        int start = 0;
        while (start < value.length() && value.charAt(start) == '0') {
            start++;
        }
        value = value.substring(start);
        // Trailing zeros are stripped only when a point is present, so "100" stays "100" while
        // "100.00" becomes "100.".
        if (value.indexOf('.') >= 0) {
            int end = value.length();
            while (end > 0 && value.charAt(end - 1) == '0') {
                end--;
            }
            value = value.substring(0, end);
        }
        return value;
    }

    /**
     * 分转换为元，保留两位小数，如 3050 -> "30.50"
     */
    public static String changeFenToJiaoAndYuan(int fen) {
        String sign = fen < 0 ? "-" : "";
        // Widening to long before abs keeps Integer.MIN_VALUE positive. For example, -5 gives sign
        // "-" and abs 5, so the result is "-0.05". Locale.US keeps the digits ASCII.
        long abs = Math.abs((long) fen);
        return sign + String.format(Locale.US, "%d.%02d", abs / 100, abs % 100);
    }
}
