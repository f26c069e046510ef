package com.elnoren.mobile.resource;

import android.app.Activity;

import com.elnoren.mobile.resource.ui.FolderPickerDialog;

/**
 * 为页面选择资源文件夹
 */
public class ResourceFolderPicker extends FolderPickerDialog {

    public ResourceFolderPicker(Activity activity) {
        super(activity);
    }
}
