/*
 * Wraps the image library's display options in this package's own type: callers set memory and
 * disk caching through Builder, and build() freezes them into a DisplayOptions whose
 * package-private options field the loader code reads.
 */
package com.fanzhou.image.loader;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片加载选项
 */
public class DisplayOptions {

    final DisplayImageOptions options;

    private DisplayOptions(DisplayImageOptions options) {
        this.options = options;
    }

    public static class Builder {

        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        public Builder cacheInMemory(boolean cache) {
            builder.cacheInMemory(cache);
            return this;
        }

        public Builder cacheOnDisk(boolean cache) {
            builder.cacheOnDisk(cache);
            return this;
        }

        public DisplayOptions build() {
            return new DisplayOptions(builder.build());
        }
    }
}
