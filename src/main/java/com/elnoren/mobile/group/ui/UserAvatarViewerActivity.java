/*
 * Shows one avatar full-screen in a fit-centred ImageView. The image is loaded asynchronously from
 * the "imageUrl" entry of the "args" bundle extra, so the activity must be started with that
 * extra, as CommentAdapter.openSenderProfile does.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.fanzhou.image.loader.AsyncImageLoader;

/**
 * 查看用户头像大图
 */
public class UserAvatarViewerActivity extends Activity {

    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(imageView);
        Bundle args = getIntent().getBundleExtra("args");
        AsyncImageLoader.getInstance().displayImage(args.getString("imageUrl"), imageView);
    }
}
