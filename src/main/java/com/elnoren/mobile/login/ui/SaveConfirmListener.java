/*
 * Positive-button listener of the save confirmation dialog. It holds the form values captured when
 * the dialog was built, so edits made while the dialog is open are not sent.
 */
package com.elnoren.mobile.login.ui;

import android.content.DialogInterface;
import android.view.View;

class SaveConfirmListener implements DialogInterface.OnClickListener {

    final UserInfoEditFragment fragment;
    final String nickname;
    final String phone;
    final String name;
    final String email;
    final String checkCode;
    final String userId;
    final int sex;
    final String department;

    SaveConfirmListener(UserInfoEditFragment userInfoEditFragment, String nickname, String phone, String name, String email,
            String checkCode, String userId, int sex, String department) {
        fragment = userInfoEditFragment;
        this.nickname = nickname;
        this.phone = phone;
        this.name = name;
        this.email = email;
        this.checkCode = checkCode;
        this.userId = userId;
        this.sex = sex;
        this.department = department;
    }

    /**
     * sex is sent as its decimal string, and the argument order must match UserInfoSubmitTask's
     * indexes.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Confirmed: runs the submit the fragment prepared, with the wait view shown.
        fragment.submitTask.execute(nickname, phone, name, email, checkCode, userId, String.valueOf(sex), department);
        // The wait view shown here is hidden again by InfoSubmitCallback when the answer arrives.
        fragment.waitView.setVisibility(View.VISIBLE);
    }
}
