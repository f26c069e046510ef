/*
 * Shows the intent's extras as text, one "key: value" line each. CourseChatActivity and
 * LargeCourseMessageActivity reuse it unchanged.
 */
package com.elnoren.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 简单页面: 只显示打开它时收到的参数
 */
public class PlainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText(describe(getIntent().getExtras()));
        setContentView(textView);
    }

    private static String describe(Bundle bundle) {
        StringBuilder text = new StringBuilder();
        // Null extras give an empty screen.
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                // Nested Bundles are written inline through recursion: {args: {title: T}} gives
                // "args: title: T\n\n". Key order follows keySet and is not guaranteed.
                text.append(key).append(": ").append(value instanceof Bundle ? describe((Bundle) value) : value).append('\n');
            }
        }
        return text.toString();
    }
}
