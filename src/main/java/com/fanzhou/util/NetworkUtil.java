/*
 * Reports no network when the system has no active network, or when the active one is not yet
 * connected. For example, Wi-Fi that is still connecting counts as unavailable.
 */
package com.fanzhou.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetworkUtil {

    /**
     * 没有已连接的网络时返回true
     */
    public static boolean isNetworkUnavailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info == null || !info.isConnected();
    }
}
