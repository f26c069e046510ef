/*
 * Shows a newspaper's channels. The fragment registers an observer when its views are built and
 * unregisters it on detach. Loading is handed to a NewspaperChannelLoader whose results reach this
 * fragment through NewspaperLoadTask. Tapping a row opens the channel content screen with the row
 * position, and the returned result marks the matching channel as added. Add and remove actions
 * from the adapter are forwarded to the channel listener.
 */
package com.elnoren.mobile.main.subscribemarket.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.MobileConfig;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contentcenter.newspaper.NewspaperChannelLoader;
import com.elnoren.mobile.contentcenter.newspaper.ui.NewspaperChannelAdapter;
import com.elnoren.mobile.main.subscribemarket.SubscribeMarketManager;
import com.elnoren.mobile.main.subscribemarket.SubscribeMarketObserver;
import com.elnoren.mobile.rss.RssChannelInfo;
import com.elnoren.mobile.rss.ui.RssChannelContentActivity;
import com.fanzhou.cache.ImageCache;
import com.fanzhou.util.ActivityUtil;
import com.fanzhou.util.StringUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 电子报频道列表Fragment
 */
public class NewspaperChannelFragment extends BaseChannelFragment implements
        NewspaperChannelAdapter.NewspaperChannelListener {

    // 启动RssChannelContentActivity用到的request code
    private static final int REQUEST_CODE = 0;

    private String category;

    // 数据列表
    ArrayList<RssChannelInfo> channels;

    // 频道列表适配器
    NewspaperChannelAdapter adapter;

    // 订阅源管理器观察者
    private SubscribeMarketObserver observer;

    /**
     * The observer is created once per instance, so the same object is registered and later
     * unregistered.
     */
    public NewspaperChannelFragment() {
        observer = new NewspaperChannelObserver(this);
    }

    @Override
    protected void initViews(View convertView) {
        super.initViews(convertView);

        // The list is created before setupAdapter hands it to the adapter, and the adapter shows
        // this same list.
        channels = new ArrayList<RssChannelInfo>();

        // 注册订阅源观察者
        SubscribeMarketManager.getInstance().registerObserver(observer);
    }

    @Override
    protected void loadChannels() {
        String newspaperId = MobileConfig.getNewspaperId();

        // With a blank newspaper id no load starts and the list stays empty.
        if (!StringUtil.isBlank(newspaperId)) {
            NewspaperChannelLoader loader = new NewspaperChannelLoader(getActivity(),
                    new NewspaperLoadTask(this));
            loader.setChannelHelper(channelHelper);
            loader.execute(new String[]{newspaperId});
        }
    }

    @Override
    protected void setupAdapter() {
        adapter = new NewspaperChannelAdapter(getActivity(), channels);
        adapter.setChannelHelper(channelHelper);
        adapter.setViewType(2);
        adapter.setListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The position is both the index into channels and an extra sent out, so the returned
        // result can find this row again.
        RssChannelInfo info = channels.get(position);
        Intent intent = new Intent(getActivity(), RssChannelContentActivity.class);
        intent.putExtra("channelInfo", info);
        intent.putExtra("from", "contentCenter");
        intent.putExtra("position", position);
        intent.putExtra("cataId", "-2");
        getActivity().startActivityForResult(intent, REQUEST_CODE);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results that report an added channel are handled; a missing intent or a false
        // "isAdded" leaves the list unchanged.
        if (requestCode == REQUEST_CODE && data != null
                && data.getBooleanExtra("isAdded", false)) {
            int position = data.getIntExtra("position", -1);
            // A valid returned position updates that row directly. Otherwise the channel's uuid is
            // matched, and only the first match is marked.
            if (position > -1) {
                channels.get(position).setAddState(2);
            } else {
                RssChannelInfo info = data.getParcelableExtra("channelInfo");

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
            // The adapter is refreshed once for either path, even when no uuid matched.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onChannelAdd(RssChannelInfo channel, long folderId) {
        if (channelListener != null) {
            channelListener.onChannelAdd(channel, folderId);
        }
        ActivityUtil.onChannelAdded(activity);
    }

    @Override
    public void onChannelRemove(RssChannelInfo channel) {
        // The cached image file is deleted only when there is a listener to pass the removal to,
        // and only if the cache path is non-blank and the file exists.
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

        // 取消注册订阅源观察者
        SubscribeMarketManager.getInstance().unregisterObserver(observer);
    }
}
