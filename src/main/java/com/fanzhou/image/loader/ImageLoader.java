/*
 * Caches decoded bitmaps of local image files in one process-wide instance, keyed by the exact
 * path string. The first getCachedBitmap call for a path reads and decodes the file, and later
 * calls return the same Bitmap object without touching disk.
 */
package com.fanzhou.image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fanzhou.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 本地图片文件的位图缓存: 每个文件只解码一次, 不从网络获取
 */
public class ImageLoader {

    private static ImageLoader instance;

    private final Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * 本地文件对应的位图, 文件不存在时返回null
     */
    public synchronized Bitmap getCachedBitmap(String path) {
        Bitmap bitmap = bitmaps.get(path);
        // A blank path or a missing file skips decoding and returns null. A file the decoder
        // cannot read also ends as null, and the check below keeps it out of the map, so a later
        // call for that path tries the file again.
        if (bitmap == null && !StringUtil.isBlank(path) && new File(path).exists()) {
            try (InputStream in = new FileInputStream(path)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                return null;
            }
            if (bitmap != null) {
                bitmaps.put(path, bitmap);
            }
        }
        return bitmap;
    }
}
