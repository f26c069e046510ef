/*
 * Reads and writes the last chosen class id in the private "fanya" preferences file.
 */
package com.elnoren.fanya.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 课程相关的本地设置
 */
public class FanyaPrefs {

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("fanya", Context.MODE_PRIVATE);
    }

    /**
     * 最近选中的班级id
     */
    public static String getClazzId(Context context) {
        // Returns an empty string, not null, before any id has been saved.
        return getPrefs(context).getString("clazzId", "");
    }

    public static void setClazzId(Context context, String clazzId) {
        // commit writes synchronously on the calling thread.
        getPrefs(context).edit().putString("clazzId", clazzId).commit();
    }
}
