package com.elnoren.mobile.login.ui;

/**
 * 编辑用户资料的页面
 */
public interface UserInfoEditor {

    void refresh();
}
