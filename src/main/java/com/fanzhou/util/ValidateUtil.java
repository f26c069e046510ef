/*
 * Regex format checks over the whole string; null is never valid.
 */
package com.fanzhou.util;

/**
 * 格式校验
 */
public class ValidateUtil {

    public static boolean isEmail(String s) {
        return s != null && s.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /**
     * 手机号: 1开头的11位数字
     */
    public static boolean isPhoneNumber(String s) {
        return s != null && s.matches("1\\d{10}");
    }
}
