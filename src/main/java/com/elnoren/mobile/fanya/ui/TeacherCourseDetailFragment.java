/*
 * Shows a teacher's course page: a header of course actions and class-chat shortcuts sits above a
 * swipeable list, which holds the course's classes and, once chapter data has loaded, its
 * chapters. Each resume starts a loader that fetches the course detail in the background. Its
 * callback stores the course in the shared CourseSession, picks the current class and copies the
 * course's classes into clazzList, which the list adapter shares. Clicks from the header, title
 * bar and class popup all go through ClickHandler, which mostly opens web pages via FanyaRouter or
 * starts chat and course activities. Archiving a class and loading chapters run through their own
 * loaders, and onDestroy clears the shared session fields and the chat listener registered in
 * onCreateView.
 */
package com.elnoren.mobile.fanya.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.util.DisplayUtil;
import com.elnoren.core.util.PopupManager;
import com.elnoren.core.widget.CustomDialog;
import com.elnoren.fanya.aphone.FanyaRouter;
import com.elnoren.fanya.aphone.ui.course.ChapterAdapter;
import com.elnoren.fanya.aphone.ui.course.CourseKnowledgeFragment;
import com.elnoren.fanya.aphone.ui.course.TeacherCourseKnowledgeActivity;
import com.elnoren.fanya.aphone.view.AsyncImageView;
import com.elnoren.fanya.common.CourseSession;
import com.elnoren.fanya.common.FanyaPrefs;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.common.api.CourseApi;
import com.elnoren.fanya.common.api.LoadStatus;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.Knowledge;
import com.elnoren.mobile.MobileConfig;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.chat.ui.CourseChatActivity;
import com.elnoren.mobile.chat.ui.LargeCourseMessageActivity;
import com.elnoren.mobile.login.LoginSession;
import com.elnoren.mobile.notify.ui.CreateHomeWorkActivity;
import com.elnoren.mobile.user.UserInfo;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.StringUtil;
import com.fanzhou.util.ToastUtil;
import com.fanzhou.widget.SwipeListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程详情页（章节等）
 */
public class TeacherCourseDetailFragment extends BaseFragment implements ChapterAdapter.OnKnowledgeClickListener {

	public final static int REQUEST_CODE = 0;

	/**
	 * The three loaders use distinct ids so they can share one LoaderManager without one replacing
	 * another's loader or result.
	 */
	private static final int LOADER_ID_CHAPTERS = 36913;
	private static final int LOADER_ID_CLAZZ_DETAIL = 36914;
	private static final int LOADER_ID_DELETE_CLAZZ = 36915;


	TextView classChatText;
	private ImageView selectIcon;

	UserInfo userInfo;

	/**
	 * Holds the class whose archive request is in flight; deleteClazz sets it and the archive
	 * callback removes it from clazzList.
	 */
	private Clazz selectedClazz;

	private String courseImageUrl;

	private AsyncImageView courseImageView;


	private TextView classCheckedText;

	private RelativeLayout classOneLayout;
	private RelativeLayout classTwoLayout;
	private RelativeLayout classThreeLayout;
	private RelativeLayout classFourLayout;

	private TextView classOneText;
	private TextView classTwoText;
	private TextView classThreeText;
	private TextView classFourText;

	private LinearLayout classChatLayout;
	private LinearLayout classTwoContainer;
	private LinearLayout classThreeContainer;
	private LinearLayout classFourContainer;

	private TextView noClassTipView;

	/**
	 * This same list instance is handed to ClazzAdapter, so loadClazzList and the archive callback
	 * change the rows by mutating it and calling notifyDataSetChanged rather than replacing it.
	 */
	private ArrayList<Clazz> clazzList = new ArrayList<>();

	LinearLayout classListLayout;

	private PopupWindow clazzPopupWindow;

	private View bgTransparentView;

	private ClazzAdapter clazzAdapter;
	private Activity activity;
	private View headerView;
	private View footerView;

	/**
	 * When true, the next onResume pops one back-stack entry before reloading; onResume resets it
	 * to false every time.
	 */
	private boolean needsBackPop = false;

	/**
	 * Set when the knowledge editor is opened and cleared again by reloadChapters.
	 */
	private boolean knowledgeChanged = false;
	private View parentView;
	private Button leftButton;
	private TextView titleText;
	private Button rightButton;
	private Button rightButton2;

	Course course;
	private View titleBar;

	SwipeListView listView;

	/**
	 * Backing list for ChapterAdapter; refreshChapters refills it from the current course's
	 * chapter list.
	 */
	private ArrayList<Knowledge> knowledgeList;

	private ChapterAdapter chapterAdapter;
	private String selectedKnowledgeId;
	private View reloadView;

	private TextView quitTipView;

	private TextView noClassView;

	private View lineView;


	public TeacherCourseDetailFragment() {
	}

	/**
	 * Static handle to the fragment most recently made by newInstance; onDestroy sets it back to
	 * null.
	 */
	public static TeacherCourseDetailFragment instance;

	public void setCourse(Course course) {
		this.course = course;
	}

