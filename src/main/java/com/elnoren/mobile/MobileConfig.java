/*
 * Global client settings held in public static fields with getters: the server address and the ids
 * of the channel lists, the library and the course. The getters read the field on every call, so
 * assigning a field changes URLs and launcher intents built afterwards. The constants in
 * com.elnoren.mobile.ApiUrls, by contrast, are built only once, when that class loads.
 */
package com.elnoren.mobile;

/**
 * 客户端配置: 服务器地址及各栏目id
 */
public class MobileConfig {

    /**
     * 服务器地址, 每个接口地址都由它拼成; 默认指向本机的服务器替身, 可由系统属性server.url指定
     */
    public static String serverUrl = System.getProperty("server.url", "http://127.0.0.1:8765");

    /**
     * The system property is read once, when this class loads, so it must be set before the first
     * use.
     */
    public static String getServerUrl() {
        return serverUrl;
    }

    // 电子报、推荐频道、频道分类和资源库的栏目id
    public static String newspaperId = "np1";
    public static String recommendId = "rec1";
    public static String categoryId = "1";
    public static String libraryId = "lib1";

    public static String getNewspaperId() {
        return newspaperId;
    }

    public static String getRecommendId() {
        return recommendId;
    }

    public static String getCategoryId() {
        return categoryId;
    }

    public static String getLibraryId() {
        return libraryId;
    }

    // 启动页打开的教师课程id
    public static String courseId = "2001";

    public static String getCourseId() {
        return courseId;
    }

    /**
     * 课程通知的发布地址
     */
    public static String getNoticeUrl(android.content.Context context, String type, int count, String keyword,
            String tag, int page, int pageSize) {
        // Values are joined as given: type "course", count 1, keyword "k", tag "t", page 1 and
        // pageSize 20 give
        // "/api/notice/create?type=course&count=1&keyword=k&tag=t&page=1&pageSize=20" after the
        // server address.
        return getServerUrl() + "/api/notice/create?type=" + type + "&count=" + count + "&keyword=" + keyword
                + "&tag=" + tag + "&page=" + page + "&pageSize=" + pageSize;
    }
}
