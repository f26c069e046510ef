/*
 * Click handler that passes the bound comment's sender to the adapter's openSenderProfile. Unlike
 * the listener-based handlers, it runs without checking whether a listener is set.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.bean.CommentValudateBean;

class SenderIconClickListener implements View.OnClickListener {

    final CommentAdapter adapter;
    final CommentValudateBean comment;

    SenderIconClickListener(CommentAdapter commentAdapter, CommentValudateBean bean) {
        adapter = commentAdapter;
        comment = bean;
    }

    @Override
    public void onClick(View view) {
        adapter.openSenderProfile(comment.getSender());
    }
}
