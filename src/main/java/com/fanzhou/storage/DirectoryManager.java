/*
 * Builds File handles under a fixed "mobile" folder at the external storage root, through one
 * shared instance. For example, getDirectory("images") names <external root>/mobile/images, and
 * nothing is created on disk.
 */
package com.fanzhou.storage;

import android.os.Environment;

import java.io.File;

/**
 * 外部存储上的应用目录
 */
public class DirectoryManager {

    private static DirectoryManager instance;

    public static synchronized DirectoryManager getInstance() {
        if (instance == null) {
            instance = new DirectoryManager();
        }
        return instance;
    }

    /**
     * 应用目录下的子目录(不负责创建)
     */
    public File getDirectory(String name) {
        return new File(new File(Environment.getExternalStorageDirectory(), "mobile"), name);
    }
}
