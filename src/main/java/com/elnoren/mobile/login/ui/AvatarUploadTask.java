/*
 * Binds a file path to the edit fragment so that the fragment's handleUploadResponse can be handed
 * to another thread as a plain Runnable.
 */
package com.elnoren.mobile.login.ui;

class AvatarUploadTask implements Runnable {

    final UserInfoEditFragment fragment;
    final String path;

    AvatarUploadTask(UserInfoEditFragment userInfoEditFragment, String filePath) {
        fragment = userInfoEditFragment;
        path = filePath;
    }

    @Override
    public void run() {
        // Runs on the upload thread: posts the file and handles the answer.
        fragment.handleUploadResponse(path);
    }
}
