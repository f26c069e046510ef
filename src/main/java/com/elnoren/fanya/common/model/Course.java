/*
 * Course record with its classes and chapters, filled by CourseApi. It is Parcelable only by
 * wrapping Java serialization, so every field, including the nested Clazz and Knowledge lists,
 * must stay Serializable.
 */
package com.elnoren.fanya.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 课程
 */
public class Course implements Parcelable, Serializable {

    public String id;
    public String name;
    public String imageurl;
    // 1: 已归档
    public int isfiled;
    public String teacherfactor;
    public ArrayList<Clazz> clazzList;
    public List<Knowledge> chapterList;

    @Override
    public String toString() {
        // Used wherever the course is turned into text, such as an ArrayAdapter row.
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // 整个对象按Serializable写入Parcel
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Clazz entries point back to this course, and Java serialization keeps that cycle intact.
        dest.writeSerializable(this);
    }

    public static final Creator<Course> CREATOR = new Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel source) {
            return (Course) source.readSerializable();
        }

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };
}
