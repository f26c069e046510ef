/*
 * Click handler bound to one comment. It passes that comment's sender and the comment itself to
 * the adapter listener's onCommentAction, and it ignores the click when no listener is set.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.bean.CommentValudateBean;

class DeleteClickListener implements View.OnClickListener {

    final CommentAdapter adapter;
    final CommentValudateBean comment;

    DeleteClickListener(CommentAdapter commentAdapter, CommentValudateBean bean) {
        adapter = commentAdapter;
        comment = bean;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null)
            adapter.listener.onCommentAction(comment.getSender(), comment);
    }
}
