/*
 * Class record parsed from the course API. It is both Serializable and Parcelable, so it can
 * travel in intents and bundles either way.
 */
package com.elnoren.fanya.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 班级
 */
public class Clazz implements Parcelable, Serializable {

    public String id;
    public String name;
    // 讨论区id
    public String bbsid;
    // 群聊id, 为空时没有群聊
    public String chatid;
    public int studentcount;
    public int order;
    // 所属课程
    public Course course;

    @Override
    public String toString() {
        // Lets adapters and string concatenation show the class name.
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // 整个对象按Serializable写入Parcel
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serializing includes the course back-reference, and through it the course's full class
        // and chapter lists.
        dest.writeSerializable(this);
    }

    public static final Creator<Clazz> CREATOR = new Creator<Clazz>() {
        @Override
        public Clazz createFromParcel(Parcel source) {
            // Reads back a new object graph, not the instance that was written.
            return (Clazz) source.readSerializable();
        }

        @Override
        public Clazz[] newArray(int size) {
            return new Clazz[size];
        }
    };
}
