package com.fanzhou.cache;

import com.fanzhou.storage.PathUtil;

/**
 * 图片本地缓存
 */
public class ImageCache {

    /**
     * 图片url对应的本地缓存文件
     */
    public static String getCachePath(String url) {
        return PathUtil.getImagePath(url);
    }
}
