/*
 * Dismiss listener for the check-code dialog. The null check covers a dialog closed before any
 * code was sent, since the countdown object is created on a successful send in
 * SendCheckCodeCallback.
 */
package com.elnoren.mobile.login.ui;

import android.content.DialogInterface;

class CheckCodeDialogDismissListener implements DialogInterface.OnDismissListener {

    final UserInfoEditFragment fragment;

    CheckCodeDialogDismissListener(UserInfoEditFragment userInfoEditFragment) {
        fragment = userInfoEditFragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The countdown stops with its dialog.
        if (fragment.countdown != null)
            fragment.handler.removeCallbacks(fragment.countdown);
    }
}
