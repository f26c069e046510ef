package com.elnoren.mobile.main.subscribemarket.ui;

import com.elnoren.mobile.main.subscribemarket.SubscribeMarketObserver;
import com.elnoren.mobile.rss.RssChannelInfo;

/**
 * 订阅变化时标记推荐频道列表中的对应行
 */
class RssRecommendObserver implements SubscribeMarketObserver {

    private final RssRecommendFragment owner;

    RssRecommendObserver(RssRecommendFragment owner) {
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
