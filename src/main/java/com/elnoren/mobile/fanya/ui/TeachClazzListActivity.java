package com.elnoren.mobile.fanya.ui;

import com.elnoren.mobile.PlainActivity;

/**
 * 班级列表
 */
public class TeachClazzListActivity extends PlainActivity {
}
