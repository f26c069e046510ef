/*
 * Builds a ContentCenterLoader on the given context with the caller's task callback already set.
 * All of the loading itself comes from the base class.
 */
package com.elnoren.mobile.contentcenter.newspaper;

import android.content.Context;

import com.elnoren.mobile.contentcenter.ContentCenterLoader;
import com.fanzhou.task.TaskCallback;

/**
 * 加载电子报的频道, 参数为电子报id
 */
public class NewspaperChannelLoader extends ContentCenterLoader {

    public NewspaperChannelLoader(Context context, TaskCallback callback) {
        super(context);
        setCallback(callback);
    }
}
