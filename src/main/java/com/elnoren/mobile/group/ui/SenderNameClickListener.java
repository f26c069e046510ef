/*
 * Click handler for a sender name. It hands the bound comment's sender to openSenderProfile on the
 * adapter, with no listener check, as the icon handler does.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.bean.CommentValudateBean;

class SenderNameClickListener implements View.OnClickListener {

    final CommentAdapter adapter;
    final CommentValudateBean comment;

    SenderNameClickListener(CommentAdapter commentAdapter, CommentValudateBean bean) {
        adapter = commentAdapter;
        comment = bean;
    }

    @Override
    public void onClick(View view) {
        adapter.openSenderProfile(comment.getSender());
    }
}
