/*
 * Shows a remote image in an ImageView through the library's shared loader. The same defaultRes
 * drawable is shown while loading, for an empty URL and on failure. Results are cached in memory
 * and on disk.
 */
package com.fanzhou.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 显示网络图片, 加载中、无地址或失败时显示默认图
 */
public class ImageDisplayUtil {

    public static void display(Context context, ImageView imageView, String url, int defaultRes) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes).cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
