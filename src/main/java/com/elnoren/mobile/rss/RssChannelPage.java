package com.elnoren.mobile.rss;

/**
 * 一次加载的频道列表结果: 总数(与页码比较, 即总页数; 加载失败时为-1)和总页数
 */
public class RssChannelPage {

    private final int totalCount;
    private final int pages;

    public RssChannelPage(int totalCount, int pages) {
        this.totalCount = totalCount;
        this.pages = pages;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getPages() {
        return pages;
    }
}
