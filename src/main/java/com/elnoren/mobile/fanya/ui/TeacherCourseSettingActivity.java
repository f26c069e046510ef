package com.elnoren.mobile.fanya.ui;

import com.elnoren.mobile.PlainActivity;

/**
 * 课程设置
 */
public class TeacherCourseSettingActivity extends PlainActivity {
}
