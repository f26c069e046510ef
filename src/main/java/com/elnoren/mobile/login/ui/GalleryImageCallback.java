/*
 * Image-loading listener for a picture picked from the gallery. A successful load passes the
 * image's URI on to the fragment's crop step, and a failure reports a network error.
 */
package com.elnoren.mobile.login.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.elnoren.mobile.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class GalleryImageCallback extends SimpleImageLoadingListener {

    final UserInfoEditFragment fragment;

    GalleryImageCallback(UserInfoEditFragment userInfoEditFragment) {
        fragment = userInfoEditFragment;
    }

    /**
     * The loaded bitmap is not used. Cropping starts again from the URI, capped at MAX_IMAGE_SIZE,
     * with REQUEST_CROP as its request code.
     */
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // The picked image is an image: it is cropped like a camera photo.
        fragment.cropImage(imageUri, UserInfoEditFragment.MAX_IMAGE_SIZE, UserInfoEditFragment.REQUEST_CROP);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        fragment.postUploadMessage(fragment.getString(R.string.upload_photo_faild_with_net_error));
    }
}
