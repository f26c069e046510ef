/*
 * Task callback that asks the server to send a check code for the phone number given at
 * construction, then starts or restarts the fragment's send-button countdown. The request runs in
 * doInBackground and ignores the task's own params.
 */
package com.elnoren.mobile.login.ui;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.fanzhou.task.CallbackTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.HttpUtil;
import com.fanzhou.util.ToastUtil;

import org.json.JSONObject;

class SendCheckCodeCallback extends TaskCallback {

    final UserInfoEditFragment fragment;
    final String phone;

    SendCheckCodeCallback(UserInfoEditFragment userInfoEditFragment, String phoneNumber) {
        fragment = userInfoEditFragment;
        phone = phoneNumber;
    }

    @Override
    public Object doInBackground(CallbackTask publisher, Object... params) {
        return HttpUtil.postJson(ApiUrls.CHECK_CODE_SEND_URL, "phone", phone);
    }

    @Override
    public void onPostExecute(Object result) {
        // Once sent, the send button waits 60 seconds; otherwise the reason is shown.
        JSONObject answer = (JSONObject) result;
        // A null answer means no JSON came back and gets the fixed failure text; a JSON answer
        // whose result is not 1 shows the server's errorMsg.
        if (answer == null) {
            ToastUtil.show(fragment.context, R.string.send_check_code_failed);
        } else if (answer.optInt("result") != 1) {
            ToastUtil.show(fragment.context, answer.optString("errorMsg"));
        } else {
            // One countdown object is kept and is reset to 60 on a later send rather than
            // replaced.
            if (fragment.countdown == null)
                fragment.countdown = fragment.new CheckCodeCountdown(60);
            else
                fragment.countdown.setCountdownSeconds(60);
            fragment.handler.post(fragment.countdown);
        }
    }
}
