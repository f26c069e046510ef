/*
 * Gives the image library's width and height pair a type in this package.
 */
package com.fanzhou.image.loader;

/**
 * 图片加载尺寸
 */
public class ImageSize extends com.nostra13.universalimageloader.core.assist.ImageSize {

    public ImageSize(int width, int height) {
        super(width, height);
    }
}
