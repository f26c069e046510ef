/*
 * Serializable set of course and class data for opening a course chat, so it can be put into an
 * intent extra. Fields are written through setters, and apart from toString only chatid can be
 * read back.
 */
package com.elnoren.mobile.chat;

import java.io.Serializable;

/**
 * 打开课程群聊所需的信息
 */
public class ChatCourseInfo implements Serializable {

    private String bbsid;
    private String chatid;
    private boolean isTeacher;
    private String classid;
    private String courseid;
    private String coursename;
    private String teacherfactor;
    private String imageUrl;

    public void setBbsid(String bbsid) { this.bbsid = bbsid; }
    public String getChatid() { return chatid; }
    public void setChatid(String chatid) { this.chatid = chatid; }
    public void setIsTeacher(boolean isTeacher) { this.isTeacher = isTeacher; }
    public void setClassid(String classid) { this.classid = classid; }
    public void setCourseid(String courseid) { this.courseid = courseid; }
    public void setCoursename(String coursename) { this.coursename = coursename; }
    public void setTeacherfactor(String teacherfactor) { this.teacherfactor = teacherfactor; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

    @Override
    public String toString() {
        // Unset fields print as "null": coursename "Math", classid "c1" and no chatid give "Math
        // c1 null".
        return coursename + " " + classid + " " + chatid;
    }
}
