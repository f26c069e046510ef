/*
 * Binds RssChannelInfo rows to a layout given at construction: name, cached logo, optional
 * presenter line and an add button whose icon follows the channel's add state. Rows are recycled
 * through a ViewHolder unless forceRebuild is set. Change notifications can be paused; while
 * paused they are only recorded, and one catch-up notification is sent on resume.
 */
package com.elnoren.mobile.main.subscribemarket.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elnoren.core.util.TextUtil;
import com.elnoren.mobile.R;
import com.elnoren.mobile.rss.RssChannelInfo;
import com.elnoren.mobile.rss.dao.RssChannelHelper;
import com.fanzhou.cache.ImageCache;
import com.fanzhou.image.loader.ImageLoader;
import com.fanzhou.ui.BaseListAdapter;
import com.fanzhou.widget.CircleImageView;

import java.util.List;

/**
 * 订阅源列表适配器
 */
public class RssChannelAdapter extends BaseListAdapter<RssChannelInfo> {

    // 订阅源辅助操作类
    RssChannelHelper channelHelper;

    /**
     * Set through setListener; the add-button listener created in getView receives this adapter,
     * so it can reach this field.
     */
    ChannelActionListener listener;

    // 图片加载器
    private ImageLoader imageLoader;

    // 为true时每次都重新创建列表项视图
    private boolean forceRebuild;

    /**
     * paused and pendingNotify work together: a notify while paused only sets pendingNotify, and
     * unpausing replays it once.
     */
    private boolean paused;
    private boolean pendingNotify;
    /**
     * Only stored and returned here; nothing in this adapter reads it while binding rows.
     */
    private int totalCount;

    private int itemLayoutId;

    public RssChannelAdapter(Context context, List<RssChannelInfo> data) {
        super(context, data);

        imageLoader = ImageLoader.getInstance();
        forceRebuild = false;
    }

    public RssChannelAdapter(Context context, List<RssChannelInfo> data,
            int itemLayoutId) {
        super(context, data);

        imageLoader = ImageLoader.getInstance();
        forceRebuild = false;

        this.itemLayoutId = itemLayoutId;
    }

    /**
     * Clears the shared list and notifies at once, unless notifications are paused.
     */
    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }

    /**
     * 添加频道数据
     * 
     * @param channel 频道
     */
    public void add(RssChannelInfo channel) {
        // Does not notify; callers must call notifyDataSetChanged after adding, as
        // RecommendLoadTask does when a load ends.
        dataList.add(channel);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view is reused only when forceRebuild is off; otherwise a fresh row and
        // holder are built every time.
        if (null == convertView || isForceRebuild()) {
            holder = new ViewHolder();

            convertView = inflater.inflate(itemLayoutId, null);

            holder.logo = (CircleImageView) convertView
                    .findViewById(R.id.ivRssChannelLogo);
            holder.name = (TextView) convertView.findViewById(R.id.tvRssChannelName);

            holder.addButton = (ImageButton) convertView.findViewById(R.id.ibtnRssChannelAdd);
            holder.addedText = (TextView) convertView.findViewById(R.id.tvRssChannelAdded);
            holder.ownerText = (TextView) convertView.findViewById(R.id.tvVideoOwner);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RssChannelInfo channel = dataList.get(position);

        // 设置频道名称
        String logoPath = ImageCache
                .getCachePath(channel.getLogoUrl());
        // The logo is read only from the image loader's cache for the logo URL's cache path;
        // nothing is downloaded here.
        Bitmap cachedBitmap = imageLoader.getCachedBitmap(logoPath);
        holder.name.setText(channel.getChannel());

        // 绑定logo图片和默认logo资源
        holder.logo.setBackgroundResource(R.drawable.default_cover_bg);
        // A missing bitmap clears the image, so a recycled row does not keep the previous
        // channel's logo.
        bindLogo(holder, cachedBitmap);
        // Visibility is reset before the check because a recycled row may still have this view
        // hidden.
        holder.ownerText.setVisibility(View.VISIBLE);
        if (!TextUtil.isEmpty(channel.getVideoOwner())) {
            holder.ownerText.setText("主讲人:" + channel.getVideoOwner());
        } else {
            holder.ownerText.setVisibility(View.GONE);
        }

        // 设置「订阅」按钮状态
        if (channel.getAddState() == 2) {
            holder.addButton.setImageResource(R.drawable.channel_btn_unadd);
            holder.addedText.setVisibility(View.GONE);
        } else {
            holder.addedText.setVisibility(View.GONE);
            holder.addButton.setImageResource(R.drawable.channel_btn_add);
        }
        // A new listener is attached on every bind, so a recycled button always acts on the
        // channel now in its row.
        holder.addButton.setOnClickListener(new AddButtonClickListener(this,
                channel, holder.addButton));

        return convertView;
    }

    /**
     * 绑定或清空logo图片
     * 
     * @param holder 订阅源列表项元素集合
     * @param bitmap 要绑定的图片
     */
    private void bindLogo(ViewHolder holder, Bitmap bitmap) {
        if (null != bitmap) {
            holder.logo.setImageBitmap(bitmap);
        } else {
            holder.logo.setImageBitmap(null);
        }
    }

    /**
     * 持有一行订阅源信息视图的各个元素
     */
    private class ViewHolder {
        // 频道logo
        public CircleImageView logo;
        // 频道名称
        public TextView name;
        // 添加订阅源按钮
        public ImageButton addButton;
        // 显示“已添加”的文字视图
        public TextView addedText;
        public TextView ownerText;

    }

    /**
     * While paused, the call is only recorded. After an unpaused notify the pending flag is
     * cleared.
     */
    @Override
    public void notifyDataSetChanged() {
        if (!paused) {
            super.notifyDataSetChanged();
            pendingNotify = false;
        } else {
            pendingNotify = true;
        }
    }

    public void setChannelHelper(RssChannelHelper channelHelper) {
        this.channelHelper = channelHelper;
    }

    public boolean isForceRebuild() {
        return forceRebuild;
    }

    public void setForceRebuild(boolean forceRebuild) {
        this.forceRebuild = forceRebuild;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * 添加/删除频道的操作监听器接口
     */
    public interface ChannelActionListener {
        // 添加频道到文件夹中
        public void onAddClick(RssChannelInfo channel);

        // 从文件夹中删除频道
        public void onRemoveClick(RssChannelInfo channel);
    }

    /**
     * 获取添加频道操作监听器
     * 
     * @return 当前的ChannelActionListener
     */
    public ChannelActionListener getListener() {
        return listener;
    }

    /**
     * 设置添加频道操作监听器
     * 
     * @param listener 要设置的ChannelActionListener
     */
    public void setListener(ChannelActionListener listener) {
        this.listener = listener;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        // Resuming triggers at most one notification, however many were skipped while paused.
        if (!paused && pendingNotify) {
            notifyDataSetChanged();
        }
    }

}
