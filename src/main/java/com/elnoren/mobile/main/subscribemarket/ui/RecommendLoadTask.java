/*
 * Handles loads of the recommended channel list for RssRecommendFragment, reading and writing that
 * fragment's paging fields directly. Each progress item is passed on to cacheLogo, which adds it
 * to the adapter. The adapter is notified only when the load finishes.
 */
package com.elnoren.mobile.main.subscribemarket.ui;

import android.view.View;

import com.elnoren.mobile.rss.RssChannelPage;
import com.fanzhou.task.TaskCallback;

class RecommendLoadTask extends TaskCallback {

    private final RssRecommendFragment owner;

    RecommendLoadTask(RssRecommendFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPreExecute() {
        owner.listView.setFooterDividersEnabled(false);
        // The flag is cleared after use, so the loading indicator appears only on a load that
        // starts while the flag is set.
        if (owner.showLoadingIndicator) {
            owner.loadingIndicator.setVisibility(View.VISIBLE);
            owner.showLoadingIndicator = false;
        }
    }

    @Override
    public void onUpdateProgress(Object progress) {
        owner.cacheLogo(progress);
    }

    @Override
    public void onPostExecute(Object result) {
        owner.adapter.notifyDataSetChanged();

        RssChannelPage page = (RssChannelPage) result;
        if (page != null) {

            // For example, pageIndex 1 with a total count of 2 keeps hasMore and moves to page 2.
            // On that page, 2 > 2 fails, so the footer is removed. A null page leaves pageIndex
            // and hasMore untouched.
            if (page.getTotalCount() > owner.pageIndex) {
                owner.hasMore = true;
            } else {
                owner.hasMore = false;
                owner.listView.setFooterDividersEnabled(true);
                owner.listView.removeFooterView(owner.footerView);
            }
            owner.pageIndex++;

            owner.totalCount = page.getTotalCount();
        }

        if (owner.loadingIndicator.getVisibility() == View.VISIBLE) {
            owner.loadingIndicator.setVisibility(View.GONE);
        }

        if (owner.footerView.getVisibility() == View.VISIBLE) {
            owner.footerView.setVisibility(View.GONE);
        }
    }
}
