/*
 * Background task that loads one page of channels from the server. doInBackground builds the URL
 * from its parameters, parses the JSON reply, publishes each channel as it reads it and returns
 * the page totals. A channelHelper set before the task runs lets it mark channels that were
 * already added.
 */
package com.elnoren.mobile.contentcenter;

import android.content.Context;

import com.elnoren.mobile.MobileConfig;
import com.elnoren.mobile.rss.RssChannelInfo;
import com.elnoren.mobile.rss.RssChannelPage;
import com.elnoren.mobile.rss.dao.RssChannelHelper;
import com.fanzhou.task.CallbackTask;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 从服务器加载一个栏目的频道: 参数为栏目id, 分页时再加页码和每页数量;
 * 标记已添加的频道, 逐个发布, 返回RssChannelPage(失败时总数为-1)
 */
public class ContentCenterLoader extends CallbackTask {

    private final Context context;
    private RssChannelHelper channelHelper;

    public ContentCenterLoader(Context context) {
        this.context = context;
    }

    public void setChannelHelper(RssChannelHelper channelHelper) {
        this.channelHelper = channelHelper;
    }

    @Override
    protected Object doInBackground(Object... params) {
        StringBuilder url = new StringBuilder(MobileConfig.getServerUrl())
                .append("/api/channels?id=").append(params[0]);
        // Page and page size are optional and go by position: ("1", 2, 20) gives
        // "/api/channels?id=1&page=2&pageSize=20".
        if (params.length > 1) {
            url.append("&page=").append(params[1]);
        }
        if (params.length > 2) {
            url.append("&pageSize=").append(params[2]);
        }
        try {
            JSONObject json = new JSONObject(EntityUtils.toString(new DefaultHttpClient()
                    .execute(new HttpGet(url.toString())).getEntity(), "UTF-8"));
            JSONArray list = json.getJSONArray("channels");
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                RssChannelInfo info = new RssChannelInfo(item.getString("uuid"),
                        item.getString("channel"), item.optString("logoUrl"),
                        item.optString("imgUrl"), item.optString("videoOwner"));
                if (channelHelper != null && channelHelper.isAdded(info.getUuid())) {
                    // State 2 marks a channel the helper reports as already added, and without a
                    // helper no add state is set here.
                    info.setAddState(2);
                }
                // Each channel is published as soon as it is parsed, before the page totals are
                // returned.
                publish(info);
            }
            return new RssChannelPage(json.getInt("totalCount"), json.getInt("pages"));
        } catch (Exception e) {
            // Any failure, including a missing required key, returns a total of -1, and channels
            // published before the failure stay published.
            return new RssChannelPage(-1, 0);
        }
    }
}
