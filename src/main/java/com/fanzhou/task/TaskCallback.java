/*
 * Empty defaults let subclasses override only the phases they need. A doInBackground left as is
 * gives onPostExecute a null result.
 */
package com.fanzhou.task;

/**
 * 异步任务的回调: 执行前、进度、完成(主线程), 以及CallbackTask在后台执行的工作
 */
public abstract class TaskCallback {

    public void onPreExecute() {
    }

    public void onUpdateProgress(Object progress) {
    }

    public void onPostExecute(Object result) {
    }

    /**
     * 在后台线程执行, 返回值交给onPostExecute; publisher用于发布进度
     */
    public Object doInBackground(CallbackTask publisher, Object... params) {
        return null;
    }
}
