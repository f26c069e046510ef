package com.elnoren.mobile.main.subscribemarket.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contentcenter.newspaper.ui.NewspaperChannelAdapter;
import com.elnoren.mobile.rss.RssChannelInfo;
import com.elnoren.mobile.rss.dao.RssChannelHelper;
import com.fanzhou.image.loader.AsyncImageLoader;

import java.util.List;

/**
 * 频道列表Fragment基类: 建立列表, 设置适配器, 加载频道
 */
public abstract class BaseChannelFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    protected Activity activity;

    // 本地订阅存储, 用于标记已添加的频道
    protected RssChannelHelper channelHelper;

    protected ListView listView;

    // 列表底部的加载中视图
    protected View footerView;

    // 添加/删除频道交给所在的Activity
    protected NewspaperChannelAdapter.NewspaperChannelListener channelListener;

    protected AsyncImageLoader imageLoader = AsyncImageLoader.getInstance();

    // 首次加载时显示的加载进度
    View loadingIndicator;
    boolean showLoadingIndicator = true;
    int pageIndex = 1;
    boolean hasMore;
    int totalCount;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        if (activity instanceof NewspaperChannelAdapter.NewspaperChannelListener) {
            channelListener = (NewspaperChannelAdapter.NewspaperChannelListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.channel_list, container, false);
        initViews(view);
        setupAdapter();
        loadChannels();
        return view;
    }

    protected void initViews(View convertView) {
        channelHelper = new RssChannelHelper(activity);
        listView = findView(convertView, R.id.lvChannels);
        loadingIndicator = findView(convertView, R.id.pbLoading);
        footerView = LayoutInflater.from(activity).inflate(R.layout.channel_list_footer,
                listView, false);
        listView.setOnItemClickListener(this);
    }

    protected abstract void loadChannels();

    protected abstract void setupAdapter();

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // 滚动到列表底部且还有更多时加载下一页
        if (hasMore && firstVisibleItem + visibleItemCount >= totalItemCount) {
            hasMore = false;
            loadChannels();
        }
    }

    /**
     * 设置列表中与channel同一uuid的频道的添加状态并刷新
     */
    static void markChannel(List<RssChannelInfo> channels, BaseAdapter adapter,
            RssChannelInfo channel, int addState) {
        if (channels == null) {
            return;
        }
        for (RssChannelInfo info : channels) {
            if (info.getUuid().equals(channel.getUuid())) {
                info.setAddState(addState);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
