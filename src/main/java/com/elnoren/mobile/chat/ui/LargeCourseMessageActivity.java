package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.PlainActivity;

/**
 * 课程消息(班级没有群聊时)
 */
public class LargeCourseMessageActivity extends PlainActivity {
}
