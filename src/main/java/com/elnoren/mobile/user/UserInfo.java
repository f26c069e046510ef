package com.elnoren.mobile.user;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserInfo implements Serializable {

    private String id;
    private String realName;
    private String nickName;
    private String phone;
    private String email;
    private String department;
    private String avatarUrl;
    // 性别: 0 女, 1 男
    private int sex;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getRealName() { return realName; }
    public void setRealName(String realName) { this.realName = realName; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getDepartment() { return department; }
    public void setDepartment(String department) { this.department = department; }
    public String getAvatarUrl() { return avatarUrl; }
    public void setAvatarUrl(String avatarUrl) { this.avatarUrl = avatarUrl; }
    public int getSex() { return sex; }
    public void setSex(int sex) { this.sex = sex; }
}
