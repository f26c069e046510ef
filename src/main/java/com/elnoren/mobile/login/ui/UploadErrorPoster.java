/*
 * Runnable that carries one upload outcome message to the edit fragment. It touches views, so it
 * has to run on the UI thread.
 */
package com.elnoren.mobile.login.ui;

import android.view.View;

import com.fanzhou.util.ToastUtil;

class UploadErrorPoster implements Runnable {

    final UserInfoEditFragment fragment;
    final String message;

    UploadErrorPoster(UserInfoEditFragment userInfoEditFragment, String uploadMessage) {
        fragment = userInfoEditFragment;
        message = uploadMessage;
    }

    @Override
    public void run() {
        // Every upload outcome: the message, the progress hidden, the avatar tappable again and
        // showing the user's avatar URL (the new one after a success).
        ToastUtil.show(fragment.context, message);
        fragment.setProgressVisible(View.GONE);
        fragment.avatarView.setClickable(true);
        fragment.loadAvatar();
    }
}
