/*
 * Shows the result of one UserFieldUpdateTask as a toast and logs it with the field name.
 */
package com.elnoren.mobile.login.ui;

import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.LogUtil;
import com.fanzhou.util.ToastUtil;

class FieldUpdateCallback extends TaskCallback {

    final UserInfoEditFragment fragment;
    final String field;

    FieldUpdateCallback(UserInfoEditFragment userInfoEditFragment, String updatedField) {
        fragment = userInfoEditFragment;
        field = updatedField;
    }

    @Override
    public void onPostExecute(Object result) {
        // Tells the server's message for the field.
        LogUtil.debug(UserInfoEditFragment.TAG, field + ": " + result);
        // The cast holds because UserFieldUpdateTask always returns a String, and never null.
        ToastUtil.show(fragment.context, (String) result);
    }
}
