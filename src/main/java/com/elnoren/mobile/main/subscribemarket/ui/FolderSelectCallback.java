/*
 * Completes an add from the folder picker by passing the chosen folder id and the channel captured
 * at creation to the fragment's channel listener.
 */
package com.elnoren.mobile.main.subscribemarket.ui;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ui.FolderPickerDialog;
import com.elnoren.mobile.rss.RssChannelInfo;
import com.fanzhou.util.ActivityUtil;

class FolderSelectCallback implements FolderPickerDialog.FolderSelectListener {

    private final RssRecommendFragment owner;
    private final RssChannelInfo channel;

    FolderSelectCallback(RssRecommendFragment owner, RssChannelInfo channel) {
        this.owner = owner;
        this.channel = channel;
    }

    @Override
    public void onSelectedFolderId(long folderId, Resource folder) {
        // Without a listener nothing is forwarded, but the added-channel call below still runs.
        if (owner.channelListener != null) {
            owner.channelListener.onChannelAdd(channel, folderId);
        }
        ActivityUtil.onChannelAdded(owner.activity);
    }
}
