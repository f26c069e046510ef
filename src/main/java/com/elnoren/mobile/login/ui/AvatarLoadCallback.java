/*
 * Image-loading listener for the cropped avatar. When the image loads, it makes sure the cropped
 * file fits the size limit, marks the fragment as uploading and starts the upload for the path.
 * When loading fails, it reports a network error through the fragment.
 */
package com.elnoren.mobile.login.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.elnoren.mobile.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

class AvatarLoadCallback extends SimpleImageLoadingListener {

    final UserInfoEditFragment fragment;
    final File croppedFile;
    final String path;

    AvatarLoadCallback(UserInfoEditFragment userInfoEditFragment, File file, String filePath) {
        fragment = userInfoEditFragment;
        croppedFile = file;
        path = filePath;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A cropped file over MAX_FILE_SIZE is written again at a lower quality, then uploaded.
        if (croppedFile.length() > UserInfoEditFragment.MAX_FILE_SIZE) {
            fragment.saveBitmapWithQuality(loadedImage, croppedFile, 80);
        }
        fragment.uploading = true;
        fragment.uploadAvatarAsync(path);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // The same network-error text is used as for a failed upload.
        fragment.postUploadMessage(fragment.getString(R.string.upload_photo_faild_with_net_error));
    }
}
