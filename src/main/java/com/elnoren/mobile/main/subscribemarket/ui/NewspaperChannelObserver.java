package com.elnoren.mobile.main.subscribemarket.ui;

import com.elnoren.mobile.main.subscribemarket.SubscribeMarketObserver;
import com.elnoren.mobile.rss.RssChannelInfo;

/**
 * 订阅变化时标记电子报频道列表中的对应行
 */
class NewspaperChannelObserver implements SubscribeMarketObserver {

    private final NewspaperChannelFragment owner;

    NewspaperChannelObserver(NewspaperChannelFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onChannelAdded(RssChannelInfo channel) {
        BaseChannelFragment.markChannel(owner.channels, owner.adapter, channel, 2);
    }

    @Override
    public void onChannelRemoved(RssChannelInfo channel) {
        BaseChannelFragment.markChannel(owner.channels, owner.adapter, channel, 0);
    }
}
