/*
 * Refreshes a channel list in the background. Before loading it empties the adapter and turns
 * footer dividers off. Progress items go to the owning fragment. On completion the returned page
 * decides whether paging continues, and the page count is stored in the ChannelListState it shares
 * with that fragment.
 */
package com.elnoren.mobile.main.subscribemarket.ui;

import android.view.View;

import com.elnoren.mobile.rss.RssChannelPage;
import com.fanzhou.task.TaskCallback;

/**
 * 刷新频道列表的任务
 */
class ChannelRefreshTask extends TaskCallback {

    private final ChannelListFragment owner;
    private final ChannelListFragment.ChannelListState state;

    ChannelRefreshTask(ChannelListFragment owner, ChannelListFragment.ChannelListState state) {
        this.owner = owner;
        this.state = state;
    }

    @Override
    public void onPreExecute() {
        // 清空之前的数据
        state.adapter.clear();

        // 加载进度指示不可见
        state.progressBar.setVisibility(View.GONE);

        // 加载中不显示分割线
        state.listView.setFooterDividersEnabled(false);
    }

    @Override
    public void onUpdateProgress(Object progress) {
        owner.onProgress(state, progress);
    }

    @Override
    public void onPostExecute(Object result) {
        owner.finishLoading(state);

        RssChannelPage page = (RssChannelPage) result;
        // Paging continues only while the total count exceeds the current page. For example, a
        // total of 3 with page 1 sets hasMore, while a total of 1 with page 1 shows the divider,
        // drops the loading footer and ends paging.
        if (page.getTotalCount() > state.currentPage) {
            state.hasMore = true;
        } else {
            // 显示分割线
            state.listView.setFooterDividersEnabled(true);
            // 移除加载中footer
            state.listView.removeFooterView(state.footerView);
            state.hasMore = false;
        }

        // 隐藏空白内容提示
        if (state.emptyView != null) {
            state.emptyView.setVisibility(View.GONE);
        }

        // 设置总页数
        state.pages = page.getPages();

        // The first-page callback fires only for category "0", and it gets the adapter's row count
        // after the load.
        if (state.category != null && state.category.equals("0")) {
            owner.onFirstPageLoaded(state, state.adapter.getCount());
        }
    }
}
