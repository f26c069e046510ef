/*
 * Converts dp values to pixels using the screen density.
 */
package com.elnoren.core.util;

import android.content.Context;

/**
 * 屏幕尺寸换算
 */
public class DisplayUtil {

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
