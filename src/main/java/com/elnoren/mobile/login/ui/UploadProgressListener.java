/*
 * Turns the multipart writer's byte count into a percent label for the avatar upload.
 */
package com.elnoren.mobile.login.ui;

import com.elnoren.mobile.widget.MultipartEntity;

class UploadProgressListener implements MultipartEntity.ProgressListener {

    final UserInfoEditFragment fragment;

    UploadProgressListener(UserInfoEditFragment userInfoEditFragment) {
        fragment = userInfoEditFragment;
    }

    /**
     * num is divided by the fragment's fileLength, which must be above zero. For example, 50000 of
     * 200000 bytes gives 25, and 210000 gives 105, which is shown as 100.
     */
    @Override
    public void transferred(long num) {
        // The bytes written include the form's other parts, so the share is capped at 100%.
        final int percent = (int) Math.min(100, num * 100 / fragment.fileLength);
        // The label is changed through the fragment's handler, because views may change only on
        // the UI thread while transferred runs wherever the body is written.
        fragment.handler.post(new Runnable() {
            @Override
            public void run() {
                fragment.avatarProgressText.setText(percent + "%");
            }
        });
    }
}
