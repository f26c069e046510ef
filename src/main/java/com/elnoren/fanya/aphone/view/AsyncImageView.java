/*
 * ImageView that shows a default resource at once and then asks AsyncImageLoader to replace it
 * with the image at a URL.
 */
package com.elnoren.fanya.aphone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fanzhou.image.loader.AsyncImageLoader;
import com.fanzhou.util.StringUtil;

/**
 * 异步加载网络图片的ImageView, 加载完成前显示默认图片
 */
public class AsyncImageView extends ImageView {

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadImage(String url, int defaultRes) {
        // Set first so a reused view never keeps an earlier image while the new one loads, and
        // when the url is empty the default stays.
        setImageResource(defaultRes);
        if (!StringUtil.isEmpty(url)) {
            AsyncImageLoader.getInstance().displayImage(url, this);
        }
    }
}
