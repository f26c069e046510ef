package com.elnoren.mobile.main.subscribemarket.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把加载到的logo写入它的本地缓存文件, 然后刷新列表
 */
class LogoCacheTask extends SimpleImageLoadingListener {

    private final RssRecommendFragment owner;
    private final String path;

    LogoCacheTask(RssRecommendFragment owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            loadedImage.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return;
        }
        owner.adapter.notifyDataSetChanged();
    }
}
