package com.elnoren.mobile.main.subscribemarket.ui;

import android.view.View;
import android.widget.ImageButton;

import com.elnoren.mobile.rss.RssChannelInfo;

/**
 * 订阅按钮: 已添加的频道删除, 其余的添加
 */
class AddButtonClickListener implements View.OnClickListener {

    private final RssChannelAdapter adapter;
    private final RssChannelInfo channel;

    AddButtonClickListener(RssChannelAdapter adapter, RssChannelInfo channel, ImageButton button) {
        this.adapter = adapter;
        this.channel = channel;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener == null) {
            return;
        }
        if (channel.getAddState() == 2) {
            adapter.listener.onRemoveClick(channel);
        } else {
            adapter.listener.onAddClick(channel);
        }
    }
}
