/*
 * Click handler that forwards the bound comment's sender straight to the adapter's
 * openSenderProfile. No listener null check guards the call here.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.bean.CommentValudateBean;

class SenderProfileClickListener implements View.OnClickListener {

    final CommentAdapter adapter;
    final CommentValudateBean comment;

    SenderProfileClickListener(CommentAdapter commentAdapter, CommentValudateBean bean) {
        adapter = commentAdapter;
        comment = bean;
    }

    @Override
    public void onClick(View view) {
        adapter.openSenderProfile(comment.getSender());
    }
}
