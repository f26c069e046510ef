/*
 * Builds comment rows showing the sender's avatar, name and text. Each clickable part gets its own
 * listener object, built with this adapter and that row's comment. The adapter holds the page's
 * CommentListener and the selection state those listener objects can reach. openSenderProfile
 * opens the sender's avatar in UserAvatarViewerActivity.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.bean.CommentValudateBean;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.image.loader.AsyncImageLoader;
import com.fanzhou.ui.BaseListAdapter;

import java.util.List;

/**
 * 评论列表适配器: 每行的点击交给各个点击监听器
 */
public class CommentAdapter extends BaseListAdapter<CommentValudateBean> {

    /**
     * Index type - 1 maps option type 1 to tvOption1 through type 4 to tvOption4, so this order
     * and the loop in getView must stay in step.
     */
    private static final int[] OPTION_VIEW_IDS = {R.id.tvOption1, R.id.tvOption2, R.id.tvOption3, R.id.tvOption4};

    /**
     * Package-private like selectedComment and optionState, so classes in this package, such as
     * the click listeners, can read and set them.
     */
    CommentListener listener;

    // 最近一次选择操作的评论
    CommentValudateBean selectedComment;

    // 操作状态: 类型1到4分别设为3, 4, 1, 2
    int optionState;

    public CommentAdapter(Context context, List<CommentValudateBean> comments) {
        super(context, comments);
    }

    public void setListener(CommentListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are. The listeners below are set again on every bind,
        // so a reused row never keeps the previous comment.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.comment_list_item, parent, false);
        }
        CommentValudateBean comment = getItem(position);
        // Every comment needs a sender, because its avatar and name are read right away.
        UserInfo sender = comment.getSender();

        ImageView senderIcon = (ImageView) convertView.findViewById(R.id.ivSenderIcon);
        AsyncImageLoader.getInstance().displayImage(sender.getAvatarUrl(), senderIcon);
        senderIcon.setOnClickListener(new SenderIconClickListener(this, comment));

        TextView senderName = (TextView) convertView.findViewById(R.id.tvSenderName);
        senderName.setText(sender.getRealName());
        senderName.setOnClickListener(new SenderNameClickListener(this, comment));

        convertView.findViewById(R.id.tvSenderProfile).setOnClickListener(new SenderProfileClickListener(this, comment));
        ((TextView) convertView.findViewById(R.id.tvContent)).setText(comment.getContent());
        convertView.findViewById(R.id.btnReply).setOnClickListener(new ReplyClickListener(this, comment));
        convertView.findViewById(R.id.btnDelete).setOnClickListener(new DeleteClickListener(this, comment));
        for (int type = 1; type <= OPTION_VIEW_IDS.length; type++) {
            convertView.findViewById(OPTION_VIEW_IDS[type - 1])
                    .setOnClickListener(new CommentOptionClickListener(this, comment, type));
        }
        return convertView;
    }

    /**
     * 打开发送者的资料: 显示其头像
     */
    void openSenderProfile(UserInfo sender) {
        // The URL goes inside a nested bundle under "args"; UserAvatarViewerActivity reads exactly
        // these two keys.
        Bundle args = new Bundle();
        args.putString("imageUrl", sender.getAvatarUrl());
        Intent intent = new Intent(context, UserAvatarViewerActivity.class);
        intent.putExtra("args", args);
        context.startActivity(intent);
    }

    /**
     * 评论操作的监听器, 由显示评论的页面设置
     */
    public interface CommentListener {

        // 选择了评论的某项操作(类型1到4)
        void onOptionSelected(CommentValudateBean comment, int type);

        // 回复或删除评论
        void onCommentAction(UserInfo sender, CommentValudateBean comment);
    }
}
