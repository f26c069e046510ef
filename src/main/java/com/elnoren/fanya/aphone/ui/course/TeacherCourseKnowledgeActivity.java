/*
 * Wraps CourseKnowledgeFragment in an activity and takes the Course from the intent's "course"
 * extra.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.elnoren.fanya.common.model.Course;

/**
 * 课程章节页面: 显示intent参数"course"的CourseKnowledgeFragment
 */
public class TeacherCourseKnowledgeActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when the activity is recreated, because the restored fragment is already in
        // place.
        if (savedInstanceState == null) {
            // Course turns itself into a Parcelable by writing itself as Serializable, so the
            // extra comes back as a whole object graph with its classes and chapters.
            Course course = getIntent().getParcelableExtra("course");
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, CourseKnowledgeFragment.newInstance(course)).commit();
        }
    }
}
