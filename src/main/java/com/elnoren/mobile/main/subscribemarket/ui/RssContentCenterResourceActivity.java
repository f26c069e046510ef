package com.elnoren.mobile.main.subscribemarket.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.contentcenter.ContentCenterLoader;
import com.elnoren.mobile.main.subscribemarket.SubscribeMarketManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceFolderPicker;
import com.elnoren.mobile.resource.ui.FolderPickerDialog;
import com.elnoren.mobile.rss.RssChannelInfo;
import com.elnoren.mobile.rss.dao.RssChannelHelper;
import com.fanzhou.cache.ImageCache;
import com.fanzhou.util.ActivityUtil;
import com.fanzhou.util.StringUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 资源库频道列表, 滚动到底部时加载下一页; 频道可添加到文件夹或删除
 */
public class RssContentCenterResourceActivity extends Activity implements
        AbsListView.OnScrollListener, RssChannelAdapter.ChannelActionListener,
        FolderPickerDialog.FolderSelectListener {

    // 下一次加载的页码
    int currentPage = 1;
    View loadingView;
    RssChannelAdapter adapter;
    Context context;
    ListView listView;
    View footerView;
    boolean hasMore;
    int totalCount;

    private String cataId;
    private RssChannelHelper channelHelper;

    // 等待选择文件夹的频道
    private RssChannelInfo addingChannel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel_list);
        context = this;
        cataId = getIntent().getStringExtra("cataId");
        channelHelper = new RssChannelHelper(this);
        loadingView = findViewById(R.id.pbLoading);
        listView = (ListView) findViewById(R.id.lvChannels);
        footerView = getLayoutInflater().inflate(R.layout.channel_list_footer, listView, false);
        listView.addFooterView(footerView);
        adapter = new RssChannelAdapter(this, new ArrayList<RssChannelInfo>(),
                R.layout.rss_recommend_channel_list_item);
        adapter.setListener(this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        loadChannels();
    }

    private void loadChannels() {
        // 加载完成前不再加载
        hasMore = false;
        ContentCenterLoader loader = new ContentCenterLoader(this);
        loader.setCallback(new RssResourceLoadTask(this));
        loader.setChannelHelper(channelHelper);
        loader.execute(cataId, String.valueOf(currentPage));
    }

    void onProgressUpdate(Object progress) {
        adapter.add((RssChannelInfo) progress);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (hasMore && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadChannels();
        }
    }

    @Override
    public void onAddClick(RssChannelInfo channel) {
        addingChannel = channel;
        ResourceFolderPicker picker = new ResourceFolderPicker(this);
        picker.setFolderSelectListener(this);
        picker.show();
    }

    @Override
    public void onSelectedFolderId(long folderId, Resource folder) {
        SubscribeMarketManager.getInstance().addChannel(this, addingChannel, folderId);
        addingChannel.setAddState(2);
        adapter.notifyDataSetChanged();
        ActivityUtil.onChannelAdded(this);
    }

    @Override
    public void onRemoveClick(RssChannelInfo channel) {
        SubscribeMarketManager.getInstance().removeChannel(this, channel);
        channel.setAddState(0);
        adapter.notifyDataSetChanged();

        // 删除订阅源对应的缓存图片
        String imagePath = ImageCache.getCachePath(channel.getImgUrl());
        if (!StringUtil.isBlank(imagePath)) {
            File file = new File(imagePath);
            if (file.exists()) file.delete();
        }
    }
}
