/*
 * Builds the course API and page addresses from MobileConfig's server address. The first three
 * methods put their arguments straight into the string. The other methods return templates, and
 * the caller fills their %s slots with String.format in the order the query names them.
 */
package com.elnoren.fanya.common.api;

import com.elnoren.mobile.MobileConfig;

/**
 * 课程相关的接口和网页地址; 带%s的用String.format填入参数
 */
public class ApiUrls {

    private static String base() {
        // Read on every call, so a change to MobileConfig.serverUrl applies to the next URL built.
        return MobileConfig.getServerUrl();
    }

    public static String getCourseUrl(String courseId, String uid) {
        // courseId "2001" and uid "u1" give the server address followed by
        // "/api/course/detail?courseId=2001&uid=u1".
        return base() + "/api/course/detail?courseId=" + courseId + "&uid=" + uid;
    }

    public static String getClazzUrl(String clazzId) {
        return base() + "/api/course/clazz?clazzId=" + clazzId;
    }

    public static String getArchiveClazzUrl() {
        return base() + "/api/course/archiveClazz";
    }

    // 课程id, 班级id, 用户id
    public static String getChapterListUrl() {
        return base() + "/api/course/chapters?courseId=%s&clazzId=%s&uid=%s";
    }

    public static String getAddClassUrl() {
        return base() + "/fanya/clazz/add?courseId=%s";
    }

    public static String getEditClazzUrl() {
        // Has two slots, filled as String.format(getEditClazzUrl(), courseId, clazzId).
        return base() + "/fanya/clazz/edit?courseId=%s&clazzId=%s";
    }

    public static String getKnowledgeUrl() {
        return base() + "/fanya/knowledge?courseId=%s&knowledgeId=%s";
    }

    public static String getKnowledgeEditUrl() {
        return base() + "/fanya/knowledge/edit?courseId=%s";
    }

    public static String getHomeworkUrl() {
        return base() + "/fanya/homework?courseId=%s";
    }

    public static String getDatumUrl() {
        return base() + "/fanya/datum?courseId=%s";
    }

    public static String getExamUrl() {
        return base() + "/fanya/exam?courseId=%s";
    }

    // 课程id, 章节id, 班级id, 用户id
    public static String getThesisUrl() {
        return base() + "/fanya/thesis?courseId=%s&knowledgeId=%s&clazzId=%s&puid=%s";
    }

    public static String getCourseManageUrl() {
        return base() + "/fanya/course/manage?courseId=%s";
    }

    public static String getDiscussionUrl() {
        return base() + "/fanya/discussion?bbsid=%s";
    }
}
