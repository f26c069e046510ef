/*
 * Click handler bound to one comment. It makes the same onCommentAction call with sender and
 * comment as the delete handler, and it does nothing while the adapter has no listener.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.bean.CommentValudateBean;

class ReplyClickListener implements View.OnClickListener {

    final CommentAdapter adapter;
    final CommentValudateBean comment;

    ReplyClickListener(CommentAdapter commentAdapter, CommentValudateBean bean) {
        adapter = commentAdapter;
        comment = bean;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null)
            adapter.listener.onCommentAction(comment.getSender(), comment);
    }
}
