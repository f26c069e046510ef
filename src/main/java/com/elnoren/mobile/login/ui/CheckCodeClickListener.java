/*
 * Send-code button listener for the check-code dialog. It keeps the dialog's phone field and reads
 * its text only at click time, so a number edited after the dialog opened is the one sent.
 */
package com.elnoren.mobile.login.ui;

import android.view.View;
import android.widget.EditText;

class CheckCodeClickListener implements View.OnClickListener {

    final UserInfoEditFragment fragment;
    final EditText phoneInput;

    CheckCodeClickListener(UserInfoEditFragment userInfoEditFragment, EditText editText) {
        fragment = userInfoEditFragment;
        phoneInput = editText;
    }

    @Override
    public void onClick(View view) {
        // Sends the code to the number in the dialog's own phone field.
        fragment.sendCheckCode(fragment.context, phoneInput.getText().toString());
    }
}
