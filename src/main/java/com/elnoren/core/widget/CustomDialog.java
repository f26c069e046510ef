/*
 * Builds a dialog without a title entirely in code: a vertical layout holding a message line that
 * starts hidden, a frame for one custom view, and a row of buttons. The message and button setters
 * return the dialog so calls can be chained, but setCustomView returns nothing. Each button click
 * dismisses the dialog and then reports the button's which constant, BUTTON_POSITIVE or
 * BUTTON_NEGATIVE, to its listener.
 */
package com.elnoren.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 通用对话框: 消息或自定义视图, 加上确定/取消按钮
 */
public class CustomDialog extends Dialog {

    private final TextView messageView;
    private final FrameLayout contentView;
    private final LinearLayout buttonBar;

    public CustomDialog(Context context) {
        super(context);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The fraction is dropped rather than rounded: density 2.0 gives 32 px and density 1.5
        // gives 24 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        messageView = new TextView(context);
        // Stays hidden until setMessage is called, so a dialog with only a custom view shows no
        // empty line.
        messageView.setVisibility(View.GONE);
        root.addView(messageView);
        contentView = new FrameLayout(context);
        root.addView(contentView);
        buttonBar = new LinearLayout(context);
        root.addView(buttonBar);
        setContentView(root);
    }

    public CustomDialog setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        return this;
    }

    public void setCustomView(View view) {
        // Replaces any earlier custom view, so only one is shown at a time.
        contentView.removeAllViews();
        contentView.addView(view);
    }

    public CustomDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        return addButton(text, listener, DialogInterface.BUTTON_POSITIVE);
    }

    public CustomDialog setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        // Looks up the string through the dialog's context and passes it to the String version.
        return setPositiveButton(getContext().getString(textId), listener);
    }

    public CustomDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        return addButton(text, listener, DialogInterface.BUTTON_NEGATIVE);
    }

    public CustomDialog setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        return setNegativeButton(getContext().getString(textId), listener);
    }

    /**
     * 按钮点击先关闭对话框, 再通知监听器(监听器为null时只关闭)
     */
    private CustomDialog addButton(String text, final DialogInterface.OnClickListener listener, final int which) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(CustomDialog.this, which);
                }
            }
        });
        // A width of 0 with weight 1 shares the bar equally among all buttons.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            // The negative button goes in at index 0, so it sits left of the positive one whatever
            // the call order: setting positive and then negative gives [negative, positive]. Each
            // call adds another button and never replaces an existing one.
            buttonBar.addView(button, 0, params);
        } else {
            buttonBar.addView(button, params);
        }
        return this;
    }
}
