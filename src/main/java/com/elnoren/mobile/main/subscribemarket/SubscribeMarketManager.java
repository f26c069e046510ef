package com.elnoren.mobile.main.subscribemarket;

import android.content.Context;

import com.elnoren.mobile.rss.RssChannelInfo;
import com.elnoren.mobile.rss.dao.RssChannelHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅管理: 添加或删除订阅都经过这里, 存入本地订阅存储后通知观察者
 */
public class SubscribeMarketManager {

    private static SubscribeMarketManager instance;

    private final List<SubscribeMarketObserver> observers = new ArrayList<SubscribeMarketObserver>();

    public static synchronized SubscribeMarketManager getInstance() {
        if (instance == null) {
            instance = new SubscribeMarketManager();
        }
        return instance;
    }

    public void registerObserver(SubscribeMarketObserver observer) {
        observers.add(observer);
    }

    public void unregisterObserver(SubscribeMarketObserver observer) {
        observers.remove(observer);
    }

    public void addChannel(Context context, RssChannelInfo channel, long folderId) {
        RssChannelHelper helper = new RssChannelHelper(context);
        helper.addChannel(channel, folderId);
        helper.close();
        for (SubscribeMarketObserver observer : observers) {
            observer.onChannelAdded(channel);
        }
    }

    public void removeChannel(Context context, RssChannelInfo channel) {
        RssChannelHelper helper = new RssChannelHelper(context);
        helper.removeChannel(channel.getUuid());
        helper.close();
        for (SubscribeMarketObserver observer : observers) {
            observer.onChannelRemoved(channel);
        }
    }
}
