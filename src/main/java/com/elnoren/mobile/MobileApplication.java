/*
 * Runs once each time the process starts: it picks an image cache folder and then initializes the
 * shared ImageLoader with default settings, first destroying any earlier setup.
 */
package com.elnoren.mobile;

import android.app.Application;

import com.fanzhou.storage.PathUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * 应用: 启动时初始化图片加载器和图片缓存目录
 */
public class MobileApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The external cache directory is null when shared storage is unavailable, and the
        // internal cache is used then.
        File cacheDir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        PathUtil.imageDir = new File(cacheDir, "images");
        // The boolean result is not checked, and mkdirs also returns false when the folder already
        // exists.
        PathUtil.imageDir.mkdirs();

        ImageLoader imageLoader = ImageLoader.getInstance();
        // 应用重新创建时(如测试之间)按新的应用重新初始化
        if (imageLoader.isInited()) {
            imageLoader.destroy();
        }
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
    }
}
