/*
 * Drives the teacher course screen under Robolectric against the local Python server. It opens
 * TeacherCourseActivity for a course id, then probes TeacherCourseDetailFragment's header, class
 * rows, popups, dialogs and the intents it starts. The helpers share mutable state: controller,
 * activity and fragment always describe the screen opened last, so start replaces them and tests
 * reread them after recreate. The tests show the course ids picking data of different shapes: 2001
 * has two classes, 2002 has one, 2004 has none, and 2005 shows the quit tip. Loads finish on
 * background threads, so assertions use waitFor, which keeps idling the main looper.
 */
package com.elnoren.mobile.fanya.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.*;
import android.widget.*;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.elnoren.fanya.aphone.ui.course.*;
import com.elnoren.fanya.common.CourseSession;
import com.elnoren.fanya.common.FanyaPrefs;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.MobileConfig;
import com.elnoren.mobile.R;
import com.elnoren.mobile.StandInServer;
import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.chat.ui.*;
import com.elnoren.mobile.login.SignInStandIn;
import com.elnoren.mobile.notify.ui.CreateHomeWorkActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.ArrayList;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TeacherCourseDetailTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Base of every web page the screen is expected to open, for example page +
     * "homework?courseId=2001".
     */
    private final String page = MobileConfig.getServerUrl() + "/fanya/";
    private StandInServer server;
    /**
     * Null while no activity is open, which lets close run more than once without destroying
     * twice.
     */
    private ActivityController<? extends FragmentActivity> controller;
    private FragmentActivity activity;
    private TeacherCourseDetailFragment fragment;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
    }

    @After
    public void tearDown() throws Exception {
        // The activity is destroyed while its server process still runs, and only then is the
        // server stopped.
        close();
        server.stop();
    }

    private void close() {
        if (controller != null) {
            // Walks down the lifecycle in order, so the screen gets the same pause, stop and
            // destroy callbacks as on a real finish.
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    private void open(String courseId) throws Exception {
        // Always signs in as user 1001 first, because without a sign-in the screen toasts and
        // finishes, as notSignedInToastsAndGoesBack shows.
        assertTrue(SignInStandIn.signIn(app, "1001"));
        start(courseId);
    }

    private void start(String courseId) throws Exception {
        // Destroys any earlier screen first, so only one activity and one fragment are live.
        close();
        controller = Robolectric.buildActivity(TeacherCourseActivity.class, intent(courseId)).setup();
        activity = controller.get();
        // Read from the static TeacherCourseDetailFragment.instance right after setup.
        fragment = TeacherCourseDetailFragment.instance;
        // Returns only after the loading view is gone, that is, after the first course request has
        // finished.
        waitFor(this::loaded);
    }

    private Intent intent(String courseId) {
        return new Intent(app, TeacherCourseActivity.class).putExtra("courseId", courseId);
    }

    private boolean loaded() {
        // Loading counts as over only when viewLoading is GONE; INVISIBLE would not count.
        return view(R.id.viewLoading).getVisibility() == View.GONE;
    }

    private void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 500 times at 20 ms, about ten seconds, and idles the main looper each round
        // so results posted from background loads get applied. The final assert fails the test if
        // the condition never held.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.call());
    }

    private View item(ListView list, int position) {
        // Builds a fresh row from the adapter instead of reading an attached child, so rows off
        // screen work too. header() treats position 0 as the course header.
        return list.getAdapter().getView(position, null, list);
    }

    private View header() {
        return item(fragment.listView, 0);
    }

    private View view(int id) {
        View view = fragment.getView().findViewById(id);
        // Searches the fragment's own view first, then a freshly built header, so ids inside the
        // list header are found either way.
        return view != null ? view : header().findViewById(id);
    }

    private String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private Intent click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
        // Returns the next activity start recorded by the shadow, or null when the click started
        // none. Each read removes the intent, so every start is seen once.
        return next();
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private String toast() {
        // Text of the most recent toast in this test, or null if none was shown.
        return ShadowToast.getTextOfLatestToast();
    }

    private Intent click(int id) {
        return click(view(id));
    }

    private void assertOpens(Class<? extends Activity> screen, Intent intent) {
        // Compares class names, because a started intent is only recorded, never launched.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private String url(Intent intent) {
        // Web pages carry their address in the Bundle extra "args" under "url".
        return intent.getBundleExtra("args").getString("url");
    }

    private Fragment shown() {
        // Whatever fragment occupies the content frame; it changes when the screen swaps in
        // another page.
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private ListView knowledgeList() {
        // Inside the host activity, course_knowledge swaps in a knowledge fragment, and the first
        // child of its root is taken as the chapter list.
        click(R.id.course_knowledge);
        return (ListView) ((ViewGroup) shown().getView()).getChildAt(0);
    }

    private void answer(String button) {
        ArrayList<View> found = new ArrayList<>();
        // Finds the button by its visible text in the latest dialog and clicks the first match. If
        // no such text is shown, get(0) throws.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void opensCourse() throws Exception {
        open("2001");
        assertEquals("高等数学", text(view(R.id.tvTitle)));
        assertEquals(View.VISIBLE, header().getVisibility());
        // Position 0 is the header and 1 the first class, so row 2 is the second class.
        View row = item(fragment.listView, 2);
        assertEquals("数学二班", text(row.findViewById(R.id.clazz_name)));
        assertEquals("成员：25", text(row.findViewById(R.id.class_num)));
        // The course image arrives asynchronously, so the test waits until a BitmapDrawable
        // replaces the view's first drawable.
        waitFor(() -> ((ImageView) view(R.id.course_img)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void turningTheDeviceKeepsTheCourse() throws Exception {
        open("2001");
        // recreate mimics a device rotation. The activity and the fragment are new objects
        // afterwards, so both are read again.
        controller.recreate();
        activity = controller.get();
        fragment = (TeacherCourseDetailFragment) shown();
        waitFor(() -> fragment.getView() != null && "高等数学".equals(text(view(R.id.tvTitle))));
        assertFalse(activity.isFinishing());
        String knowledge = page + "knowledge?courseId=2001&knowledgeId=";
        // The name of chapter row 1 opens the knowledge page for k1, even after the rotation.
        assertEquals(knowledge + "k1", url(click(item(knowledgeList(), 1).findViewById(R.id.tv_knowledge_name))));
        // Turned again while the chapters are shown
        controller.recreate();
        // After a second rotation the chapter page is still shown, and row 2's detail link opens
        // k2.
        activity = controller.get();
        ListView chapters = (ListView) ((ViewGroup) shown().getView()).getChildAt(0);
        assertEquals(knowledge + "k2", url(click(item(chapters, 2).findViewById(R.id.tv_knowledge_detail))));
        // Back returns to the detail fragment, which has to show the course title again.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        fragment = (TeacherCourseDetailFragment) shown();
        waitFor(() -> "高等数学".equals(text(view(R.id.tvTitle))));
    }

    @Test
    public void notSignedInToastsAndGoesBack() {
        // Starts without signing in and stops after onStart. The screen must then toast the
        // sign-in message and finish itself.
        controller = Robolectric.buildActivity(TeacherCourseActivity.class, intent("2001")).create().start();
        assertEquals("您还没有登录", toast());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void filedEmptyAndFailedCourses() throws Exception {
        open("2005");
        // Course 2005 shows the quit tip and hides both the header and the right title button.
        assertEquals(View.VISIBLE, view(R.id.quit_tip).getVisibility());
        assertEquals(View.GONE, header().getVisibility());
        assertEquals(View.GONE, view(R.id.btnRight).getVisibility());

        start("2004");
        TextView noClass = (TextView) view(R.id.no_class);
        assertEquals(View.VISIBLE, noClass.getVisibility());
        assertEquals("暂无班级，请点击新建班级创建", text(noClass));
        ((Spanned) noClass.getText()).getSpans(8, 12, ClickableSpan.class)[0].onClick(noClass);
        // Characters 8 to 12 of the no-class text, the words 新建班级, carry a clickable span that
        // opens the add-class page.
        assertEquals(page + "clazz/add?courseId=2004", url(next()));

        // With the server stopped the class request fails: the reload view appears and a toast
        // reports the error. A new server process plus a tap on reload brings the course back.
        server.stop();
        start("2001");
        assertEquals(View.VISIBLE, view(R.id.viewReload).getVisibility());
        assertEquals("请求班级列表出错", toast());
        server = new StandInServer().start();
        click(R.id.viewReload);
        waitFor(() -> "高等数学".equals(text(view(R.id.tvTitle))));
    }

    @Test
    public void headerEntriesOpenTheirPages() throws Exception {
        open("2001");
        // Stores c2 as the current class, so the thesis URL can carry clazzId=c2.
        FanyaPrefs.setClazzId(app, "c2");
        // Each entry holds a view id, the expected page title ("" when none) and the path under
        // page. course_manage and no_class_tip lead to the same page.
        Object[][] pages = {{R.id.course_homework, "", "homework"}, {R.id.course_datum, "", "datum"},
                {R.id.course_exam, "已发放", "exam"}, {R.id.course_thesis, "", "thesis"},
                {R.id.course_manage, "", "course/manage"}, {R.id.no_class_tip, "", "course/manage"},
                {R.id.knowledge_edit, "编辑课程", "knowledge/edit"}, {R.id.add_class, "", "clazz/add"}};
        for (Object[] entry : pages) {
            Intent intent = click((Integer) entry[0]);
            assertEquals(entry[1], intent.getBundleExtra("args").getString("title"));
            // startsWith leaves room for further query parameters after courseId.
            assertTrue(url(intent).startsWith(page + entry[2] + "?courseId=2001"));
        }
        // The thesis page also ends with the stored class id and the signed-in user id.
        assertTrue(url(click(R.id.course_thesis)).endsWith("&clazzId=c2&puid=1001"));
        // The catalog entry opens a native lesson list and passes the course as a Parcelable.
        Intent catalog = click(R.id.course_catalog);
        assertOpens(TeachLessonListActivity.class, catalog);
        assertEquals("2001", ((Course) catalog.getBundleExtra("args").getParcelable("course")).id);

        // Inside TeacherCourseActivity, course_info and course_knowledge start no activity.
        // Instead they swap a fragment into the same screen: the manage page for course_info, and
        // a CourseKnowledgeFragment for course_knowledge.
        assertNull(click(R.id.course_info));
        assertEquals(page + "course/manage?courseId=2001", shown().getArguments().getString("url"));
        activity.onBackPressed();
        assertNull(click(R.id.course_knowledge));
        assertTrue(shown() instanceof CourseKnowledgeFragment);
    }

    @Test
    public void entriesWithoutHostOpenScreens() throws Exception {
        assertTrue(SignInStandIn.signIn(app, "1001"));
        // Hosts the fragment in a plain FragmentActivity. There, the same two entries start
        // activities instead of swapping fragments.
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
        Course course = new Course();
        course.id = "2001";
        // Built from a Course holding only its id; the name checked below must come from the
        // server load.
        fragment = TeacherCourseDetailFragment.newInstance(course);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        waitFor(() -> fragment.getView() != null && loaded());
        assertEquals(page + "course/manage?courseId=2001", url(click(R.id.course_info)));
        Intent knowledge = click(R.id.course_knowledge);
        assertOpens(TeacherCourseKnowledgeActivity.class, knowledge);
        assertEquals("高等数学", ((Course) knowledge.getParcelableExtra("course")).name);
    }

    @Test
    public void noticeAndDiscussion() throws Exception {
        open("2004");
        // Course 2004 has no classes, so both notice and discussion refuse to start and toast a
        // request to add students first, two toasts in all.
        assertNull(click(R.id.course_notice));
        assertNull(click(R.id.course_discuss_teacher));
        assertEquals("请先添加学生", toast());
        assertEquals(2, ShadowToast.shownToastCount());

        start("2001");
        click(R.id.course_notice);
        // Posting a notice reports its result as a toast, success here and failure once the server
        // is stopped.
        waitFor(() -> "发布通知：成功".equals(toast()));
        // The discussion entry opens the course's board page for bbsid b1.
        assertEquals(page + "discussion?bbsid=b1", url(click(R.id.course_discuss_teacher)));
        server.stop();
        click(R.id.course_notice);
        waitFor(() -> "发布通知：失败".equals(toast()));
    }

    private void assertChat(String chatid, Intent intent) {
        assertOpens(CourseChatActivity.class, intent);
        // A chat intent must carry the group id both as imGroupName and inside the serialized
        // ChatCourseInfo.
        assertEquals(chatid, intent.getStringExtra("imGroupName"));
        assertEquals(chatid, ((ChatCourseInfo) intent.getSerializableExtra("chatCourseInfo")).getChatid());
    }

    @Test
    public void classChat() throws Exception {
        open("2002");
        // A course with a single class opens that class's chat directly.
        assertChat("g3", click(R.id.course_class_chat));

        start("2001");
        // Course 2001 has two classes, so the entry starts nothing and shows a popup of slots
        // instead.
        assertNull(click(R.id.course_class_chat));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        View slots = popup.getContentView();
        // Slot one opens LargeCourseMessageActivity, slot two the g2 chat, and slot three nothing.
        // Slot four opens the class list with both classes.
        assertOpens(LargeCourseMessageActivity.class, click(slots.findViewById(R.id.tv_class_one)));
        assertChat("g2", click(slots.findViewById(R.id.tv_class_two)));
        assertNull(click(slots.findViewById(R.id.tv_class_three)));
        Intent list = click(slots.findViewById(R.id.tv_class_four));
        assertOpens(TeachClazzListActivity.class, list);
        assertEquals(2, list.getBundleExtra("args").getParcelableArrayList("clazzList").size());
        click(R.id.course_class_chat);
        assertTrue(popup.isShowing());
        // Tapping rlpop in the popup dismisses it without starting anything.
        assertNull(click(slots.findViewById(R.id.rlpop)));
        assertFalse(popup.isShowing());

        start("2003");
        click(R.id.course_class_chat);
        // In course 2003, slot four opens the g7 chat instead of the class list.
        assertChat("g7", click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_class_four)));
    }

    @Test
    public void classChatReturnsWhenTheCourseHasClassesAgain() throws Exception {
        open("2002");
        // Archives the only class of course 2002 by swiping its row, tapping delete and
        // confirming, which leaves only the header row.
        click(swipeRow(1).findViewById(R.id.tvDelete));
        answer("确定");
        waitFor(() -> fragment.listView.getCount() == 1);
        // After the course reloads on resume with no classes, the class chat entry is hidden.
        resume();
        assertEquals(View.GONE, view(R.id.course_class_chat).getVisibility());
        // The stand-in starts again with its own data, so the course has its class again.
        server.stop();
        server = new StandInServer().start();
        resume();
        // A new server process restores the class, and the next resume shows the entry again.
        assertEquals(View.VISIBLE, view(R.id.course_class_chat).getVisibility());
    }

    private void resume() throws Exception {
        // The reload on resume is detected by CourseSession.currentCourse becoming a different
        // object.
        Object before = CourseSession.currentCourse;
        controller.pause().resume();
        waitFor(() -> CourseSession.currentCourse != before);
    }

    private View swipeRow(int position) {
        ListView list = fragment.listView;
        // Scrolls the row into view so it becomes an attached child. It then drags from 10 px
        // inside the list's right edge to x = 10 along the row's middle, sending the events
        // straight to dispatchTouchEvent.
        list.setSelection(position);
        ShadowLooper.idleMainLooper();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y, 0));
        // The move is far past any touch slop and has no vertical part, so a swipe-mode
        // SwipeListView would treat it as a swipe and open the row on release.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 10, y, 0));
        return row;
    }

    @Test
    public void classRowsSwipeEditAndArchive() throws Exception {
        open("2001");
        ViewGroup row = (ViewGroup) swipeRow(1);
        // Child 0 holds the action buttons and child 1 is the front. The row counts as open when
        // the front is shifted left by exactly the buttons' width.
        int actions = row.getChildAt(0).getWidth();
        assertTrue(actions > 0 && row.getChildAt(1).getTranslationX() == -actions);
        assertEquals(page + "clazz/edit?courseId=2001&clazzId=c1", url(click(row.findViewById(R.id.tvEdit))));
        // After edit is tapped the front is back at 0, that is, the row has closed.
        assertEquals(0, row.getChildAt(1).getTranslationX(), 0.5);

        click(swipeRow(1).findViewById(R.id.tvDelete));
        // Cancel closes the dialog and archives nothing, so the header plus two classes remain.
        answer("取消");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(3, fragment.listView.getCount());
        click(swipeRow(1).findViewById(R.id.tvDelete));
        answer("确定");
        waitFor(() -> fragment.listView.getCount() == 2);
        // Reopening the course shows that the server kept the archive.
        start("2001");
        assertEquals(2, fragment.listView.getCount());

        server.stop();
        // With the server stopped the archive fails, and once loading ends the list still has two
        // rows.
        click(swipeRow(1).findViewById(R.id.tvDelete));
        answer("确定");
        waitFor(this::loaded);
        assertEquals(2, fragment.listView.getCount());
    }

    @Test
    public void menuTitleBarAndBack() throws Exception {
        open("2003");
        assertNull(click(R.id.btnRight));
        ListView items = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("课程设置", items.getItemAtPosition(0));
        // Clicking menu position 1 opens the course settings screen for course 2003.
        items.performItemClick(null, 1, 0);
        Intent settings = next();
        assertOpens(TeacherCourseSettingActivity.class, settings);
        assertEquals("2003", ((Course) settings.getBundleExtra("args").getParcelable("course")).id);

        fragment.listView.setSelection(4);
        ShadowLooper.idleMainLooper();
        assertTrue(fragment.listView.getFirstVisiblePosition() > 0);
        // Tapping the title bar scrolls the class list back to the top.
        click(R.id.viewTitleBar);
        assertEquals(0, fragment.listView.getFirstVisiblePosition());

        // The back button is held before switching pages. Clicked from the knowledge page, it
        // returns to the detail fragment; clicked again from there, it finishes the activity.
        View back = view(R.id.btnLeft);
        click(R.id.course_knowledge);
        click(back);
        assertSame(fragment, shown());
        click(R.id.btnLeft);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newMessageNotifiesWhileScreenLives() throws Exception {
        open("2001");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A chat message that arrives while the screen is open posts a notification whose
        // android.text extra is the message.
        EMChatManager.getInstance().newMessage(new EMMessage("学生甲", "老师好"));
        assertEquals("老师好", shadowOf(manager).getAllNotifications().get(0).extras.getString("android.text"));
        close();
        // Clears the first notification so the count below reflects only the message sent after
        // close.
        manager.cancelAll();
        EMChatManager.getInstance().newMessage(new EMMessage("学生甲", "在吗"));
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void classPickedOnKnowledgeBecomesCurrent() throws Exception {
        open("2001");
        // The first knowledge row holds the class choice. Clicking its second child stores c2 as
        // the current class id.
        ListView knowledge = knowledgeList();
        ((ViewGroup) item(knowledge, 0)).getChildAt(1).performClick();
        assertEquals("c2", FanyaPrefs.getClazzId(app));
        Object before = CourseSession.currentCourse;
        activity.onBackPressed();
        // Back on the detail page, the session and the class_checked label already show c2 before
        // the reload finishes.
        assertEquals("c2", CourseSession.currentClazz.id);
        assertEquals("数学二班", text(view(R.id.class_checked)));
        // The course reloads on resume and keeps the picked class.
        waitFor(() -> CourseSession.currentCourse != before);
        assertEquals("c2", CourseSession.currentClazz.id);
    }

    @Test
    public void homeworkAndKnowledgePages() throws Exception {
        open("2001");
        ArrayList<Clazz> clazzes = CourseSession.currentCourse.clazzList;
        fragment.openCreateHomework(clazzes, "2001");
        Intent homework = next();
        assertOpens(CreateHomeWorkActivity.class, homework);
        // The intent must pass the very list object from the session, plus the course id under
        // "courseid".
        assertSame(clazzes, homework.getBundleExtra("args").getSerializable("clazzList"));
        assertEquals("2001", homework.getBundleExtra("args").getString("courseid"));

        ListView chapters = knowledgeList();
        String knowledge = page + "knowledge?courseId=2001&knowledgeId=";
        // Chapter names and detail links open the same knowledge page, each with its own
        // knowledgeId.
        assertEquals(knowledge + "k1", url(click(item(chapters, 1).findViewById(R.id.tv_knowledge_name))));
        assertEquals(knowledge + "k2", url(click(item(chapters, 2).findViewById(R.id.tv_knowledge_detail))));
    }
}
