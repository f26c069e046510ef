/*
 * Forwards each AsyncTask phase to an optional TaskCallback. onPreExecute, progress and
 * onPostExecute run on the main thread. doInBackground runs on the worker thread and gets this
 * task back, so the callback can call publish. finished turns true after either completion or
 * cancellation, which lets owners tell whether the task still runs.
 */
package com.fanzhou.task;

import android.os.AsyncTask;

/**
 * 把各阶段交给TaskCallback的异步任务, 也是各加载任务的基类
 */
public class CallbackTask extends AsyncTask<Object, Object, Object> {

    protected TaskCallback callback;

    private boolean finished;

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * 在后台线程中发布一项进度
     */
    public void publish(Object progress) {
        publishProgress(progress);
    }

    @Override
    protected void onPreExecute() {
        if (callback != null) {
            callback.onPreExecute();
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return callback == null ? null : callback.doInBackground(this, params);
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        if (callback != null) {
            // Each published value is passed on singly, so one batch with several values gives
            // several onUpdateProgress calls.
            for (Object value : values) {
                callback.onUpdateProgress(value);
            }
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        finished = true;
        if (callback != null) {
            callback.onPostExecute(result);
        }
    }

    @Override
    protected void onCancelled() {
        finished = true;
    }
}
