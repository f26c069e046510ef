/*
 * Posts one field change for a user and turns every outcome into a message String. No JSON answer
 * gives a fixed failure text, result 1 gives the server's msg, and anything else gives its
 * errorMsg. The result is never null. The uid and the field must be the first two execute
 * arguments.
 */
package com.elnoren.mobile.login;

import android.content.Context;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.fanzhou.task.CallbackTask;
import com.fanzhou.util.HttpUtil;

import org.json.JSONObject;

/**
 * 修改单项资料: execute(uid, field), field为"名称=值"; 结果为要告诉用户的消息
 */
public class UserFieldUpdateTask extends CallbackTask {

    private final Context context;

    public UserFieldUpdateTask(Context context) {
        this.context = context;
    }

    @Override
    protected Object doInBackground(Object... params) {
        JSONObject result = HttpUtil.postJson(ApiUrls.USER_FIELD_UPDATE_URL, "uid", params[0], "field", params[1]);
        if (result == null) {
            return context.getString(R.string.update_field_failed);
        }
        return result.optInt("result") == 1 ? result.optString("msg") : result.optString("errorMsg");
    }
}
