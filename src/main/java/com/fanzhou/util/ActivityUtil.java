/*
 * Shows the channel_added string as a short toast through ToastUtil.
 */
package com.fanzhou.util;

import android.app.Activity;

import com.elnoren.mobile.R;

/**
 * 页面提示工具
 */
public class ActivityUtil {

    /**
     * 提示频道已添加
     */
    public static void onChannelAdded(Activity activity) {
        ToastUtil.show(activity, R.string.channel_added);
    }
}
