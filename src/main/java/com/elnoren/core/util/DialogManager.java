/*
 * Tracks AlertDialogs in the window list it inherits from PopupManager, so dismissAll closes them
 * along with any popups added to the same instance.
 */
package com.elnoren.core.util;

import android.app.AlertDialog;

/**
 * 记录显示过的对话框和弹出窗口, 页面销毁时统一关闭
 */
public class DialogManager extends PopupManager {

    private static DialogManager instance;

    /**
     * This singleton is a separate object from PopupManager.getInstance(), so the two keep
     * separate lists.
     */
    public static synchronized DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    public void add(AlertDialog dialog) {
        addWindow(dialog);
    }
}
