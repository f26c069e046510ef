/*
 * Robolectric tests drive UserInfoEditActivity and its fragment against a StandInServer, started
 * before each test with the session signed in as user "1001". open() stores the new activity in a
 * field that input, clickOption and answer all read, so it must run before them. await polls
 * asynchronous server work while running main-looper tasks. click presses a button by its text
 * inside a dialog. answer acts as the external camera, gallery or crop app. The tests cover
 * showing the profile, keeping it across recreation, saving with validation and confirm dialogs,
 * changing the phone with a check code, avatar upload and its failures, the edit-state listener
 * and updateField.
 */
package com.elnoren.mobile.login.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elnoren.mobile.MobileConfig;
import com.elnoren.mobile.R;
import com.elnoren.mobile.StandInServer;
import com.elnoren.mobile.login.LoginSession;
import com.elnoren.mobile.login.SignInStandIn;
import com.elnoren.mobile.user.UserInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserInfoEditTest {

    /**
     * A relative path, so it resolves against the test's working directory; answer copies this
     * file to the camera or crop output, and the gallery test picks it directly.
     */
    private static final File PHOTO = new File("stubs/data/files/avatar_1001.png");
    private StandInServer server;
    private UserInfoEditActivity activity;

    /**
     * Exists so lambdas passed to await may throw checked exceptions, as the server-backed checks
     * can.
     */
    interface Check {
        boolean ok() throws Exception;
    }

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        // The signed-in user in LoginSession is what the activity shows and what user() reads
        // back, so every later assertion depends on this sign-in succeeding.
        assertTrue(SignInStandIn.signIn(RuntimeEnvironment.getApplication(), "1001"));
    }

    @After
    public void tearDown() throws Exception {
        // Runs even when a test has already stopped the server itself, as avatarOptionsAndFailures
        // and updatesOneField do.
        server.stop();
    }

    private UserInfoEditActivity open() {
        // Calling open again replaces the field, so later lookups go to the newest activity.
        return activity = Robolectric.setupActivity(UserInfoEditActivity.class);
    }

    private EditText input(int rowId) {
        // Every info row contains a view with the same editInfo id, so the search starts at the
        // row; a search from the activity would find only the first row's field.
        return (EditText) activity.findViewById(rowId).findViewById(R.id.editInfo);
    }

    private static UserInfo user() {
        return LoginSession.getInstance(RuntimeEnvironment.getApplication()).getUser();
    }

    private static String str(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    private static void await(Check check) throws Exception {
        // At most 500 rounds of 20 ms, about 10 seconds. The sleep lets background work reach the
        // server, and idleMainLooper runs the callbacks it posts. The final assert fails the test
        // if the check is still false.
        for (int i = 0; i < 500 && !check.ok(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(check.ok());
    }

    private static boolean click(View root, String text) {
        // Matches the whole button text exactly and searches depth first. It returns at the first
        // match whose performClick reports a handled click. It returns false if no button has that
        // text.
        if (root instanceof Button && ((Button) root).getText().toString().equals(text)) {
            return root.performClick();
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (click(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static Dialog dialog() {
        // Tests only ever look at the newest dialog, so a dialog shown later by the activity hides
        // any earlier one from these helpers.
        return ShadowDialog.getLatestDialog();
    }

    private void clickOption(int id) {
        activity.findViewById(R.id.ivAvatar).performClick();
        // The popup exists only after tapping ivAvatar, and its option ids are looked up in the
        // popup's content view, not the activity.
        activity.fragment.avatarPopup.getContentView().findViewById(id).performClick();
    }

    /** Plays the camera, gallery or crop app: writes its output and answers RESULT_OK. */
    private IntentForResult answer(Intent data) throws Exception {
        // Takes and removes the newest for-result intent. Only intents carrying EXTRA_OUTPUT get
        // PHOTO written to that path, as the camera and crop apps would. The activity then
        // receives RESULT_OK with the same request code.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            Files.copy(PHOTO.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        activity.onActivityResult(started.requestCode, Activity.RESULT_OK, data);
        return started;
    }

    @Test
    public void showsTheSignedInUser() throws Exception {
        open();
        assertEquals("王老师", input(R.id.infoRealName).getText().toString());
        assertEquals("13800138000", input(R.id.infoPhone).getText().toString());
        assertEquals("第一中学", input(R.id.infoSchoolName).getText().toString());
        assertEquals("数学系", input(R.id.infoDepartment).getText().toString());
        assertEquals("wang@school.example", input(R.id.infoEmail).getText().toString());
        assertTrue(((RadioButton) activity.findViewById(R.id.male_radio)).isChecked());
        // The avatar loads asynchronously from the server URL, so this waits for a decoded bitmap.
        await(() -> activity.fragment.avatarView.getDrawable() instanceof BitmapDrawable);

        user().setAvatarUrl(null);
        open();
        // With no avatar URL the placeholder GradientDrawable is shown at once, with no load to
        // wait for.
        assertTrue(activity.fragment.avatarView.getDrawable() instanceof GradientDrawable);
    }

    @Test
    public void turningTheDeviceKeepsEachFieldsOwnValue() throws Exception {
        // recreate() rebuilds the activity as a configuration change would; each field must come
        // back with its own value rather than another row's.
        activity = Robolectric.buildActivity(UserInfoEditActivity.class).setup().recreate().get();
        assertEquals("王老师", input(R.id.infoRealName).getText().toString());
        assertEquals("第一中学", input(R.id.infoSchoolName).getText().toString());
        assertEquals("数学系", input(R.id.infoDepartment).getText().toString());
        assertEquals("13800138000", input(R.id.infoPhone).getText().toString());
        assertEquals("wang@school.example", input(R.id.infoEmail).getText().toString());
        // Nothing was changed, so saving finishes the activity straight away.
        activity.findViewById(R.id.changeSubmit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savesAChangedNameAtOnce() throws Exception {
        open();
        input(R.id.infoRealName).setText("李老师");
        activity.findViewById(R.id.changeSubmit).performClick();
        // A name change needs no confirmation: the progress bar shows at once, and the activity
        // finishes when the save returns.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pbWait).getVisibility());
        await(() -> activity.isFinishing());
        assertEquals("李老师", user().getRealName());
        open();
        assertEquals("李老师", input(R.id.infoRealName).getText().toString());
        // Signing in again fetches the user from the server, proving the name was stored there and
        // not only in the session.
        assertTrue(SignInStandIn.signIn(RuntimeEnvironment.getApplication(), "1001"));
        assertEquals("李老师", user().getRealName());
    }

    @Test
    public void validatesAndAsksBeforeAChangedEmail() throws Exception {
        open();
        View save = activity.findViewById(R.id.changeSubmit);
        input(R.id.infoEmail).setText("bad");
        save.performClick();
        // With the email bad, saving toasts the email message.
        assertEquals(str(R.string.please_input_your_email_correctly), ShadowToast.getTextOfLatestToast());
        input(R.id.infoPhone).setText("123");
        save.performClick();
        // The bad phone is reported while the email is still bad, so the phone check runs before
        // the email check.
        assertEquals(str(R.string.please_input_your_phone_correctly), ShadowToast.getTextOfLatestToast());

        input(R.id.infoPhone).setText("13800138000");
        input(R.id.infoEmail).setText("li@school.example");
        save.performClick();
        // A valid email change shows a confirm dialog first, and the progress bar stays hidden
        // until the dialog button is pressed.
        assertEquals(View.GONE, activity.findViewById(R.id.pbWait).getVisibility());
        assertTrue(click(dialog().getWindow().getDecorView(), "确定"));
        await(() -> activity.isFinishing());
        assertEquals("li@school.example", user().getEmail());

        open();
        activity.findViewById(R.id.changeSubmit).performClick();
        // The reopened activity shows the saved email, so saving without edits ends at once.
        assertTrue("nothing changed ends editing", activity.isFinishing());
    }

    /** Changes the phone and confirms it; the server then asks for its check code. */
    private Dialog askForCheckCode() throws Exception {
        // A new phone number leads, after the confirm dialog, to the server demanding a check
        // code. The wait ends when the newest dialog has the info_phone field.
        input(R.id.infoPhone).setText("13900139000");
        activity.findViewById(R.id.changeSubmit).performClick();
        assertTrue(click(dialog().getWindow().getDecorView(), "确定"));
        await(() -> dialog().findViewById(R.id.info_phone) != null);
        return dialog();
    }

    /** Sends a code from the dialog and reads it from the phone's inbox on the server. */
    private static String sendCode(Dialog codeDialog) throws Exception {
        // The "sent" label turning visible shows the send request has returned.
        codeDialog.findViewById(R.id.btnSendCheckCode).performClick();
        await(() -> codeDialog.findViewById(R.id.tvSendedText).getVisibility() == View.VISIBLE);
        // The server keeps the last code sent to each phone; the JSON body's "code" field is
        // decoded as UTF-8.
        String inbox = MobileConfig.getServerUrl() + "/api/inbox?phone=13900139000";
        return new JSONObject(new String(new URL(inbox).openStream().readAllBytes(), "UTF-8")).getString("code");
    }

    @Test
    public void changesThePhoneWithACheckCode() throws Exception {
        open();
        Dialog codeDialog = askForCheckCode();
        EditText phone = codeDialog.findViewById(R.id.info_phone);
        View send = codeDialog.findViewById(R.id.btnSendCheckCode);
        TextView sent = codeDialog.findViewById(R.id.tvSendedText);
        // The code dialog comes prefilled with the number being saved.
        assertEquals("13900139000", phone.getText().toString());
        phone.setText("");
        send.performClick();
        assertEquals(str(R.string.phone_cannot_empty), ShadowToast.getTextOfLatestToast());
        phone.setText("12345");
        send.performClick();
        // Five digits fail the format check, with a different message from the empty case.
        assertEquals(str(R.string.phone_illegal), ShadowToast.getTextOfLatestToast());

        phone.setText("13900139000");
        send.performClick();
        await(() -> sent.getVisibility() == View.VISIBLE);
        // After a send the label counts down from 60 and the send button hides.
        assertEquals(str(R.string.check_code_sended, 60), sent.getText().toString());
        assertEquals(View.GONE, send.getVisibility());
        // Each idleFor runs one second of the paused main looper. After 59 steps the label reads
        // 1, and one more second brings the send button back.
        for (int i = 0; i < 59; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(str(R.string.check_code_sended, 1), sent.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, send.getVisibility());

        ((EditText) codeDialog.findViewById(R.id.info_checkcode)).setText(sendCode(codeDialog));
        // sendCode sent again, so the countdown restarted at 60. Five more seconds after
        // submitting leave it at 60, showing that closing the dialog stopped the ticking.
        assertTrue(click(codeDialog.getWindow().getDecorView(), str(R.string.submit)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("dismissing stops the countdown", str(R.string.check_code_sended, 60), sent.getText().toString());
        // A further confirm dialog follows the code dialog before the phone is saved.
        assertTrue(click(dialog().getWindow().getDecorView(), "确定"));
        await(() -> activity.isFinishing());
        assertEquals("13900139000", user().getPhone());
    }

    @Test
    public void aWrongCheckCodeAsksForTheCodeAgain() throws Exception {
        open();
        Dialog codeDialog = askForCheckCode();
        ((EditText) codeDialog.findViewById(R.id.info_checkcode)).setText(sendCode(codeDialog) + "1");
        assertTrue(click(codeDialog.getWindow().getDecorView(), str(R.string.submit)));
        assertTrue(click(dialog().getWindow().getDecorView(), "确定"));
        // A wrong code brings a new code dialog, not the old one. The server's message is toasted,
        // and the stored phone stays unchanged.
        await(() -> dialog() != codeDialog && dialog().findViewById(R.id.info_checkcode) != null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("13800138000", user().getPhone());

        Dialog again = dialog();
        ((EditText) again.findViewById(R.id.info_checkcode)).setText(sendCode(again));
        assertTrue(click(again.getWindow().getDecorView(), str(R.string.submit)));
        assertTrue(click(dialog().getWindow().getDecorView(), "确定"));
        await(() -> activity.isFinishing());
        assertEquals("13900139000", user().getPhone());
    }

    @Test
    public void takesAPhotoCropsAndUploadsIt() throws Exception {
        // Taking a photo requires mounted external storage; the next test shows the removed case.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        open();
        clickOption(R.id.tvTakePhoto);
        // Choosing an option closes the popup before the camera starts.
        assertFalse(activity.fragment.avatarPopup.isShowing());
        // The camera step answers with null data and only the written output file; its result
        // starts the crop, answered with an empty intent.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, answer(null).intent.getAction());
        assertEquals("com.android.camera.action.CROP", answer(new Intent()).intent.getAction());
        // The avatar can't be tapped while the upload runs; it becomes tappable again once
        // progress shows 100% and the success toast appears.
        assertFalse(activity.fragment.avatarView.isClickable());
        await(() -> str(R.string.upload_photo_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("100%", activity.fragment.avatarProgressText.getText().toString());
        assertTrue(activity.fragment.avatarView.isClickable());
        String url = user().getAvatarUrl();
        // The new URL is served from the server's files path under the user's id; the same URL is
        // saved in the "login_session" preferences as the user JSON's avatarUrl.
        assertTrue(url, url.startsWith(MobileConfig.getServerUrl() + "/files/avatar_1001_"));
        String saved = RuntimeEnvironment.getApplication().getSharedPreferences("login_session", 0).getString("user", null);
        assertEquals(url, new JSONObject(saved).getString("avatarUrl"));
    }

    @Test
    public void avatarOptionsAndFailures() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        open();
        clickOption(R.id.tvTakePhoto);
        // With storage removed, the camera option only toasts.
        assertEquals(str(R.string.no_sdcard), ShadowToast.getTextOfLatestToast());
        clickOption(R.id.tvViewOriginalImage);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        // The viewer gets the avatar URL with "w=1024&h=1024" appended directly.
        assertEquals(user().getAvatarUrl() + "w=1024&h=1024", viewer.getBundleExtra("args").getString("imageUrl"));
        // Removes one queued for-result intent, so the later answer and peek calls see only the
        // gallery flow's intents.
        shadowOf(activity).getNextStartedActivityForResult();
        activity.findViewById(R.id.ivAvatar).performClick();
        // A tap on the popup's backdrop view closes it.
        activity.fragment.avatarPopup.getContentView().findViewById(R.id.parent).performClick();
        assertFalse("the backdrop closes the popup", activity.fragment.avatarPopup.isShowing());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Stopping the server makes the coming upload fail.
        server.stop();
        clickOption(R.id.tvChooseLocalImage);
        // The gallery pick answers with a file URI for PHOTO. The crop is started asynchronously,
        // so the test waits for its intent before answering it.
        assertEquals(Intent.ACTION_PICK, answer(new Intent().setData(Uri.fromFile(PHOTO.getAbsoluteFile()))).intent.getAction());
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        answer(new Intent());
        await(() -> str(R.string.upload_photo_faild_with_net_error).equals(ShadowToast.getTextOfLatestToast()));
        // After a failed upload the avatar is tappable again.
        assertTrue(activity.fragment.avatarView.isClickable());

        user().setAvatarUrl(null);
        clickOption(R.id.tvViewOriginalImage);
        // With no avatar URL, viewing the original only toasts.
        assertEquals(str(R.string.msg_you_haven_t_upload_picture), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backEndsEditing() throws Exception {
        open();
        List<String> heard = new ArrayList<String>();
        // Replaces the activity as listener, so the clicks below only record events instead of
        // finishing.
        activity.fragment.setEditStateListener(new UserInfoEditFragment.EditStateListener() {
            public void onSaved() { heard.add("saved"); }
            public void onCanceled() { heard.add("canceled"); }
        });
        activity.findViewById(R.id.btnBack).performClick();
        activity.findViewById(R.id.changeCancel).performClick();
        activity.findViewById(R.id.btnChange).performClick();
        activity.onBackPressed();
        // Back, cancel and change all report saved, and only the system back reports canceled.
        assertEquals(List.of("saved", "saved", "saved", "canceled"), heard);
        // With the activity as listener again, a back press finishes it.
        activity.fragment.setEditStateListener(activity);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updatesOneField() throws Exception {
        open();
        // updateField takes one "name=value" pair; the toast text comes from the server's reply.
        activity.fragment.updateField("department=物理系");
        await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // Signing in again shows the department stored on the server.
        assertTrue(SignInStandIn.signIn(RuntimeEnvironment.getApplication(), "1001"));
        assertEquals("物理系", user().getDepartment());
        // The server refuses the phone through this path, and its refusal message is toasted.
        activity.fragment.updateField("phone=13900139000");
        await(() -> "无法修改该项".equals(ShadowToast.getTextOfLatestToast()));
        server.stop();
        activity.fragment.updateField("department=化学系");
        // With the server gone the app's own failure string is shown instead.
        await(() -> str(R.string.update_field_failed).equals(ShadowToast.getTextOfLatestToast()));
    }
}
