/*
 * Posts a course notice to several classes in one form request and reduces the JSON answer to a
 * boolean.
 */
package com.elnoren.mobile.fanya.ui;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.HttpUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程工具
 */
public class Utils {

	/**
	 * 向课程的各班级发布通知(在后台线程调用), 成功返回true
	 */
	public static boolean classChatNoticeCreate(String content, UserInfo userInfo, String url, Course course,
			ArrayList<Clazz> clazzList, String teacherfactor) {
		// Class ids are joined with commas and no leading separator: ids a, b and c give "a,b,c",
		// and an empty list gives an empty string.
		StringBuilder clazzIds = new StringBuilder();
		for (Clazz clazz : clazzList) {
			if (clazzIds.length() > 0) {
				clazzIds.append(',');
			}
			clazzIds.append(clazz.id);
		}
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("content", content));
		params.add(new BasicNameValuePair("uid", userInfo.getId()));
		params.add(new BasicNameValuePair("courseId", course.id));
		params.add(new BasicNameValuePair("clazzIds", clazzIds.toString()));
		params.add(new BasicNameValuePair("teacherfactor", teacherfactor));
		JSONObject json = HttpUtil.postJson(url, params);
		// True only when a JSON answer arrived and its status is true; a null answer or a missing
		// status field gives false.
		return json != null && json.optBoolean("status");
	}
}
