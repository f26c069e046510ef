/*
 * Robolectric tests drive one CommentAdapter row, built in setUp over a single comment whose
 * sender has a name and avatar URL. Each test clicks the row's option, reply, delete and sender
 * views, then checks the adapter's selectedComment and optionState fields, the activities started
 * and the strings the listener recorded. listen() installs a listener that appends one line to
 * heard per callback. Tests that skip it show that clicks are ignored when no listener is set.
 */
package com.elnoren.mobile.group.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.bean.CommentValudateBean;
import com.elnoren.mobile.user.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommentAdapterTest {

    private Activity activity;
    private CommentAdapter adapter;
    private CommentValudateBean comment;
    private View row;
    /**
     * Filled only by the listener from listen(), one entry per callback, so its size and order
     * show exactly which callbacks ran.
     */
    private final List<String> heard = new ArrayList<String>();

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        UserInfo sender = new UserInfo();
        sender.setRealName("李同学");
        sender.setAvatarUrl("a.png");
        comment = new CommentValudateBean();
        comment.setSender(sender);
        adapter = new CommentAdapter(activity, Collections.singletonList(comment));
        ListView listView = new ListView(activity);
        listView.setAdapter(adapter);
        // A null convertView makes the adapter build a fresh row, and the ListView parent gives it
        // layout parameters; every test clicks views inside this one row.
        row = adapter.getView(0, null, listView);
    }

    private void listen() {
        adapter.setListener(new CommentAdapter.CommentListener() {
            @Override
            public void onOptionSelected(CommentValudateBean bean, int type) {
                // The listener sees the state from before the click.
                heard.add("option " + type + " state " + adapter.optionState + " " + (bean == comment));
            }

            @Override
            public void onCommentAction(UserInfo sender, CommentValudateBean bean) {
                heard.add("action " + sender.getRealName() + " " + (bean == comment));
            }
        });
    }

    @Test
    public void optionClicksTellTheListenerThenSetTheState() {
        listen();
        // Paired by index with states: tvOption1 leaves optionState 3, tvOption2 leaves 4,
        // tvOption3 leaves 1 and tvOption4 leaves 2.
        int[] views = {R.id.tvOption1, R.id.tvOption2, R.id.tvOption3, R.id.tvOption4};
        int[] states = {3, 4, 1, 2};
        for (int i = 0; i < views.length; i++) {
            row.findViewById(views[i]).performClick();
            assertSame(comment, adapter.selectedComment);
            assertEquals(states[i], adapter.optionState);
        }
        // The first click reports type 1 with state 0 and the fourth reports type 4 with state 1,
        // the value left by the third click, so the state changes only after the listener returns.
        assertEquals("option 1 state 0 true", heard.get(0));
        assertEquals("option 4 state 1 true", heard.get(3));

        // Another type keeps the state.
        adapter.selectedComment = null;
        // Type 5 is outside the four option types: optionState stays 2, yet selectedComment,
        // nulled just above, is set to the comment again.
        new CommentOptionClickListener(adapter, comment, 5).onClick(row);
        assertEquals(2, adapter.optionState);
        assertSame(comment, adapter.selectedComment);
    }

    @Test
    public void withoutListenerOptionsReplyAndDeleteChangeNothing() {
        row.findViewById(R.id.tvOption1).performClick();
        row.findViewById(R.id.btnReply).performClick();
        row.findViewById(R.id.btnDelete).performClick();
        // Without a listener an option click sets neither selectedComment nor optionState.
        assertNull(adapter.selectedComment);
        assertEquals(0, adapter.optionState);
        assertEquals(0, heard.size());
    }

    @Test
    public void replyAndDeleteHandOnTheSenderAndComment() {
        listen();
        row.findViewById(R.id.btnReply).performClick();
        row.findViewById(R.id.btnDelete).performClick();
        // Reply and delete both pass the comment's own sender and the same bean instance.
        assertEquals(List.of("action 李同学 true", "action 李同学 true"), heard);
    }

    @Test
    public void senderIconNameAndProfileOpenTheSendersAvatar() {
        // getNextStartedActivity removes the intent it returns, so each pass checks only the
        // intent started by its own click.
        for (int id : new int[]{R.id.ivSenderIcon, R.id.tvSenderName, R.id.tvSenderProfile}) {
            row.findViewById(id).performClick();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(UserAvatarViewerActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals("a.png", opened.getBundleExtra("args").getString("imageUrl"));
        }
        // Even with a listener set, tapping the sender opens the avatar viewer and calls neither
        // callback.
        listen();
        row.findViewById(R.id.tvSenderName).performClick();
        assertEquals(UserAvatarViewerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, heard.size());
    }
}
