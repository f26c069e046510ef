/*
 * Finishes a personal-details submit on the UI side. It keeps copies of the values that were sent,
 * so a successful answer applies exactly those values rather than rereading the form, which may
 * have changed while the request ran.
 */
package com.elnoren.mobile.login.ui;

import android.view.View;

import com.elnoren.mobile.R;
import com.elnoren.mobile.login.LoginSession;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.ToastUtil;

import org.json.JSONObject;

class InfoSubmitCallback extends TaskCallback {

    final UserInfoEditFragment fragment;
    final String email;
    final String phone;
    final String nickname;
    final String name;
    final int sex;
    final String department;

    InfoSubmitCallback(UserInfoEditFragment userInfoEditFragment, String email, String phone, String nickname, String name,
            int sex, String department) {
        fragment = userInfoEditFragment;
        this.email = email;
        this.phone = phone;
        this.nickname = nickname;
        this.name = name;
        this.sex = sex;
        this.department = department;
    }

    @Override
    public void onPostExecute(Object result) {
        // The answer is applied to the session's user and saved; a changed phone without its
        // check code, or with a wrong one, shows the server's message and opens the check-code
        // dialog; any other refusal shows the server's message.
        fragment.waitView.setVisibility(View.GONE);
        // A null answer is UserInfoSubmitTask's network-error case.
        JSONObject answer = (JSONObject) result;
        if (answer == null) {
            ToastUtil.show(fragment.context, R.string.submit_user_info_failed);
        } else if (answer.optInt("result") == 1) {
            // The user is changed in place and the session then saves its own user. This works
            // only while fragment.userInfo is the same object the session holds.
            UserInfo user = fragment.userInfo;
            user.setEmail(email);
            user.setPhone(phone);
            user.setNickName(nickname);
            user.setRealName(name);
            user.setSex(sex);
            user.setDepartment(department);
            LoginSession.getInstance(fragment.context).save();
            fragment.finishEditing();
        } else if (answer.optInt("needCheckCode") == 1) {
            ToastUtil.show(fragment.context, answer.optString("errorMsg"));
            fragment.showCheckCodeDialog();
        } else {
            fragment.showMessageDialog(answer.optString("errorMsg"));
        }
    }
}
