package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.PlainActivity;

/**
 * 课程群聊
 */
public class CourseChatActivity extends PlainActivity {
}
