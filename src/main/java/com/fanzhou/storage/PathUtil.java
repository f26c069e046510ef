/*
 * Maps an image URL to a cache file in imageDir, so the same URL always gives the same file.
 */
package com.fanzhou.storage;

import com.fanzhou.util.StringUtil;

import java.io.File;

/**
 * 本地文件路径
 */
public class PathUtil {

    /**
     * 缓存图片的目录, 由应用启动时设置
     */
    public static File imageDir;

    /**
     * 图片url对应的本地文件, url为空时返回空串
     */
    public static String getImagePath(String url) {
        if (StringUtil.isBlank(url)) {
            return "";
        }
        // The file name is the unsigned hex of String.hashCode plus ".img". For example, the URL
        // "a" hashes to 97 and gives "61.img". imageDir must be set first.
        return new File(imageDir, Integer.toHexString(url.hashCode()) + ".img").getAbsolutePath();
    }
}
