/*
 * Mutable holder that a loader fills and hands back: an int status, any parsed data object, the
 * raw response text and a message.
 */
package com.fanzhou.loader;

/**
 * 加载结果: 状态(1成功)、数据、服务器返回的原始内容及消息
 */
public class Result {

    /**
     * Stays 0 unless a listener or caller sets it; the network path in DataLoader never changes
     * it.
     */
    private int status;
    private Object data;
    private String rawData;
    private String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
