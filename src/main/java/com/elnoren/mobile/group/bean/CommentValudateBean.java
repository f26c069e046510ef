/*
 * Serializable value holder that pairs a comment's text with its sender's UserInfo. CommentAdapter
 * reads both for each row, and both fields stay null until set.
 */
package com.elnoren.mobile.group.bean;

import com.elnoren.mobile.user.UserInfo;

import java.io.Serializable;

/**
 * 一条评论: 发送者和内容
 */
public class CommentValudateBean implements Serializable {

    private UserInfo sender;
    private String content;

    public UserInfo getSender() { return sender; }
    public void setSender(UserInfo sender) { this.sender = sender; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
