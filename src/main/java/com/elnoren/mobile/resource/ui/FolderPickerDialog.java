package com.elnoren.mobile.resource.ui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnoren.core.widget.CustomDialog;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.rss.dao.RssChannelHelper;

import java.util.List;

/**
 * 选择文件夹的对话框: 列出本地订阅存储中的文件夹, 报告选中的那个
 */
public class FolderPickerDialog extends CustomDialog implements AdapterView.OnItemClickListener {

    private final List<Resource> folders;
    private FolderSelectListener listener;

    public FolderPickerDialog(Context context) {
        super(context);
        RssChannelHelper helper = new RssChannelHelper(context);
        folders = helper.getFolders();
        helper.close();
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<Resource>(context,
                android.R.layout.simple_list_item_1, folders));
        listView.setOnItemClickListener(this);
        setMessage("添加到文件夹");
        setCustomView(listView);
        setNegativeButton(android.R.string.cancel, null);
    }

    public void setFolderSelectListener(FolderSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        if (listener != null) {
            Resource folder = folders.get(position);
            listener.onSelectedFolderId(folder.getId(), folder);
        }
    }

    public interface FolderSelectListener {
        void onSelectedFolderId(long folderId, Resource folder);
    }
}
