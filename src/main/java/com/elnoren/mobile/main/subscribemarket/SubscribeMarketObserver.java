package com.elnoren.mobile.main.subscribemarket;

import com.elnoren.mobile.rss.RssChannelInfo;

/**
 * 订阅变化的观察者
 */
public interface SubscribeMarketObserver {

    void onChannelAdded(RssChannelInfo channel);

    void onChannelRemoved(RssChannelInfo channel);
}
