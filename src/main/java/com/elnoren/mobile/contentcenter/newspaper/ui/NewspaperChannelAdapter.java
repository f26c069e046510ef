/*
 * Shows channel rows through RssChannelAdapter and turns its add and remove clicks into
 * NewspaperChannelListener calls. An add first asks for a target folder with ResourceFolderPicker
 * and is reported only once a folder is chosen. A remove is reported at once. With no listener
 * set, both clicks do nothing.
 */
package com.elnoren.mobile.contentcenter.newspaper.ui;

import android.app.Activity;
import android.content.Context;

import com.elnoren.mobile.R;
import com.elnoren.mobile.main.subscribemarket.ui.RssChannelAdapter;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceFolderPicker;
import com.elnoren.mobile.resource.ui.FolderPickerDialog;
import com.elnoren.mobile.rss.RssChannelInfo;

import java.util.List;

/**
 * 电子报频道列表适配器: 已添加的行删除订阅, 其余的选择文件夹后添加
 */
public class NewspaperChannelAdapter extends RssChannelAdapter implements
        RssChannelAdapter.ChannelActionListener {

    private NewspaperChannelListener channelListener;

    // 列表项类型
    private int viewType;

    public NewspaperChannelAdapter(Context context, List<RssChannelInfo> data) {
        super(context, data, R.layout.rss_recommend_channel_list_item);
        // Registers this adapter as the base class's action listener, so the base adapter's add
        // and remove clicks arrive in onAddClick and onRemoveClick below.
        super.setListener(this);
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setListener(NewspaperChannelListener listener) {
        this.channelListener = listener;
    }

    @Override
    public void onAddClick(final RssChannelInfo channel) {
        // Returning before the picker means no folder dialog opens when no one would receive the
        // result.
        if (channelListener == null) {
            return;
        }
        // The adapter's context must be an Activity for this cast to work, because the picker is
        // built on one.
        ResourceFolderPicker picker = new ResourceFolderPicker((Activity) context);
        picker.setFolderSelectListener(new FolderPickerDialog.FolderSelectListener() {
            @Override
            public void onSelectedFolderId(long folderId, Resource folder) {
                // Only the chosen folder id is passed on; the folder's Resource object is not
                // used.
                channelListener.onChannelAdd(channel, folderId);
            }
        });
        picker.show();
    }

    @Override
    public void onRemoveClick(RssChannelInfo channel) {
        if (channelListener != null) {
            channelListener.onChannelRemove(channel);
        }
    }

    /**
     * 添加/删除电子报频道的监听器
     */
    public interface NewspaperChannelListener {
        void onChannelAdd(RssChannelInfo channel, long folderId);

        void onChannelRemove(RssChannelInfo channel);
    }
}
