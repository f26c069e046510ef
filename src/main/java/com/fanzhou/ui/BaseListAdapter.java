/*
 * Backs a BaseAdapter with the caller's own List, keeping a LayoutInflater for subclasses'
 * getView. The list reference is held as given, so changes to it appear after
 * notifyDataSetChanged.
 */
package com.fanzhou.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 以列表数据为内容的适配器基类
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> dataList;
    protected LayoutInflater inflater;

    public BaseListAdapter(Context context, List<T> dataList) {
        this.context = context;
        this.dataList = dataList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an item's id changes when earlier items are inserted or
        // removed.
        return position;
    }
}
