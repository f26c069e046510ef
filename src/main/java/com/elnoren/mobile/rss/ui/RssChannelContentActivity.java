package com.elnoren.mobile.rss.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.main.subscribemarket.SubscribeMarketManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceFolderPicker;
import com.elnoren.mobile.resource.ui.FolderPickerDialog;
import com.elnoren.mobile.rss.RssChannelInfo;
import com.fanzhou.util.ActivityUtil;

/**
 * 频道内容页: 显示频道, 可添加它; 添加后返回isAdded、position和channelInfo
 */
public class RssChannelContentActivity extends Activity implements View.OnClickListener,
        FolderPickerDialog.FolderSelectListener {

    private RssChannelInfo channel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        channel = getIntent().getParcelableExtra("channelInfo");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(this);
        name.setText(channel.getChannel());
        root.addView(name);
        Button add = new Button(this);
        add.setText("添加订阅");
        add.setOnClickListener(this);
        root.addView(add);
        setContentView(root);
    }

    @Override
    public void onClick(View v) {
        ResourceFolderPicker picker = new ResourceFolderPicker(this);
        picker.setFolderSelectListener(this);
        picker.show();
    }

    @Override
    public void onSelectedFolderId(long folderId, Resource folder) {
        SubscribeMarketManager.getInstance().addChannel(this, channel, folderId);
        ActivityUtil.onChannelAdded(this);
        Intent data = new Intent();
        data.putExtra("isAdded", true);
        data.putExtra("position", getIntent().getIntExtra("position", -1));
        data.putExtra("channelInfo", channel);
        setResult(RESULT_OK, data);
        finish();
    }
}
