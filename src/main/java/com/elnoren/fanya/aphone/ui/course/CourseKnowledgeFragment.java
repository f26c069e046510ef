/*
 * Shows the course passed in its arguments as one ListView: a header listing the course's classes,
 * followed by chapter rows from ChapterAdapter. Tapping a class saves its id in the static
 * selectedClazzId and in FanyaPrefs, where other pages can pick it up. Chapter clicks go to
 * whatever TeacherCourseDetailFragment.instance holds when the view is created.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.fanya.common.FanyaPrefs;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.fanya.ui.TeacherCourseDetailFragment;

/**
 * 课程章节: 上方为可选择的班级, 下方为课程的章节
 */
public class CourseKnowledgeFragment extends Fragment {

    // 选中的班级id; 课程详情页返回时据此切换当前班级
    public static String selectedClazzId;

    /**
     * The course is stored as a Serializable under "course", the key onCreateView reads back.
     */
    public static CourseKnowledgeFragment newInstance(Course course) {
        CourseKnowledgeFragment fragment = new CourseKnowledgeFragment();
        Bundle args = new Bundle();
        args.putSerializable("course", course);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Course course = (Course) getArguments().getSerializable("course");
        LinearLayout clazzLayout = new LinearLayout(getActivity());
        clazzLayout.setOrientation(LinearLayout.VERTICAL);
        // One row per class, so an empty clazzList gives an empty header.
        for (final Clazz clazz : course.clazzList) {
            TextView clazzView = new TextView(getActivity());
            clazzView.setText(clazz.name);
            // These are raw pixels, not dp.
            clazzView.setPadding(24, 24, 24, 24);
            clazzView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedClazzId = clazz.id;
                    // Saved in preferences so the choice outlasts the process, while the static
                    // field lives only as long as the process does.
                    FanyaPrefs.setClazzId(getActivity(), clazz.id);
                }
            });
            clazzLayout.addView(clazzView);
        }
        ListView listView = new ListView(getActivity());
        // Added before setAdapter, which older Android versions require for header views.
        listView.addHeaderView(clazzLayout);
        ChapterAdapter adapter = new ChapterAdapter(getActivity(), course.chapterList);
        // 章节由课程详情页打开
        adapter.setOnKnowledgeClickListener(TeacherCourseDetailFragment.instance);
        listView.setAdapter(adapter);
        return listView;
    }
}
