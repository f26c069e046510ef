/*
 * Static holders for the course and class that several pages share; both stay null until some page
 * assigns them.
 */
package com.elnoren.fanya.common;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;

/**
 * 当前打开的课程及选中的班级, 各页面共用
 */
public class CourseSession {

    public static Course currentCourse;
    public static Clazz currentClazz;
}
