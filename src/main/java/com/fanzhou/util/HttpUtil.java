/*
 * Sends form-encoded POSTs with a fixed User-Agent and a UTF-8 Accept-Charset, and turns a 200
 * response body into a JSONObject. Every other outcome returns null. The varargs overload only
 * builds the parameter list for the List overload.
 */
package com.fanzhou.util;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * HTTP请求工具
 */
public class HttpUtil {

    public static void addCommonHeaders(HttpPost post) {
        post.addHeader("User-Agent", "Android mobile/1.0");
        post.addHeader("Accept-Charset", HTTP.UTF_8);
    }

    /**
     * 以表单POST(参数为名称、值交替), 返回应答的JSON; 网络错误、状态不是200或不是JSON时返回null
     */
    public static JSONObject postJson(String url, Object... namesAndValues) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Arguments are read as name, value pairs. The i + 1 < length test drops an odd trailing
        // argument: ("a", "1", "b") sends only a=1. Every argument must be a String, or the cast
        // throws ClassCastException, which this overload does not catch.
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            params.add(new BasicNameValuePair((String) namesAndValues[i], (String) namesAndValues[i + 1]));
        }
        return postJson(url, params);
    }

    /**
     * 以表单POST参数, 返回应答的JSON; 网络错误、状态不是200或不是JSON时返回null
     */
    public static JSONObject postJson(String url, List<NameValuePair> params) {
        try {
            HttpPost post = new HttpPost(url);
            addCommonHeaders(post);
            post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            HttpResponse response = new DefaultHttpClient().execute(post);
            // Any status other than 200, even another 2xx, falls through to null without reading
            // the body. A body that is not a JSON object throws JSONException, which the catch
            // below also turns into null.
            if (response.getStatusLine().getStatusCode() == 200) {
                return new JSONObject(EntityUtils.toString(response.getEntity(), HTTP.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
