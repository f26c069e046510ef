/*
 * Posts the personal-details form from eight execute arguments and returns HttpUtil's JSON answer
 * unchanged for the callback.
 */
package com.elnoren.mobile.login;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.task.CallbackTask;
import com.fanzhou.util.HttpUtil;

/**
 * 提交个人资料: execute(nickname, phone, name, email, checkCode, uid, sex, department);
 * 结果为服务器的应答(JSONObject), 网络错误时为null
 */
public class UserInfoSubmitTask extends CallbackTask {

    // 提交的是这个用户的资料
    private UserInfo userInfo;

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Argument indexes decide the form names, so callers must pass exactly this order, as
        // SaveConfirmListener does.
        return HttpUtil.postJson(ApiUrls.USER_INFO_SUBMIT_URL, "nickname", params[0], "phone", params[1], "name", params[2],
                "email", params[3], "checkCode", params[4], "uid", params[5], "sex", params[6], "department", params[7]);
    }
}
