/*
 * Click handler for one option on one comment. When the adapter has a listener, it reports the
 * comment and option type, then records that comment and a remapped option state on the shared
 * adapter.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.bean.CommentValudateBean;

class CommentOptionClickListener implements View.OnClickListener {

    final CommentAdapter adapter;
    final CommentValudateBean comment;
    final int optionType;

    CommentOptionClickListener(CommentAdapter commentAdapter, CommentValudateBean bean, int type) {
        adapter = commentAdapter;
        comment = bean;
        optionType = type;
    }

    @Override
    public void onClick(View view) {
        // Without a listener the click does nothing at all, so the selection and state are not
        // recorded either.
        if (adapter.listener != null) {
            adapter.listener.onOptionSelected(comment, optionType);
            adapter.selectedComment = comment;
            // Types 1 and 2 become states 3 and 4, and types 3 and 4 become states 1 and 2; for
            // example, type 2 sets state 4. Any other type leaves the previous state in place.
            switch (optionType) {
                case 1:
                    adapter.optionState = 3;
                    break;

                case 2:
                    adapter.optionState = 4;
                    break;

                case 3:
                    adapter.optionState = 1;
                    break;

                case 4:
                    adapter.optionState = 2;
                    break;
            }
        }
    }
}
