/*
 * Positive-button listener for the check-code dialog. It holds no form values itself, so
 * everything submitted is taken from the fragment's fields at the moment of the click.
 */
package com.elnoren.mobile.login.ui;

import android.content.DialogInterface;

class CheckCodeDialogPositiveListener implements DialogInterface.OnClickListener {

    final UserInfoEditFragment fragment;

    CheckCodeDialogPositiveListener(UserInfoEditFragment userInfoEditFragment) {
        fragment = userInfoEditFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Submits again; collectAndSubmit now reads the entered check code.
        fragment.collectAndSubmit();
    }
}
