package com.elnoren.mobile.fanya.ui;

import com.elnoren.mobile.PlainActivity;

/**
 * 课程目录
 */
public class TeachLessonListActivity extends PlainActivity {
}
