/*
 * Loads the resource-library channel list for RssContentCenterResourceActivity, working directly
 * on that activity's paging fields. The first page shows the main loading view. Each progress item
 * is handed to the activity. When the load ends, the adapter is refreshed, a toast reports a
 * failed fetch, and the page decides whether the footer stays and currentPage advances.
 */
package com.elnoren.mobile.main.subscribemarket.ui;

import android.view.View;

import com.elnoren.mobile.R;
import com.elnoren.mobile.rss.RssChannelPage;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.NetworkUtil;
import com.fanzhou.util.ToastUtil;

/**
 * 加载资源库频道列表的任务
 */
class RssResourceLoadTask extends TaskCallback {

    private final RssContentCenterResourceActivity activity;

    RssResourceLoadTask(RssContentCenterResourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        // 第一次加载显示主加载进度, 后续加载显示底部更多进度
        if (activity.currentPage == 1) {
            // Later pages hide the main loading view; the footer shows their progress.
            activity.loadingView.setVisibility(View.VISIBLE);
        } else {
            activity.loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUpdateProgress(Object progress) {
        activity.onProgressUpdate(progress);
    }

    @Override
    public void onPostExecute(Object result) {
        // The adapter is refreshed and the loading view hidden even when the result is null.
        activity.adapter.notifyDataSetChanged();

        RssChannelPage page = (RssChannelPage) result;

        // Only this step is null-checked; the adapter and other views are used directly.
        if (activity.loadingView != null) {
            activity.loadingView.setVisibility(View.GONE);
        }

        if (page != null) {
            // 获取失败时给出提示
            if (page.getTotalCount() == -1) {
                // A total count of -1 marks a failed fetch. The toast tells no-network apart from
                // other errors.
                if (NetworkUtil.isNetworkUnavailable(activity.context)) {
                    ToastUtil.showNoNetwork(activity.context);
                } else {
                    ToastUtil.showText(activity.context, R.string.exception_data_get_error);
                }
            }

            // A failure with -1 also fails this test, so the footer is removed and paging stops.
            // For example, a total of 4 with page 2 keeps hasMore and moves to page 3.
            if (page.getTotalCount() > activity.currentPage) {
                activity.hasMore = true;
                activity.currentPage++;
            } else {
                activity.listView.removeFooterView(activity.footerView);
                activity.hasMore = false;
            }

            activity.totalCount = page.getTotalCount();
        }
    }
}
