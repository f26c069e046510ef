/*
 * Shows short toasts from text or a resource id. showText is the same as show with an id, and
 * showNoNetwork shows the no_network string.
 */
package com.fanzhou.util;

import android.content.Context;
import android.widget.Toast;

import com.elnoren.mobile.R;

/**
 * 提示工具
 */
public class ToastUtil {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int messageId) {
        Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
    }

    public static void showText(Context context, int messageId) {
        show(context, messageId);
    }

    public static void showNoNetwork(Context context) {
        show(context, R.string.no_network);
    }
}
