/*
 * Shows the recommended channel list page by page. initViews adds the footer, enables scroll
 * paging and registers an observer that onDetach unregisters. loadChannels starts a
 * ContentCenterLoader whose callback, RecommendLoadTask, feeds each channel to cacheLogo and later
 * updates pageIndex, hasMore and totalCount on this fragment. Row taps open the channel content
 * screen; add taps go through a folder picker, and removals are forwarded to the channel listener.
 */
package com.elnoren.mobile.main.subscribemarket.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.MobileConfig;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contentcenter.ContentCenterLoader;
import com.elnoren.mobile.main.subscribemarket.SubscribeMarketManager;
import com.elnoren.mobile.main.subscribemarket.SubscribeMarketObserver;
import com.elnoren.mobile.resource.ResourceFolderPicker;
import com.elnoren.mobile.rss.RssChannelInfo;
import com.elnoren.mobile.rss.ui.RssChannelContentActivity;
import com.fanzhou.cache.ImageCache;
import com.fanzhou.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 推荐频道列表Fragment
 */
public class RssRecommendFragment extends BaseChannelFragment implements
        RssChannelAdapter.ChannelActionListener {

    // 启动RssChannelContentActivity用到的request code
    private static final int REQUEST_CODE = 0;

    @SuppressWarnings("unused")
    private String category;

    // 数据列表
    List<RssChannelInfo> channels;

    // 频道列表适配器
    RssChannelAdapter adapter;

    // 订阅源管理器观察者
    private SubscribeMarketObserver observer;

    public RssRecommendFragment() {
        observer = new RssRecommendObserver(this);
    }

    @Override
    protected void initViews(View convertView) {
        super.initViews(convertView);

        channels = new ArrayList<RssChannelInfo>();

        // The footer is shown while more pages may exist; RecommendLoadTask removes it once the
        // last page is reached.
        listView.addFooterView(footerView);
        listView.setFooterDividersEnabled(true); // 显示底部列表项分割线
        listView.setOnScrollListener(this);

        // 注册订阅源观察者
        SubscribeMarketManager.getInstance().registerObserver(observer);
    }

    @Override
    protected void loadChannels() {
        // With a blank recommend id nothing is loaded and the list stays empty. Each load asks for
        // the page at pageIndex.
        String contentCenterId = MobileConfig.getRecommendId();
        // With a blank recommend id nothing is loaded and the list stays empty. Each load asks for
        // the page at pageIndex.
        if (!StringUtil.isBlank(contentCenterId)) {
            ContentCenterLoader loader = new ContentCenterLoader(activity);
            loader.setCallback(new RecommendLoadTask(this));
            loader.setChannelHelper(channelHelper);
            loader.execute(new String[]{contentCenterId, String.valueOf(pageIndex)});
        }
    }

    /**
     * Runs once per loaded channel. It appends the channel to the adapter without notifying, then
     * starts a logo download into the image cache when the logo URL, uuid and cache path are all
     * non-empty.
     */
    void cacheLogo(Object progress) {
        RssChannelInfo info = (RssChannelInfo) progress;
        adapter.add(info);

        // 缓存logo图片到本地
        if (!StringUtil.isEmpty(info.getLogoUrl())
                && !StringUtil.isEmpty(info.getUuid())) {
            String logoPath = ImageCache
                    .getCachePath(info.getLogoUrl());
            if (!StringUtil.isEmpty(logoPath)) {
                File logoFile = new File(logoPath);
                // A logo already on disk is not fetched again; LogoCacheTask is given the path to
                // write to.
                if (!logoFile.exists()) {
                    imageLoader.loadImage(info.getLogoUrl(),
                            new LogoCacheTask(this, logoPath));
                }
            }
        }
    }

    @Override
    protected void setupAdapter() {
        // The adapter shares the channels list, so rows added through adapter.add also appear in
        // channels and can be reached by position in onItemClick.
        adapter = new RssChannelAdapter(activity, channels,
                R.layout.rss_recommend_channel_list_item);
        adapter.setChannelHelper(channelHelper);
        adapter.setListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        RssChannelInfo info = channels.get(position);
        Intent intent = new Intent(activity, RssChannelContentActivity.class);
        intent.putExtra("channelInfo", info);
        intent.putExtra("from", "contentCenter");
        intent.putExtra("position", position);
        intent.putExtra("cataId", 5);
        getActivity().startActivityForResult(intent, REQUEST_CODE);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every extra is read whenever an intent returns, but the list changes only when "isAdded"
        // is true.
        if (requestCode == REQUEST_CODE && data != null) {
            boolean isAdded = data.getBooleanExtra("isAdded", false);
            int position = data.getIntExtra("position", -1);
            RssChannelInfo info = data.getParcelableExtra("channelInfo");
            if (isAdded) {
                // A returned position of 0 or more marks that row directly. Without one, the first
                // channel whose uuid matches the returned channel is marked; a null channel
                // changes nothing but still refreshes the adapter.
                if (position > -1) {
                    channels.get(position).setAddState(2);
                } else {
                    if (info != null) {
                        String channelId = info.getUuid();
                        for (RssChannelInfo channelInfo : channels) {
                            if (channelInfo.getUuid().equals(channelId)) {
                                channelInfo
                                        .setAddState(2);
                                break;
                            }
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onAddClick(final RssChannelInfo channel) {
        // The picker shows at once; the channel is added only when a folder is chosen, through
        // FolderSelectCallback.
        ResourceFolderPicker picker = new ResourceFolderPicker(activity);
        picker.setFolderSelectListener(new FolderSelectCallback(this, channel));
        picker.show();
    }

    @Override
    public void onRemoveClick(RssChannelInfo channel) {
        // Nothing happens without both a listener and a channel; in that case the cached image is
        // left in place.
        if (channelListener != null && channel != null) {
            channelListener.onChannelRemove(channel);

            // 删除订阅源对应的缓存图片
            String imagePath = ImageCache.getCachePath(channel
                    .getImgUrl());
            if (!StringUtil.isBlank(imagePath)) {
                File file = new File(imagePath);
                if (file.exists()) file.delete();
            }
        }
    }

    @Override
    public void onDetach() {
        // Unregistering here pairs with the registration in initViews.
        super.onDetach();

        // 注销订阅源观察者
        SubscribeMarketManager.getInstance().unregisterObserver(observer);
    }

}
