package com.elnoren.mobile.main.subscribemarket.ui;

import com.elnoren.mobile.rss.RssChannelInfo;
import com.fanzhou.task.TaskCallback;

/**
 * 加载电子报频道的任务: 逐行加入列表, 结束时刷新
 */
class NewspaperLoadTask extends TaskCallback {

    private final NewspaperChannelFragment owner;

    NewspaperLoadTask(NewspaperChannelFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onUpdateProgress(Object progress) {
        owner.channels.add((RssChannelInfo) progress);
    }

    @Override
    public void onPostExecute(Object result) {
        owner.adapter.notifyDataSetChanged();
    }
}
