package com.elnoren.mobile.main.subscribemarket.ui;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.contentcenter.ContentCenterLoader;
import com.fanzhou.task.TaskCallback;

/**
 * 分类频道列表Fragment: 第一页由ChannelRefreshTask加载, 滚动到底部时由ChannelLoadMoreTask加载下一页
 */
public class ChannelListFragment extends RssRecommendFragment {

    // 每页频道数
    private static final int PAGE_SIZE = 2;

    ChannelListState state = new ChannelListState();

    private boolean loading;

    @Override
    protected void initViews(View convertView) {
        super.initViews(convertView);
        state.listView = listView;
        state.progressBar = findView(footerView, R.id.pbFooter);
        state.footerView = footerView;
        state.emptyView = findView(convertView, R.id.tvEmpty);
        state.category = getArguments().getString("category");
    }

    @Override
    protected void setupAdapter() {
        super.setupAdapter();
        state.adapter = adapter;
    }

    @Override
    protected void loadChannels() {
        state.currentPage = 1;
        load(new ChannelRefreshTask(this, state));
    }

    private void load(TaskCallback task) {
        loading = true;
        ContentCenterLoader loader = new ContentCenterLoader(activity);
        loader.setCallback(task);
        loader.setChannelHelper(channelHelper);
        loader.execute(state.category, String.valueOf(state.currentPage), String.valueOf(PAGE_SIZE));
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // 滚动到列表底部且还有更多时加载下一页
        if (!loading && state.hasMore && firstVisibleItem + visibleItemCount >= totalItemCount) {
            state.progressBar.setVisibility(View.VISIBLE);
            state.currentPage++;
            load(new ChannelLoadMoreTask(this, state));
        }
    }

    void onProgress(ChannelListState state, Object progress) {
        cacheLogo(progress);
    }

    void finishLoading(ChannelListState state) {
        loading = false;
        state.adapter.notifyDataSetChanged();
    }

    /**
     * 第一页加载完成: 没有频道时显示空白内容提示
     */
    void onFirstPageLoaded(ChannelListState state, int count) {
        state.emptyView.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 一个分类列表的视图和分页状态
     */
    static class ChannelListState {
        ListView listView;
        // 正在加载的页码: 任务拿总页数(totalCount)与它比较
        int currentPage;
        boolean hasMore;
        View progressBar;
        int pages;
        RssChannelAdapter adapter;
        View footerView;
        View emptyView;
        String category;
    }
}
