/*
 * Singleton wrapper that hands each image request straight to Universal Image Loader's shared
 * ImageLoader, keeping no state of its own.
 */
package com.fanzhou.image.loader;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 异步图片加载, 交给Universal Image Loader
 */
public class AsyncImageLoader {

    private static AsyncImageLoader instance;

    /**
     * Being synchronized, concurrent first calls still create only one instance.
     */
    public static synchronized AsyncImageLoader getInstance() {
        if (instance == null) {
            instance = new AsyncImageLoader();
        }
        return instance;
    }

    public void displayImage(String url, ImageView view) {
        ImageLoader.getInstance().displayImage(url, view);
    }

    public void loadImage(String url, ImageLoadingListener listener) {
        ImageLoader.getInstance().loadImage(url, listener);
    }

    public void loadImage(String url, DisplayOptions options, ImageLoadingListener listener) {
        // Unwraps the library options held in DisplayOptions; a null options argument throws
        // NullPointerException here.
        ImageLoader.getInstance().loadImage(url, options.options, listener);
    }
}
