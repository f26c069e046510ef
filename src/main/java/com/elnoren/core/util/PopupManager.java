/*
 * Keeps a list of shown windows so that all of them can be closed at once. Windows go in through
 * add or addWindow, and dismissAll closes every entry and then empties the list.
 */
package com.elnoren.core.util;

import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录显示过的弹出窗口, 页面销毁时统一关闭
 */
public class PopupManager {

    private static PopupManager instance;

    /**
     * Holds PopupWindow or Dialog objects, and dismissAll treats anything that is not a
     * PopupWindow as a Dialog.
     */
    private final List<Object> windows = new ArrayList<Object>();

    public static synchronized PopupManager getInstance() {
        if (instance == null) {
            instance = new PopupManager();
        }
        return instance;
    }

    public void add(PopupWindow window) {
        windows.add(window);
    }

    void addWindow(Object window) {
        windows.add(window);
    }

    /**
     * 关闭所有仍在显示的窗口
     */
    public void dismissAll() {
        for (Object window : windows) {
            if (window instanceof PopupWindow) {
                ((PopupWindow) window).dismiss();
            } else {
                ((android.app.Dialog) window).dismiss();
            }
        }
        // Cleared after the loop, so a second dismissAll does nothing until more windows are
        // added.
        windows.clear();
    }
}
