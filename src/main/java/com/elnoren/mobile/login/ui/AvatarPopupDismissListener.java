/*
 * Click listener bound to one edit fragment. It acts only through the fragment's avatarPopup
 * field, which must be set before the backdrop can be tapped.
 */
package com.elnoren.mobile.login.ui;

import android.view.View;

class AvatarPopupDismissListener implements View.OnClickListener {

    final UserInfoEditFragment fragment;

    AvatarPopupDismissListener(UserInfoEditFragment userInfoEditFragment) {
        fragment = userInfoEditFragment;
    }

    @Override
    public void onClick(View view) {
        // A tap on the popup's backdrop closes it.
        fragment.avatarPopup.dismiss();
    }
}
