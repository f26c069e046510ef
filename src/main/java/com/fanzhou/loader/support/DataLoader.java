/*
 * Loads one Result on a support-library loader thread and keeps the last delivered Result, so a
 * later start redelivers it instead of loading again. The listeners must be set before the load
 * runs, because loadInBackground reads them on the worker thread.
 */
package com.fanzhou.loader.support;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.fanzhou.loader.Result;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.List;

/**
 * 数据加载器: 在后台把参数"parameters"POST到"apiUrl", 返回内容放入Result的rawData;
 * 设置了OnLoadingListener时由它代替网络加载; 之后OnCompleteListener在后台处理结果
 */
public class DataLoader extends AsyncTaskLoader<Result> {

    public interface OnLoadingListener {
        void onLoadingInBackground(DataLoader loader, Result result);
    }

    public interface OnCompleteListener {
        void onCompleteInBackground(int loaderId, Result result);
    }

    private final Bundle args;
    private OnLoadingListener onLoadingListener;
    private OnCompleteListener onCompleteListener;
    private Result result;

    public DataLoader(Context context, Bundle args) {
        super(context);
        this.args = args;
    }

    public void setOnLoadingListener(OnLoadingListener onLoadingListener) {
        this.onLoadingListener = onLoadingListener;
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    @Override
    protected void onStartLoading() {
        // A result from an earlier load, for example after a configuration change, is handed back
        // as is. Only a start while result is still null triggers a background load.
        if (result != null) {
            deliverResult(result);
        } else {
            forceLoad();
        }
    }

    @Override
    public void deliverResult(Result data) {
        // Remembering every delivered value is what lets onStartLoading skip the reload.
        result = data;
        super.deliverResult(data);
    }

    @Override
    public Result loadInBackground() {
        // A fresh Result for each load, so the object already delivered is not changed by a forced
        // reload.
        Result result = new Result();
        if (onLoadingListener != null) {
            onLoadingListener.onLoadingInBackground(this, result);
        } else {
            post(result);
        }
        // Runs after either branch, still on the worker thread, so the completion listener may
        // fill or reshape the Result before it reaches the main thread.
        if (onCompleteListener != null) {
            onCompleteListener.onCompleteInBackground(getId(), result);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private void post(Result result) {
        HttpPost post = new HttpPost(args.getString("apiUrl"));
        // Expects a serializable List of NameValuePair under "parameters". Without it the POST
        // goes out with no body.
        List<NameValuePair> parameters = (List<NameValuePair>) args.getSerializable("parameters");
        try {
            if (parameters != null) {
                post.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));
            }
            HttpResponse response = new DefaultHttpClient().execute(post);
            // The body is decoded with the response's own charset, or UTF-8 when it names none.
            // The HTTP status is not checked, so any returned body lands in rawData.
            result.setRawData(EntityUtils.toString(response.getEntity(), HTTP.UTF_8));
        } catch (IOException e) {
            // 网络出错: 没有返回内容, 状态不变
            e.printStackTrace();
        }
    }
}
