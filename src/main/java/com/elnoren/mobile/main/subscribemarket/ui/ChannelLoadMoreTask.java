package com.elnoren.mobile.main.subscribemarket.ui;

import android.view.View;

import com.elnoren.mobile.rss.RssChannelPage;
import com.fanzhou.task.TaskCallback;

/**
 * 加载更多频道的任务
 */
class ChannelLoadMoreTask extends TaskCallback {

    private final ChannelListFragment owner;
    private final ChannelListFragment.ChannelListState state;

    ChannelLoadMoreTask(ChannelListFragment owner, ChannelListFragment.ChannelListState state) {
        this.owner = owner;
        this.state = state;
    }

    /**
     * Footer dividers are on only while the next page loads; onPostExecute turns them off again.
     */
    @Override
    public void onPreExecute() {
        // 加载中显示分割线
        state.listView.setFooterDividersEnabled(true);
    }

    @Override
    public void onUpdateProgress(Object progress) {
        owner.onProgress(state, progress);
    }

    @Override
    public void onPostExecute(Object result) {
        owner.finishLoading(state);

        // 隐藏加载中的分割线
        state.listView.setFooterDividersEnabled(false);

        // Unlike a refresh, this never removes the footer view and never sets hasMore back to
        // true: it ends paging once the page just loaded is the last.
        RssChannelPage page = (RssChannelPage) result;
        if (page.getTotalCount() <= state.currentPage) {
            state.hasMore = false;
        }

        // 隐藏进度
        if (state.progressBar != null) {
            state.progressBar.setVisibility(View.GONE);
        }

        // 设置总页数
        state.pages = page.getPages();
    }
}
