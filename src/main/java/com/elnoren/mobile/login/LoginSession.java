/*
 * Keeps the logged-in user and unit in memory and also in a private SharedPreferences file, stored
 * as one JSON string. The single instance reads that string when it is built. login replaces both
 * objects and writes them, and save rewrites them after the user object has been changed in place.
 * Only the unit's name is stored, so a reloaded unit carries nothing else.
 */
package com.elnoren.mobile.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录会话: 保存已登录的用户和单位(SharedPreferences)
 */
public class LoginSession {

    private static LoginSession instance;

    private final Context appContext;
    private final SharedPreferences prefs;
    private UserInfo user;
    private UnitInfo unit;

    private LoginSession(Context context) {
        // Holding the application context keeps the session from pinning an Activity, and it gives
        // getInstance the identity it compares.
        appContext = context.getApplicationContext();
        prefs = appContext.getSharedPreferences("login_session", Context.MODE_PRIVATE);
        String saved = prefs.getString("user", null);
        if (saved != null) {
            try {
                JSONObject json = new JSONObject(saved);
                user = userFromJson(json);
                unit = new UnitInfo();
                unit.setName(json.optString("unitName"));
            } catch (JSONException e) {
                user = null;
            }
        }
    }

    public static synchronized LoginSession getInstance(Context context) {
        // 应用重新创建时(如测试之间)按新的应用重新读取
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new LoginSession(context);
        }
        return instance;
    }

    public boolean isLoggedIn() {
        return user != null;
    }

    public UserInfo getUser() {
        return user;
    }

    public UserInfo getUserInfo() {
        return user;
    }

    public UnitInfo getUnitInfo() {
        return unit;
    }

    /**
     * 保存登录的用户和单位
     */
    public void login(UserInfo user, UnitInfo unit) {
        this.user = user;
        this.unit = unit;
        save();
    }

    /**
     * 用户信息修改后再次保存
     */
    public void save() {
        JSONObject json = new JSONObject();
        try {
            // user and unit must both be set before save, since their getters are called here. In
            // org.json a null value removes its key, so a null phone is reloaded as an empty
            // string while a null avatar URL comes back as null.
            json.put("id", user.getId());
            json.put("realName", user.getRealName());
            json.put("nickName", user.getNickName());
            json.put("phone", user.getPhone());
            json.put("email", user.getEmail());
            json.put("department", user.getDepartment());
            json.put("avatarUrl", user.getAvatarUrl());
            json.put("sex", user.getSex());
            json.put("unitName", unit.getName());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        prefs.edit().putString("user", json.toString()).commit();
    }

    /**
     * 从服务器或本地保存的JSON读取用户
     */
    public static UserInfo userFromJson(JSONObject json) {
        UserInfo user = new UserInfo();
        user.setId(json.optString("id"));
        user.setRealName(json.optString("realName"));
        user.setNickName(json.optString("nickName"));
        user.setPhone(json.optString("phone"));
        user.setEmail(json.optString("email"));
        user.setDepartment(json.optString("department"));
        // Unlike the other fields, a missing avatar URL stays null instead of becoming an empty
        // string; sex defaults to 0.
        user.setAvatarUrl(json.optString("avatarUrl", null));
        user.setSex(json.optInt("sex"));
        return user;
    }
}
