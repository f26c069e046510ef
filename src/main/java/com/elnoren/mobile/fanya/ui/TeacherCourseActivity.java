/*
 * Hosts a teacher's course pages in the content container. onCreate places the course detail
 * fragment under the tag "course" for the course id taken from the intent. showFragment swaps
 * later pages in on the back stack, and onBackStackChanged tells a BaseFragment revealed by a pop
 * that it is visible again. Activity results go to whichever fragment is in the container, and
 * popups registered with PopupManager are closed when the activity is destroyed.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.FragmentHost;
import com.elnoren.core.util.PopupManager;
import com.elnoren.fanya.common.CourseSession;
import com.elnoren.fanya.common.model.Course;

/**
 * 教师课程页: 显示intent参数"courseId"的课程详情, 其中打开的页面在同一容器中显示
 */
public class TeacherCourseActivity extends FragmentActivity implements FragmentHost,
		FragmentManager.OnBackStackChangedListener {

	/**
	 * Back stack size seen at the previous change; a smaller current size means a pop rather than
	 * a push.
	 */
	private int backStackCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentManager fm = getSupportFragmentManager();
		fm.addOnBackStackChangedListener(this);
		Course course = new Course();
		// Only the id is filled in; without the "courseId" extra it stays null.
		course.id = getIntent().getStringExtra("courseId");
		if (savedInstanceState == null) {
			fm.beginTransaction().add(android.R.id.content, TeacherCourseDetailFragment.newInstance(course), "course").commit();
			// 立即加入: 视图在onStart中创建, 未登录时Fragment可以返回上一页
			fm.executePendingTransactions();
		} else {
			// 重建(如旋转)时恢复的课程页没有课程, 再交给它; 旧课程页销毁时清空了instance和当前课程
			TeacherCourseDetailFragment fragment = (TeacherCourseDetailFragment) fm.findFragmentByTag("course");
			fragment.setCourse(course);
			TeacherCourseDetailFragment.instance = fragment;
			CourseSession.currentCourse = course;
		}
	}

	@Override
	public void showFragment(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment)
				.addToBackStack(null).commit();
	}

	/**
	 * 返回栈回到BaseFragment时通知它
	 */
	@Override
	public void onBackStackChanged() {
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(android.R.id.content);
		// Example: two showFragment calls give counts 1 and then 2. Pressing back drops the count
		// to 1, and since 1 < 2 the page now visible is notified. Pushes only raise the count, so
		// they never notify.
		if (fm.getBackStackEntryCount() < backStackCount && fragment instanceof BaseFragment) {
			((BaseFragment) fragment).onPageShown();
		}
		backStackCount = fm.getBackStackEntryCount();
	}

	/**
	 * Fragment通过本页启动其他页面, 结果转交给当前的Fragment
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		// 关闭本页显示过的弹出窗口
		PopupManager.getInstance().dismissAll();
		super.onDestroy();
	}
}