	/**
	 * This factory is what supplies the course. A fragment built only through the empty
	 * constructor has no course, and onCreateView then backs out with a toast.
	 */
	public static TeacherCourseDetailFragment newInstance(Course course) {
		TeacherCourseDetailFragment fragment = new TeacherCourseDetailFragment();
		fragment.setCourse(course);
		instance = fragment;
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// The user is read here, before onCreateView, because onCreateView refuses to build the
		// page when it is null.
		userInfo = LoginSession.getInstance(activity).getUser();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no container the view would not be shown, so nothing is inflated and no chat
		// listener is registered.
		if (container == null) {
			return null;
		}
		// Without a logged-in user or a course the page cannot be built; it shows a toast, asks
		// the activity to go back and returns no view.
		if (userInfo == null) {
			Toast.makeText(activity, "您还没有登录", Toast.LENGTH_SHORT).show();
			activity.onBackPressed();
			return null;
		}
		if (course == null) {
			Toast.makeText(activity, "未获取到参数", Toast.LENGTH_SHORT).show();
			activity.onBackPressed();
			return null;
		}
		View view = inflater.inflate(R.layout.fragment_teach_list,
				container, false);
		// The header is inflated without a parent because initViews adds it to the list as a
		// header view.
		headerView = inflater.inflate(R.layout.teacher_course_detail_header, null);

		footerView = inflater.inflate(R.layout.teacher_course_detail_footer, null);
		// The footer starts hidden; if it is shown, tapping it scrolls the list back to the top.
		footerView.setVisibility(View.GONE);
		courseImageView = (AsyncImageView) headerView.findViewById(R.id.course_img);
		String imageUrl = course.imageurl;

		// Fills the size placeholders in the image URL: "{WIDTH}" becomes 640, "{HEIGHT}" becomes
		// 280, and any "origin" segment becomes "270_160c". A null URL skips the rewrite and is
		// handed to loadImage unchanged, along with the default_course drawable.
		if (imageUrl != null) {
			imageUrl = imageUrl.replace("{WIDTH}", "640").replace("{HEIGHT}", "280").replace("origin", "270_160c");
		}

		courseImageView.loadImage(imageUrl, R.drawable.default_course);

		TextView courseInfoText = (TextView) headerView.findViewById(R.id.course_info);
		LinearLayout courseHomework = (LinearLayout) headerView.findViewById(R.id.course_homework);
		LinearLayout courseNotice = (LinearLayout) headerView.findViewById(R.id.course_notice);
		classChatLayout = (LinearLayout) headerView.findViewById(R.id.course_class_chat);
		classChatText = (TextView) headerView.findViewById(R.id.tv_class_chat);
		LinearLayout courseChapter = (LinearLayout) headerView.findViewById(R.id.course_catalog);
		LinearLayout courseExam = (LinearLayout) headerView.findViewById(R.id.course_exam);
		LinearLayout courseThesis = (LinearLayout) headerView.findViewById(R.id.course_thesis);
		LinearLayout courseManage = (LinearLayout) headerView.findViewById(R.id.course_manage);
		LinearLayout discussTeacher = (LinearLayout) headerView.findViewById(R.id.course_discuss_teacher);
		LinearLayout courseDatum = (LinearLayout) headerView.findViewById(R.id.course_datum);
		LinearLayout courseKnowledge = (LinearLayout) headerView.findViewById(R.id.course_knowledge);
		TextView addClass = (TextView) headerView.findViewById(R.id.add_class);
		TextView knowledgeEdit = (TextView) headerView.findViewById(R.id.knowledge_edit);

		noClassView = (TextView) headerView.findViewById(R.id.no_class);
		noClassView.setVisibility(View.GONE);


		// The span covers characters 8 up to 12 of this 14-character text, the four characters
		// 新建班级, so only that part of the tip opens the add-class page.
		SpannableString spannableString = new SpannableString("暂无班级，请点击新建班级创建");
		CreateClassSpan clazzSpan = new CreateClassSpan();
		spannableString.setSpan(clazzSpan, 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		noClassView.setText(spannableString);

		// LinkMovementMethod is what routes taps to the ClickableSpan; without it the span would
		// draw but never react.
		noClassView.setMovementMethod(LinkMovementMethod.getInstance());

		classCheckedText = (TextView) headerView.findViewById(R.id.class_checked);
		selectIcon = (ImageView) headerView.findViewById(R.id.iv_select);
		noClassTipView = (TextView) headerView.findViewById(R.id.no_class_tip);
		classListLayout = (LinearLayout) headerView.findViewById(R.id.class_list);
		classOneLayout = (RelativeLayout) headerView.findViewById(R.id.class_one);
		classTwoLayout = (RelativeLayout) headerView.findViewById(R.id.class_two);
		classThreeLayout = (RelativeLayout) headerView.findViewById(R.id.class_three);
		classFourLayout = (RelativeLayout) headerView.findViewById(R.id.class_four);
		lineView = headerView.findViewById(R.id.view_line);

		// Every view gets its own ClickHandler, but all of them dispatch on the view id, so a new
		// clickable view needs both a listener here and a matching branch in ClickHandler.
		courseInfoText.setOnClickListener(new ClickHandler());
		classChatLayout.setOnClickListener(new ClickHandler());
		courseHomework.setOnClickListener(new ClickHandler());
		courseNotice.setOnClickListener(new ClickHandler());
		courseChapter.setOnClickListener(new ClickHandler());
		courseExam.setOnClickListener(new ClickHandler());
		courseManage.setOnClickListener(new ClickHandler());
		discussTeacher.setOnClickListener(new ClickHandler());
		courseDatum.setOnClickListener(new ClickHandler());
		courseThesis.setOnClickListener(new ClickHandler());
		knowledgeEdit.setOnClickListener(new ClickHandler());
		courseKnowledge.setOnClickListener(new ClickHandler());
		addClass.setOnClickListener(new ClickHandler());
		noClassTipView.setOnClickListener(new ClickHandler());
		classOneLayout.setOnClickListener(new ClickHandler());
		classTwoLayout.setOnClickListener(new ClickHandler());
		classThreeLayout.setOnClickListener(new ClickHandler());
		classFourLayout.setOnClickListener(new ClickHandler());


		// Registered here and unregistered in onDestroy; while the fragment lives, each new chat
		// message produces a notification.
		EMChatManager.getInstance().registerEventListener(eventListener);
		initViews(view);

		// The class list and the whole header stay hidden until the course load decides which
		// parts to show.
		classListLayout.setVisibility(View.GONE);
		headerView.setVisibility(View.GONE);
		return view;
	}

	/**
	 * Link style for the no-class tip. A tap opens the add-class web page for the course in
	 * CourseSession.currentCourse, not the course field.
	 */
	class CreateClassSpan extends ClickableSpan implements View.OnClickListener {


		@Override
		public void onClick(View v) {
			FanyaRouter router = FanyaRouter.getInstance();
			String url = String.format(ApiUrls.getAddClassUrl(),
					CourseSession.currentCourse.id);
			router.openWebPage(getActivity(), "", 2, url);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Draws the link text in an opaque blue without an underline instead of the default
			// link look.
			ds.setColor(Color.parseColor("#FF0099ff"));
			ds.setUnderlineText(false);
		}
	}

	/**
	 * Wires the title bar, list, loading and reload views, and builds the class popup. It must run
	 * after the header is inflated, since it adds headerView to the list.
	 */
	private void initViews(View view) {
		parentView = view.findViewById(R.id.parentView);
		titleBar = findView(view, R.id.viewTitleBar);
		titleBar.setOnClickListener(new ClickHandler());
		titleBar.setBackgroundResource(R.drawable.bg_shape_gradient);

		bgTransparentView = view.findViewById(R.id.bg_transparent);

		leftButton = (Button) view.findViewById(R.id.btnLeft);
		leftButton.setOnClickListener(new ClickHandler());

		titleText = (TextView) view.findViewById(R.id.tvTitle);
		titleText.setText(course.name);

		rightButton = (Button) view.findViewById(R.id.btnRight);
		rightButton.setOnClickListener(new ClickHandler());

		// Puts the home_menu_left drawable on the right side of the right button. The button stays
		// hidden until a course that is not archived has loaded.
		Drawable leftDrawable = getResources().getDrawable(
				R.drawable.home_menu_left);

		rightButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
				leftDrawable, null);
		rightButton.setVisibility(View.GONE);

		rightButton2 = (Button) view.findViewById(R.id.btnRight2);
		rightButton2.setOnClickListener(new ClickHandler());
		rightButton2.setVisibility(View.GONE);

		listView = (SwipeListView) view.findViewById(R.id.listView);
		// Swipe mode lets class rows slide open to reveal their edit and archive actions;
		// pull-to-refresh is turned off.
		listView.setMode(SwipeListView.MODE_SWIPE);
		listView.setRefreshEnabled(false);
		// The header is added before setAdapter, which ListView on older Android versions
		// requires.
		listView.addHeaderView(headerView);
		footerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listView.setSelection(0);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});

		knowledgeList = new ArrayList<>();

		clazzAdapter = new ClazzAdapter(clazzList);

		// The list starts on the class adapter; refreshChapters later swaps in the chapter
		// adapter.
		listView.setAdapter(clazzAdapter);

		loadingView = view.findViewById(R.id.viewLoading);
		// The loading view shows from the start, and each load result hides it again.
		loadingView.setVisibility(View.VISIBLE);


		quitTipView = (TextView) view.findViewById(R.id.quit_tip);
		quitTipView.setVisibility(View.GONE);

		reloadView = view.findViewById(R.id.viewReload);
		reloadView.setVisibility(View.GONE);
		reloadView.setOnClickListener(new ClickHandler());

		// The popup is built eagerly; showClazzPopup rebuilds it only if it is null.
		initClazzPopup();

	}

	private View loadingView;

	/**
	 * Destroys the loader first to force a new background load, because initLoader with an id that
	 * still has a loader hands back that loader's earlier result. This runs from onResume, from
	 * the reload view, and after a RESULT_OK for CourseApi.REQUEST_CODE.
	 */
	private void loadCourse() {
		getLoaderManager().destroyLoader(LOADER_ID_CLAZZ_DETAIL);
		Bundle bundle = new Bundle();
		bundle.putString("apiUrl", ApiUrls.getCourseUrl("", ""));
		getLoaderManager()
				.initLoader(LOADER_ID_CLAZZ_DETAIL, bundle, new CourseDetailCallbacks());
	}

	/**
	 * Runs off the main thread. A null course from CourseApi becomes status 0; any other course
	 * becomes status 1 with the course as the result data.
	 */
	private class CourseLoadingListener implements DataLoader.OnLoadingListener {
		@Override
		public void onLoadingInBackground(DataLoader loader, Result result) {
			Course loadedCourse = CourseApi.loadCourseDetail(activity, course);
			if (loadedCourse == null) {
				result.setStatus(0);
			} else {
				result.setStatus(1);
				result.setData(loadedCourse);
			}
		}
	}

	/**
	 * Creates the DataLoader that runs CourseLoadingListener and passes its result to
	 * onCourseLoaded on the main thread.
	 */
	private class CourseDetailCallbacks implements
			LoaderManager.LoaderCallbacks {

		@Override
		public void onLoadFinished(Loader loader, Object data) {
			onCourseLoaded((Loader<Result>) loader, (Result) data);
		}

		@Override
		public Loader<Result> onCreateLoader(int id, Bundle args) {
			DataLoader loader = new DataLoader(activity, args);
			loader.setOnLoadingListener(new CourseLoadingListener());
			return loader;
		}

		public void onCourseLoaded(Loader<Result> loader, Result result) {
			// The loader is destroyed as soon as its result is used, so the next loadCourse always
			// builds a fresh one.
			getLoaderManager().destroyLoader(loader.getId());

			// On failure the loading view gives way to the reload view, and tapping that starts
			// loadCourse again.
			if (result.getStatus() == 0) {
				loadingView.setVisibility(View.GONE);
				reloadView.setVisibility(View.VISIBLE);
				ToastUtil.show(activity, "请求班级列表出错");
			} else {
				// The loaded course replaces the fragment's field and becomes
				// CourseSession.currentCourse, which the click handlers, the chat info and other
				// screens read.
				Course course = (Course) result.getData();
				TeacherCourseDetailFragment.this.course = course;

				CourseSession.currentCourse = course;
				if (CourseSession.currentCourse != null) {

					titleText.setText(CourseSession.currentCourse.name);

					// A course whose isfiled equals 1 shows only the quit tip; the header with all
					// its actions, the menu button and the no-class tip stay hidden.
					if (CourseSession.currentCourse.isfiled == 1) {
						noClassTipView.setVisibility(View.GONE);
						quitTipView.setVisibility(View.VISIBLE);
						noClassView.setVisibility(View.GONE);
						rightButton.setVisibility(View.GONE);
						loadingView.setVisibility(View.GONE);
						headerView.setVisibility(View.GONE);
					} else {

						String imageUrl = CourseSession.currentCourse.imageurl;

						if (imageUrl != null) {
							imageUrl = imageUrl.replace("{WIDTH}", "640").replace("{HEIGHT}", "280").replace("origin", "270_160c");
						}

						courseImageView.loadImage(imageUrl, R.drawable.default_course);


						// With no classes, currentClazz is set to an empty Clazz rather than left
						// null. The class chat entry is hidden, the no-class tip with its add link
						// is shown, and clazzList is emptied so the list shows no rows.
						if (CourseSession.currentCourse.clazzList == null || CourseSession.currentCourse.clazzList.size() == 0) {
							CourseSession.currentClazz = new Clazz();
							noClassTipView.setVisibility(View.GONE);
							classChatLayout.setVisibility(View.GONE);
							rightButton.setVisibility(View.VISIBLE);

							loadingView.setVisibility(View.GONE);
							headerView.setVisibility(View.VISIBLE);
							noClassView.setVisibility(View.VISIBLE);
							quitTipView.setVisibility(View.GONE);
							clazzList.clear();
							clazzAdapter.notifyDataSetChanged();
						} else {
							// The selected class stays current; without one the first class becomes
							// the default. Its id is written to the shared selectedClazzId so that
							// CourseKnowledgeFragment starts from the same class.
							CourseSession.currentClazz = CourseSession.currentCourse.clazzList.get(0);
							// The loop has no break, so if several classes match, the last one
							// wins. A null or unknown selectedClazzId matches nothing and leaves
							// the first class selected.
							for (Clazz clazz : CourseSession.currentCourse.clazzList) {
								if (clazz.id.equals(CourseKnowledgeFragment.selectedClazzId)) {
									CourseSession.currentClazz = clazz;
								}
							}
							CourseKnowledgeFragment.selectedClazzId = CourseSession.currentClazz.id;

							noClassTipView.setVisibility(View.GONE);
							classChatLayout.setVisibility(View.VISIBLE);
							// Copies the course's classes into clazzList, which both the list rows
							// and the chat shortcuts read.
							loadClazzList();
							rightButton.setVisibility(View.VISIBLE);

							loadingView.setVisibility(View.GONE);
							headerView.setVisibility(View.VISIBLE);
							noClassView.setVisibility(View.GONE);
							quitTipView.setVisibility(View.GONE);
						}


					}
				}


			}
		}

		@Override
		public void onLoaderReset(Loader loader) {
		}
	}

	@Override
	public void openKnowledge(Knowledge knowledge) {
		// openKnowledge and openKnowledgeDetail open the same web page, built from the current
		// course id and the tapped knowledge id.
		FanyaRouter router = FanyaRouter.getInstance();
		String url = String.format(ApiUrls.getKnowledgeUrl(), CourseSession.currentCourse.id,
				knowledge.id);
		router.openWebPage(getActivity(), "", 2, url);
	}

	@Override
	public void openKnowledgeDetail(Knowledge knowledge) {
		FanyaRouter router = FanyaRouter.getInstance();
		String url = String.format(ApiUrls.getKnowledgeUrl(), CourseSession.currentCourse.id,
				knowledge.id);
		router.openWebPage(getActivity(), "", 2, url);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK for CourseApi.REQUEST_CODE reloads here; onResume starts another load
		// on return in any case.
		if (requestCode == CourseApi.REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				loadCourse();
			}
		}
	}

	final void openAddClass() {
		FanyaRouter router = FanyaRouter.getInstance();
		String url = String.format(ApiUrls.getAddClassUrl(),
				CourseSession.currentCourse.id);
		router.openWebPage(getActivity(), "", 2, url);
	}


	private void toggleClassList() {

		// Each row adds 48dp, plus one pixel for each row after the first: two classes give
		// dp2px(96)+1 and three give dp2px(144)+2. Any other count, including zero or more than
		// four, uses the four-row height dp2px(192)+3. At a density of 2, three classes give 288+2
		// = 290px.
		int height = 0;
		if (clazzList.size() == 1) {
			height = DisplayUtil.dp2px(activity, 48);
		} else if (clazzList.size() == 2) {
			height = DisplayUtil.dp2px(activity, 96) + 1;
		} else if (clazzList.size() == 3) {
			height = DisplayUtil.dp2px(activity, 144) + 2;
		} else {
			height = DisplayUtil.dp2px(activity, 192) + 3;
		}
		// The current visibility picks the direction, and both directions animate over 300 ms.
		if (classListLayout.getVisibility() == View.GONE) {
			expandClassList(height, 300);
		} else {
			collapseClassList(height, 300);
		}


	}

	/**
	 * Animates the list height from height down to 0. At the end the height goes back to
	 * WRAP_CONTENT and the view is hidden, so the next expand starts from a normal layout. The
	 * LayoutParams cast needs classListLayout's parent to be a LinearLayout.
	 */
	private void collapseClassList(int height, int time) {
		ValueAnimator valueAnimator = ValueAnimator.ofInt(height, 0);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()

										{
											@Override
											public void onAnimationUpdate(ValueAnimator animation) {
												//动态或者LinearLayout的高度，或者设置params属性，其父布局是相对布局就设置Relalive...Params
												int height = (int) animation.getAnimatedValue();
												LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) classListLayout.getLayoutParams();
												params.height = height;
												classListLayout.setLayoutParams(params);
											}
										}

		);
		valueAnimator.setDuration(time);
		valueAnimator.setTarget(classListLayout);
		valueAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) classListLayout.getLayoutParams();
				lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				classListLayout.setLayoutParams(lp);
				classListLayout.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		valueAnimator.start();
	}


	/**
	 * Animates the height from 0 up to height. The view is made visible when the animation starts
	 * so the growth can be seen, and at the end the height returns to WRAP_CONTENT so the rows
	 * size themselves.
	 */
	private void expandClassList(int height, int time) {
		ValueAnimator valueAnimator = ValueAnimator.ofInt(0, height);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				//动态或者LinearLayout的高度，或者设置params属性，其父布局是相对布局就设置Relalive...Params
				int height = (int) animation.getAnimatedValue();
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) classListLayout.getLayoutParams();
				params.height = height;
				classListLayout.setLayoutParams(params);
			}
		});
		valueAnimator.setDuration(time);
		valueAnimator.setTarget(classListLayout);
		valueAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {


				classListLayout.setVisibility(View.VISIBLE);

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) classListLayout.getLayoutParams();
				lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				classListLayout.setLayoutParams(lp);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		valueAnimator.start();
	}

	/**
	 * Combines the class's chat, discussion and class ids with the id, name, teacher factor and
	 * image of CourseSession.currentCourse, and always marks the user as teacher; currentCourse
	 * must be set before this is called.
	 */
	private ChatCourseInfo buildChatInfo(Clazz clazz) {
		ChatCourseInfo chatInfo = new ChatCourseInfo();
		chatInfo.setBbsid(clazz.bbsid);
		chatInfo.setChatid(clazz.chatid);
		chatInfo.setIsTeacher(true);
		chatInfo.setClassid(clazz.id);
		chatInfo.setCourseid(CourseSession.currentCourse.id);
		chatInfo.setCoursename(CourseSession.currentCourse.name);
		chatInfo.setTeacherfactor(CourseSession.currentCourse.teacherfactor);
		chatInfo.setImageUrl(CourseSession.currentCourse.imageurl);
		return chatInfo;
	}


	/**
	 * Rows for the class list, drawn from the list passed in, which here is the fragment's own
	 * clazzList. getItemId returns 0 for every row.
	 */
	class ClazzAdapter extends BaseAdapter {

		private List<Clazz> clazzes;

		public ClazzAdapter(List<Clazz> clazzes) {
			this.clazzes = clazzes;
		}

		@Override
		public int getCount() {
			return clazzes.size();
		}

		@Override
		public Object getItem(int position) {
			return clazzes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views are recycled, so the texts and both click listeners are set again on every
			// call and point at the class now at this position.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.clazz_list_item, null);
			}

			final Clazz clazz = clazzes.get(position);
			TextView clazzName = (TextView) convertView.findViewById(R.id.clazz_name);
			clazzName.setText(clazz.name);

			TextView classNum = (TextView) convertView.findViewById(R.id.class_num);

			classNum.setText("成员：" + clazz.studentcount);

			// The delete action asks for confirmation and then archives the class; the edit action
			// opens the class edit page.
			TextView deleteText = (TextView) convertView.findViewById(R.id.tvDelete);
			deleteText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmArchive(clazz);
				}
			});

			TextView editText = (TextView) convertView.findViewById(R.id.tvEdit);
			editText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openClazzEdit(clazz);
				}
			});
			return convertView;
		}
	}

	/**
	 * 班级编辑
	 */
	private void openClazzEdit(Clazz clazz) {
		// Closes any swiped-open row before leaving. The URL takes the fragment's course id and
		// the class id, in that order.
		listView.closeOpenedItems();

		FanyaRouter router = FanyaRouter.getInstance();
		String url = String.format(ApiUrls.getEditClazzUrl(), course.id, clazz.id);
		router.openWebPage(activity, "", 2, url);
	}

	final void sendClazzNotice() {
		// The notice URL carries "courseId" joined to the current course id. The request runs on a
		// new thread, and the success or failure toast is posted back with runOnUiThread because a
		// toast has to be shown from the main thread.
		final String url = MobileConfig.getNoticeUrl(activity,
				"1", 10, "",
				"courseId" + CourseSession.currentCourse.id, 1, 10);
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean isSuccess = Utils.classChatNoticeCreate("", userInfo, url, course,
						clazzList, CourseSession.currentCourse.teacherfactor);
				final String result;
				if (isSuccess) {
					result = "发布通知：" + GlobalConstants.ExecuteResult.SUCCESS;
				} else {
					result = "发布通知：" + GlobalConstants.ExecuteResult.FAIL;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtil.show(activity, result);
					}
				});
			}
		}).start();
	}

	public void openCreateHomework(ArrayList<Clazz> clazzList, String courseId) {
		// The extras travel inside a Bundle stored under "args": the class list as a Serializable,
		// the course id, and mFrom set to 1.
		Intent intent = new Intent(activity, CreateHomeWorkActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("clazzList", clazzList);
		bundle.putString("courseid", courseId);
		bundle.putInt("mFrom", 1);
		intent.putExtra("args", bundle);
		activity.startActivity(intent);
	}

	private void showOperationMenu(View parentView) {
		// The tapped position is ignored, so each menu item opens the course settings screen with
		// this fragment's course.
		MenuPopup menu = new MenuPopup(activity);
		menu.setItems(R.array.course_popupwindow);
		menu.setOnItemClickListener(new MenuPopup.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// 设置
				Intent intent = new Intent(TeacherCourseDetailFragment.this.activity,
						TeacherCourseSettingActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("course", TeacherCourseDetailFragment.this.course);
				intent.putExtra("args", bundle);
				TeacherCourseDetailFragment.this.startActivity(intent);
			}
		});
		menu.show(parentView);
	}

	private void showClazzPopup(View parentView) {
		// Shows the popup full screen and registers it with PopupManager. The null check covers a
		// popup that was never built.
		if (clazzPopupWindow == null) {
			initClazzPopup();
		}
		clazzPopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
		PopupManager.getInstance().add(clazzPopupWindow);
	}

	private void initClazzPopup() {
		// The four text views hold the rows for up to four classes, and ClickHandler handles their
		// taps by view id.
		View view = LayoutInflater.from(activity).inflate(R.layout.clazz_popwindow_view, null);
		classOneText = (TextView) view.findViewById(R.id.tv_class_one);
		classTwoText = (TextView) view.findViewById(R.id.tv_class_two);
		classThreeText = (TextView) view.findViewById(R.id.tv_class_three);
		classFourText = (TextView) view.findViewById(R.id.tv_class_four);

		classTwoContainer = (LinearLayout) view.findViewById(R.id.ll_class_two);
		classThreeContainer = (LinearLayout) view.findViewById(R.id.ll_class_three);
		classFourContainer = (LinearLayout) view.findViewById(R.id.ll_class_four);

		classOneText.setOnClickListener(new ClickHandler());
		classTwoText.setOnClickListener(new ClickHandler());
		classThreeText.setOnClickListener(new ClickHandler());
		classFourText.setOnClickListener(new ClickHandler());

		View popupCancel = view.findViewById(R.id.rlpop);
		popupCancel.setOnClickListener(new ClickHandler());

		// The popup fills the screen with a transparent background and takes focus, so the back
		// key can dismiss it; a tap on the rlpop area dismisses it through ClickHandler.
		clazzPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		clazzPopupWindow.setOutsideTouchable(true);
		clazzPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		clazzPopupWindow.setFocusable(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pops the back stack only when needsBackPop was set, and only if there is an entry to
		// pop.
		if (needsBackPop) {
			FragmentManager fm = getFragmentManager();
			if (fm.getBackStackEntryCount() > 0) {
				fm.popBackStack();
			}
		}
		needsBackPop = false;

		// If another screen changed CourseKnowledgeFragment.selectedClazzId, the matching class
		// from the current course becomes currentClazz again; with no match the old class stays.
		// The checked-class label is refreshed only when the current class has an id.
		if (CourseSession.currentClazz != null) {
			if (CourseSession.currentClazz.id != null) {
				if (!(CourseSession.currentClazz.id.equals(CourseKnowledgeFragment.selectedClazzId))) {

					if (CourseSession.currentCourse.clazzList != null) {
						for (Clazz clazz : CourseSession.currentCourse.clazzList) {
							if (clazz.id.equals(CourseKnowledgeFragment.selectedClazzId)) {
								CourseSession.currentClazz = clazz;
							}
						}
					}
				}
				classCheckedText.setText(CourseSession.currentClazz.name);
			}
		}


		// The course is reloaded on every resume, including the first, and that is what starts the
		// initial load.
		loadCourse();
	}

	@Override
	public void goBack() {
		// Pops this page off the back stack when there is an entry; otherwise it finishes the
		// hosting activity.
		FragmentManager fm = getFragmentManager();
		if (fm.getBackStackEntryCount() > 0) {
			fm.popBackStack();
		} else {
			activity.finish();
		}
	}

	@Override
	public void onDestroy() {
		// Clears the shared session and the selected class id so a later course page does not
		// start with this page's selection, then drops the static instance and the chat listener.
		CourseSession.currentCourse = null;
		CourseSession.currentClazz = null;
		CourseKnowledgeFragment.selectedClazzId = null;
		TeacherCourseDetailFragment.instance = null;
		EMChatManager.getInstance().unregisterEventListener(eventListener);
		super.onDestroy();
	}

	/**
	 * Dispatches every click registered in this fragment by the view's id.
	 */
	final class ClickHandler implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.viewTitleBar) {
				if (listView != null) {
					listView.setSelection(0);
				}
			} else if (id == R.id.btnLeft) {
				goBack();
			} else if (id == R.id.viewReload) {
				reloadView.setVisibility(View.GONE);
				loadCourse();
			} else if (id == R.id.btnRight) {
				showOperationMenu(v);
			} else if (id == R.id.to_top) {
				if (listView != null) {
					listView.setSelection(0);
				}
			} else if (id == R.id.course_homework) {
				FanyaRouter router = FanyaRouter.getInstance();
				String url = String.format(ApiUrls.getHomeworkUrl(),
						CourseSession.currentCourse.id);
				router.openWebPage(activity, "", 2, url);
			} else if (id == R.id.course_datum) {
				FanyaRouter router = FanyaRouter.getInstance();
				String url = String.format(ApiUrls.getDatumUrl(), CourseSession.currentCourse.id);
				router.openWebPage(activity, "", 2, url);
			} else if (id == R.id.course_exam) {
				FanyaRouter router = FanyaRouter.getInstance();
				String url = String.format(ApiUrls.getExamUrl(), CourseSession.currentCourse.id);
				router.openWebPage(activity, "已发放", 2, url);
			} else if (id == R.id.course_thesis) {
				FanyaRouter router = FanyaRouter.getInstance();

				// The thesis page takes the class id saved in FanyaPrefs rather than currentClazz,
				// along with the user's id.
				String puid = userInfo.getId();
				String clazzId = FanyaPrefs.getClazzId(activity);
				String url = String.format(ApiUrls.getThesisUrl(), CourseSession.currentCourse.id, "", clazzId, puid);

				router.openWebPage(activity, "", 2, url);
			} else if (id == R.id.course_catalog) {
				Intent mIntent = new Intent(activity,
						TeachLessonListActivity.class);
				Bundle mBundle = new Bundle();
				// The catalog screen receives CourseSession.currentCourse as a Parcelable inside
				// the "args" bundle.
				mBundle.putParcelable("course", CourseSession.currentCourse);
				mIntent.putExtra("args", mBundle);
				activity.startActivity(mIntent);
			} else if (id == R.id.course_notice) {
				// Notices and discussions need at least one class; with none, a toast asks the
				// teacher to add students first.
				if (!(CourseSession.currentCourse.clazzList == null || CourseSession.currentCourse.clazzList.size() == 0)) {
					sendClazzNotice();
				} else {
					ToastUtil.show(activity, "请先添加学生");
				}
			} else if (id == R.id.course_manage) {
				FanyaRouter router = FanyaRouter.getInstance();
				String url = String.format(ApiUrls.getCourseManageUrl(), CourseSession.currentCourse.id);
				router.openWebPage(activity, "", 2, url);
			} else if (id == R.id.course_info) {
				FanyaRouter router = FanyaRouter.getInstance();
				String url = String.format(ApiUrls.getCourseManageUrl(), CourseSession.currentCourse.id);
				// When a host (fragmentHost, from BaseFragment) is present, the course info page
				// opens as a web fragment inside it; otherwise it opens as a separate web page.
				if (fragmentHost != null) {
					Fragment detailFragment = router.createWebFragment("", 2, url);
					fragmentHost.showFragment(detailFragment);
				} else {
					router.openWebPage(activity, "", 2, url);
				}

			} else if (id == R.id.course_discuss_teacher) {
				if (!(CourseSession.currentCourse.clazzList == null || CourseSession.currentCourse.clazzList.size() == 0)) {
					// The discussion opened is the current class's bbsid.
					FanyaRouter.getInstance().openDiscussion(activity, CourseSession.currentClazz.bbsid);
				} else {
					ToastUtil.show(activity, "请先添加学生");
				}
			} else if (id == R.id.course_class_chat) {


				// With one class its chat opens directly; with more than one the popup lets the
				// teacher pick; with none nothing happens. An empty chatid opens
				// LargeCourseMessageActivity, otherwise CourseChatActivity is started and also
				// receives the chat id as imGroupName.
				if (clazzList != null && clazzList.size() == 1) {
					Clazz clazz = clazzList.get(0);
					if (StringUtil.isEmpty(clazz.chatid)) {
						Intent intent = new Intent(activity, LargeCourseMessageActivity.class);
						intent.putExtra("chatCourseInfo", buildChatInfo(clazz));
						activity.startActivity(intent);
					} else {
						Intent intent = new Intent(activity, CourseChatActivity.class);
						ChatCourseInfo info = buildChatInfo(clazz);
						intent.putExtra("chatCourseInfo", info);
						intent.putExtra("imGroupName", info.getChatid());
						activity.startActivity(intent);
					}
				} else if (clazzList != null && clazzList.size() > 1) {
					showClazzPopup(v);
				}
			} else if (id == R.id.rl_class) {
				showClazzPopup(v);

			} else if (id == R.id.no_class_tip) {
				FanyaRouter router = FanyaRouter.getInstance();

				String url = String.format(ApiUrls.getCourseManageUrl(),
						CourseSession.currentCourse.id);
				router.openWebPage(activity, "", 2, url);
			} else if (id == R.id.class_one || id == R.id.tv_class_one) {
				// Popup row n opens the chat of the class at index n-1 if that many classes exist;
				// the popup is dismissed first in every case.
				clazzPopupWindow.dismiss();

				if (clazzList != null && clazzList.size() > 0) {
					Clazz clazz = clazzList.get(0);

					if (StringUtil.isEmpty(clazz.chatid)) {
						Intent intent = new Intent(activity, LargeCourseMessageActivity.class);
						intent.putExtra("chatCourseInfo", buildChatInfo(clazz));
						activity.startActivity(intent);
					} else {
						Intent intent = new Intent(activity, CourseChatActivity.class);
						ChatCourseInfo info = buildChatInfo(clazz);
						intent.putExtra("chatCourseInfo", info);
						intent.putExtra("imGroupName", info.getChatid());
						activity.startActivity(intent);
					}
				}
			} else if (id == R.id.class_two || id == R.id.tv_class_two) {
				clazzPopupWindow.dismiss();

				if (clazzList != null && clazzList.size() > 1) {
					Clazz clazz = clazzList.get(1);

					if (StringUtil.isEmpty(clazz.chatid)) {
						Intent intent = new Intent(activity, LargeCourseMessageActivity.class);
						intent.putExtra("chatCourseInfo", buildChatInfo(clazz));
						activity.startActivity(intent);
					} else {
						Intent intent = new Intent(activity, CourseChatActivity.class);
						ChatCourseInfo info = buildChatInfo(clazz);
						intent.putExtra("chatCourseInfo", info);
						intent.putExtra("imGroupName", info.getChatid());
						activity.startActivity(intent);
					}
				}
			} else if (id == R.id.class_three || id == R.id.tv_class_three) {
				clazzPopupWindow.dismiss();

				if (clazzList != null && clazzList.size() > 2) {
					Clazz clazz = clazzList.get(2);

					if (StringUtil.isEmpty(clazz.chatid)) {
						Intent intent = new Intent(activity, LargeCourseMessageActivity.class);
						intent.putExtra("chatCourseInfo", buildChatInfo(clazz));
						activity.startActivity(intent);
					} else {
						Intent intent = new Intent(activity, CourseChatActivity.class);
						ChatCourseInfo info = buildChatInfo(clazz);
						intent.putExtra("chatCourseInfo", info);
						intent.putExtra("imGroupName", info.getChatid());
						activity.startActivity(intent);
					}
				}
			} else if (id == R.id.class_four || id == R.id.tv_class_four) {
				clazzPopupWindow.dismiss();
				// The fourth row opens the fourth class's chat only when there are exactly four
				// classes. With any other count it opens TeachClazzListActivity with the whole
				// list instead.
				if (clazzList != null && clazzList.size() == 4) {
					Clazz clazz = clazzList.get(3);

					if (StringUtil.isEmpty(clazz.chatid)) {
						Intent intent = new Intent(activity, LargeCourseMessageActivity.class);
						intent.putExtra("chatCourseInfo", buildChatInfo(clazz));
						activity.startActivity(intent);
					} else {
						Intent intent = new Intent(activity, CourseChatActivity.class);
						ChatCourseInfo info = buildChatInfo(clazz);
						intent.putExtra("chatCourseInfo", info);
						intent.putExtra("imGroupName", info.getChatid());
						activity.startActivity(intent);
					}
				} else {
					Intent intent = new Intent(activity, TeachClazzListActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putParcelableArrayList("clazzList", clazzList);
					intent.putExtra("args", mBundle);
					activity.startActivity(intent);
				}
			} else if (id == R.id.rlpop) {
				clazzPopupWindow.dismiss();
			} else if (id == R.id.knowledge_edit) {
				// Marks the chapters as possibly changed before opening the editor; reloadChapters
				// clears the mark.
				knowledgeChanged = true;
				FanyaRouter router = FanyaRouter.getInstance();
				String url = String.format(ApiUrls.getKnowledgeEditUrl(), CourseSession.currentCourse.id);
				router.openWebPage(getActivity(), "编辑课程", 2, url);
			} else if (id == R.id.add_class) {
				openAddClass();
			} else if (id == R.id.course_knowledge) {
				// Inside a host, the knowledge page opens as a fragment; otherwise
				// TeacherCourseKnowledgeActivity opens with the course as a Parcelable extra.
				if (fragmentHost != null) {
					CourseKnowledgeFragment knowledgeFragment = CourseKnowledgeFragment.newInstance(course);
					fragmentHost.showFragment(knowledgeFragment);
				} else {
					Intent intent = new Intent(activity,
							TeacherCourseKnowledgeActivity.class);
					intent.putExtra("course", (Parcelable) course);
					startActivity(intent);
				}
			}
		}
	}


	final void loadClazzList() {
		// Refills the list in place so the adapter keeps its reference. If the course or its class
		// list is null, the list stays empty and the adapter is not notified.
		clazzList.clear();
		if (CourseSession.currentCourse != null && CourseSession.currentCourse.clazzList != null) {
			for (Clazz clazz : CourseSession.currentCourse.clazzList) {
				clazzList.add(clazz);
			}

			clazzAdapter.notifyDataSetChanged();
		}

	}

	private static void sortClazzList(ArrayList<Clazz> list) {
		// Sorts by order from highest to lowest: orders 1, 3, 2 come out as 3, 2, 1, because the
		// comparator returns the second order minus the first.
		Collections.sort(list, new Compator());
	}

	/**
	 * 比较器类
	 */
	private static class Compator implements Comparator<Clazz> {
		@Override
		public int compare(Clazz object1, Clazz object2) {
			return object2.order - object1.order;
		}
	}


	private void reloadChapters() {
		// Clears the change mark, recreates the chapter loader so a fresh fetch runs, and shows
		// the loading view until handleChapterResult hides it.
		knowledgeChanged = false;
		getLoaderManager().destroyLoader(LOADER_ID_CHAPTERS);
		Bundle args = new Bundle();
		args.putString("apiUrl", String.format(ApiUrls.getChapterListUrl(), "", "", ""));
		getLoaderManager().initLoader(LOADER_ID_CHAPTERS, args, new ChapterCallbacks());
		loadingView.setVisibility(View.VISIBLE);

	}

	private void handleChapterResult(final Result result) {
		// Hides the loading view and drops the loader before looking at the result. A null result
		// leaves the page unchanged, and missing data shows the reload view.
		loadingView.setVisibility(View.GONE);
		getLoaderManager().destroyLoader(LOADER_ID_CHAPTERS);
		if (result == null) {
			return;
		}
		if (result.getData() == null) {
			reloadView.setVisibility(View.VISIBLE);
		} else {
			LoadStatus loadData = (LoadStatus) result
					.getData();
			if (!loadData.success) {
				// The error toast is shown only while the fragment is attached, since
				// getActivity() is null otherwise.
				if (isAdded()) {
					Toast.makeText(getActivity(), R.string.error_data,
							Toast.LENGTH_LONG).show();
				}
			} else {
				reloadView.setVisibility(View.GONE);
				refreshChapters();
			}
		}
	}


	private void refreshChapters() {
		// Both the class and the course must be set. The first call creates ChapterAdapter and
		// puts it on the list in place of the class adapter, so from then on the list shows
		// chapters with selectedKnowledgeId highlighted.
		if (CourseSession.currentClazz == null || CourseSession.currentCourse == null) {
			return;
		}
		if (chapterAdapter == null) {
			chapterAdapter = new ChapterAdapter(getActivity(), knowledgeList);
			chapterAdapter.setOnKnowledgeClickListener(this);
			listView.setAdapter(chapterAdapter);
		}

		knowledgeList.clear();
		knowledgeList.addAll(CourseSession.currentCourse.chapterList);
		chapterAdapter.setSelectedId(selectedKnowledgeId);
		chapterAdapter.notifyDataSetChanged();
	}

	private void confirmArchive(final Clazz clazz) {
		// Archiving runs only from the positive button; cancelling just closes the dialog.
		CustomDialog dialog = new CustomDialog(activity);
		dialog.setMessage("归档后此班级学生将无法学习课程，确认归档？")
				.setPositiveButton(R.string.dialog_confirm_button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteClazz(clazz);
					}
				})
				.setNegativeButton(R.string.dialog_cancel_button, null);
		dialog.show();
	}

	private void deleteClazz(Clazz clazz) {
		// Closes the swiped row and remembers the class for the callback. It then posts courseId,
		// classId and isfiled=1 as request parameters, destroying the previous archive loader
		// first so that every confirmation sends a new request.
		listView.closeOpenedItems();
		selectedClazz = clazz;
		getLoaderManager().destroyLoader(LOADER_ID_DELETE_CLAZZ);
		Bundle args = new Bundle();
		args.putString("apiUrl", ApiUrls.getArchiveClazzUrl());
		List<NameValuePair> parameters = new ArrayList<>();
		parameters.add(new BasicNameValuePair("courseId", course.id));
		parameters.add(new BasicNameValuePair("classId", clazz.id));
		parameters.add(new BasicNameValuePair("isfiled", "1"));

		args.putSerializable("parameters", (Serializable) parameters);
		getLoaderManager().initLoader(LOADER_ID_DELETE_CLAZZ, args, new ClazzDeleteCallbacks());
		loadingView.setVisibility(View.VISIBLE);
	}

	private class ResultJsonParser implements DataLoader.OnCompleteListener {
		@Override
		public void onCompleteInBackground(int loaderId, Result result) {
			String data = result.getRawData();
			if (!StringUtil.isBlank(data)) {
				JSONObject json;
				try {
					json = new JSONObject(data);
					boolean status = json.optBoolean("status");
					String msg = json.optString("msg");
					if (status) {
						result.setStatus(1);
					}
					result.setMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private class ChapterLoadingListener implements DataLoader.OnLoadingListener {
		@Override
		public void onLoadingInBackground(DataLoader loader, Result result) {
			LoadStatus loaderData = new LoadStatus();
			Clazz clazz = CourseApi.loadClazzDetail(getActivity(), CourseSession.currentClazz.id);
			if (clazz != null) {
				CourseSession.currentClazz = clazz;
				loaderData.success = true;
				CourseSession.currentCourse.chapterList = CourseSession.currentClazz.course.chapterList;
				result.setData(loaderData);
			} else {
				result.setData(loaderData);
			}
		}
	}

	private class ClazzDeleteCallbacks implements LoaderManager.LoaderCallbacks {

		@Override
		public Loader<Result> onCreateLoader(int loaderId, Bundle args) {
			DataLoader loader = new DataLoader(activity, args);
			loader.setOnCompleteListener(new ResultJsonParser());
			return loader;
		}

		@Override
		public void onLoadFinished(Loader loader, Object data) {
			onDeleteFinished((Loader<Result>) loader, (Result) data);
		}

		/**
		 * Only status 1 removes the remembered class from the list; on failure the row stays and
		 * no message is shown.
		 */
		public void onDeleteFinished(Loader<Result> loader, Result result) {
			loadingView.setVisibility(View.GONE);
			if (result.getStatus() == 1) {
				clazzList.remove(selectedClazz);
				clazzAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onLoaderReset(Loader loader) {
		}
	}

	private class ChapterCallbacks implements LoaderManager.LoaderCallbacks {

		/**
		 * Builds the DataLoader that runs ChapterLoadingListener and hands its result to
		 * handleChapterResult.
		 */
		@Override
		public Loader<Result> onCreateLoader(int id, Bundle args) {
			DataLoader loader = new DataLoader(activity, args);
			loader.setOnLoadingListener(new ChapterLoadingListener());
			return loader;
		}

		@Override
		public void onLoadFinished(Loader loader, Object data) {
			onChapterResult((Loader<Result>) loader, (Result) data);
		}

		@Override
		public void onLoaderReset(Loader loader) {
		}

		public void onChapterResult(Loader<Result> loader, Result result) {
			handleChapterResult(result);
		}
	}

	@Override
	public void onPageShown() {
		super.onPageShown();
		if (CourseSession.currentClazz != null) {
			if (CourseSession.currentClazz.id != null && !(CourseSession.currentClazz.id.equals(CourseKnowledgeFragment.selectedClazzId))) {
				if (CourseSession.currentCourse.clazzList != null) {
					for (Clazz clazz : CourseSession.currentCourse.clazzList) {
						if (clazz.id.equals(CourseKnowledgeFragment.selectedClazzId)) {
							CourseSession.currentClazz = clazz;
						}
					}
				}
			}
		}
	}

	/**
	 * Only EventNewMessage is handled, by showing a notification for the received message; every
	 * other event is ignored.
	 */
	private EMEventListener eventListener = new EMEventListener() {
		@Override
		public void onEvent(EMNotifierEvent event) {
			switch (event.getEvent()) {
				case EventNewMessage: {
					easemob.chatuidemo.utils.CommonUtils.showNotification(activity, (EMMessage) event.getData());
					break;
				}
				default:
					break;
			}
		}
	};
}
