/*
 * Null-safe check for an empty character sequence.
 */
package com.elnoren.core.util;

/**
 * 文本工具
 */
public class TextUtil {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
