/*
 * Fetches course and class details from the server and turns the JSON into Course, Clazz and
 * Knowledge objects. Both loaders go through getData, which returns the "data" object only when
 * the response has result 1, and the loaders return null otherwise. parseCourse and parseClazz
 * fill fields with opt lookups, so missing keys become empty strings or 0 rather than errors.
 */
package com.elnoren.fanya.common.api;

import android.content.Context;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.Knowledge;
import com.elnoren.mobile.login.LoginSession;
import com.fanzhou.util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 课程接口
 */
public class CourseApi {

    // 打开的页面返回RESULT_OK时重新加载课程
    public static final int REQUEST_CODE = 1;

    /**
     * 加载课程详情(班级和章节), 失败时返回null
     */
    public static Course loadCourseDetail(Context context, Course course) {
        // Only course.id is used: the result is a new Course, and the object passed in is left
        // unchanged.
        String uid = LoginSession.getInstance(context).getUser().getId();
        JSONObject data = getData(ApiUrls.getCourseUrl(course.id, uid));
        return data == null ? null : parseCourse(data);
    }

    /**
     * 加载班级详情及其课程的章节, 失败时返回null
     */
    public static Clazz loadClazzDetail(Context context, String clazzId) {
        JSONObject data = getData(ApiUrls.getClazzUrl(clazzId));
        if (data == null) {
            return null;
        }
        Clazz clazz = parseClazz(data);
        // The nested "course" object gives this class its course and chapters, but that course's
        // clazzList holds separate Clazz objects, not this one.
        clazz.course = parseCourse(data.optJSONObject("course"));
        return clazz;
    }

    private static JSONObject getData(String url) {
        JSONObject json = HttpUtil.postJson(url);
        // A response of {"result":1,"data":{...}} yields the inner object, while {"result":0} or a
        // null response yields null.
        return json != null && json.optInt("result") == 1 ? json.optJSONObject("data") : null;
    }

    private static Course parseCourse(JSONObject json) {
        Course course = new Course();
        course.id = json.optString("id");
        course.name = json.optString("name");
        // Uses a null default, unlike the other strings, so a missing image URL stays null instead
        // of becoming "".
        course.imageurl = json.optString("imageurl", null);
        course.isfiled = json.optInt("isfiled");
        course.teacherfactor = json.optString("teacherfactor");
        course.clazzList = new ArrayList<>();
        JSONArray clazzes = json.optJSONArray("clazz");
        // The null check in the loop condition turns a missing "clazz" array into an empty list.
        for (int i = 0; clazzes != null && i < clazzes.length(); i++) {
            Clazz clazz = parseClazz(clazzes.optJSONObject(i));
            // Each class points back to the course that lists it.
            clazz.course = course;
            course.clazzList.add(clazz);
        }
        course.chapterList = new ArrayList<>();
        JSONArray chapters = json.optJSONArray("chapters");
        // A missing "chapters" array likewise gives an empty list, and each entry keeps only id
        // and name.
        for (int i = 0; chapters != null && i < chapters.length(); i++) {
            Knowledge knowledge = new Knowledge();
            knowledge.id = chapters.optJSONObject(i).optString("id");
            knowledge.name = chapters.optJSONObject(i).optString("name");
            course.chapterList.add(knowledge);
        }
        return course;
    }

    private static Clazz parseClazz(JSONObject json) {
        Clazz clazz = new Clazz();
        clazz.id = json.optString("id");
        clazz.name = json.optString("name");
        clazz.bbsid = json.optString("bbsid");
        clazz.chatid = json.optString("chatid");
        clazz.studentcount = json.optInt("studentcount");
        clazz.order = json.optInt("order");
        return clazz;
    }
}
