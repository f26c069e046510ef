package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.PlainActivity;

/**
 * 布置作业
 */
public class CreateHomeWorkActivity extends PlainActivity {
}
