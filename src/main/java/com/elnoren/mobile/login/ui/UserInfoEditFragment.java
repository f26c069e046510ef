/*
 * Shows the logged-in user's profile from LoginSession as a form and lets the user edit name, sex,
 * department, phone and email. Submitting compares the form with the stored UserInfo and, when
 * something changed, runs a UserInfoSubmitTask, asking for confirmation first when phone or email
 * changed. The avatar can be replaced by a camera shot, which goes through the system crop
 * activity into a file under the image directory, or by a gallery pick, which is handed to
 * GalleryImageCallback. handleUploadResponse posts the chosen file as a multipart request and
 * applies the returned URL, and its results reach the main thread through handler in
 * postUploadMessage. An optional check-code dialog supplies the code that collectAndSubmit reads,
 * and EditStateListener tells the host when editing ends.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.ui.UserAvatarViewerActivity;
import com.elnoren.mobile.login.LoginSession;
import com.elnoren.mobile.login.UserFieldUpdateTask;
import com.elnoren.mobile.login.UserInfoSubmitTask;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.widget.MultipartEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * The fragment is its own click, focus-change and editor-action listener, so onClick,
 * onFocusChange and onEditorAction each work out which view fired by comparing it with the stored
 * view fields.
 */
public class UserInfoEditFragment extends com.elnoren.core.BaseFragment implements OnClickListener, OnFocusChangeListener, OnEditorActionListener,
    UserInfoEditor {

    protected static final String TAG = UserInfoEditFragment.class.getSimpleName();
    /**
     * Request codes for startActivityForResult; distinct values let onActivityResult tell the
     * camera, gallery and crop results apart.
     */
    private static final int REQUEST_CAMERA = 0xFF01;
    private static final int REQUEST_PICK_IMAGE = 0xFF02;
    private static final int REQUEST_IMAGE_EXTRA = 0xFF03;
    /**
     * Passed to cropImage by the camera branch of onActivityResult, and the crop result comes back
     * under this code.
     */
    static final int REQUEST_CROP = 0xFF04;
    /**
     * Side length in pixels of the square crop output, so the camera path asks for a 1024 x 1024
     * image.
     */
    static final int MAX_IMAGE_SIZE = 1024;
    private static final int THUMBNAIL_SIZE = 180;
    /**
     * 200 * 1024 = 204,800 bytes.
     */
    static final int MAX_FILE_SIZE = 200 * 1024;
    /**
     * Reloaded from LoginSession on every fillUserInfo call. Submission compares the form against
     * it, and a successful avatar upload writes the new URL into it.
     */
    UserInfo userInfo;

    private TextView realNameLabel;
    private RadioGroup sexRadioGroup;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    private TextView avatarLabel;
    private TextView sexLabel;
    private TextView schoolNameLabel;
    private TextView departmentLabel;
    private TextView phoneLabel;
    private TextView emailLabel;
    private EditText realNameInput;
    private EditText schoolNameInput;
    private EditText departmentInput;
    EditText phoneInput;
    private EditText emailInput;

    private Button extraButton;
    private Button editButton;
    private Button changeButton;
    private Button backButton;
    private Button changeCancelButton;
    private Button changeSubmitButton;
    private ImageView doneButton;

    /**
     * Progress overlay shown when a submit task starts without a confirmation dialog; initViews
     * sets its label text.
     */
    View waitView;
    private View rootView;
    private TextView takePhotoView;
    private TextView chooseLocalImageView;
    private TextView viewOriginalImageView;
    /**
     * Camera output file, created before the capture intent is sent and checked for existence when
     * the camera result returns.
     */
    private File cameraFile;
    /**
     * Crop output file; the crop branch of onActivityResult reads the image from this file and not
     * from the returned Intent.
     */
    private File cropFile;
    private ProgressBar avatarProgressBar;
    TextView avatarProgressText;
    private TextView titleView;
    Context context;
    ImageView avatarView;
    PopupWindow avatarPopup;
    InputMethodManager inputMethodManager;

    /**
     * Created in onCreate on the lifecycle thread, so anything posted to it from the upload thread
     * or by the countdown runs on that thread.
     */
    Handler handler;
    private com.fanzhou.image.loader.ImageSize avatarLoadSize;
    private EditStateListener editStateListener;
    UserInfoSubmitTask submitTask;
    private UserFieldUpdateTask updateTask;
    ScrollView scrollView;
    /**
     * Starts false; setupEditMode enables the fields only while it is false.
     */
    private boolean editing = false;
    private com.fanzhou.image.loader.AsyncImageLoader imageLoader = com.fanzhou.image.loader.AsyncImageLoader.getInstance();
    /**
     * While true, fillUserInfo skips loadAvatar, so a re-created view keeps the local preview;
     * postUploadMessage resets it to false.
     */
    boolean uploading = false;

    private Button sendCodeButton;
    private TextView checkCodeSentView;
    private EditText checkCodeInput;
    /**
     * Byte length of the file being uploaded, recorded by postAvatarFile just before the request
     * is built.
     */
    long fileLength;

    CheckCodeCountdown countdown;
    private Bitmap avatarBitmap;

    public void setEditStateListener(EditStateListener editStateListener) {
        this.editStateListener = editStateListener;
    }

    /**
     * Arguments are attached through setArguments, the form the framework keeps when it re-creates
     * the fragment.
     */
    public static UserInfoEditFragment newInstance(Bundle args) {
        UserInfoEditFragment f = new UserInfoEditFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is kept as the context for dialogs, toasts and LoginSession lookups.
        context = getActivity();
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached across view destruction, so inflation and listener wiring in
        // initViews happen only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.user_info_edit, null);
            initViews(rootView);
        }
        // These two calls run on every view creation. fillUserInfo disables every field and
        // setupEditMode then enables the editable ones; in the other order the fields would stay
        // disabled.
        fillUserInfo();
        setupEditMode();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Avatar load size comes from integer resources, so it can differ by screen configuration.
        int width = getResources().getInteger(R.integer.avatar_width);
        int height = getResources().getInteger(R.integer.avatar_height);
        avatarLoadSize = new com.fanzhou.image.loader.ImageSize(width, height);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The same rootView is returned by the next onCreateView, and a view that still has a
        // parent cannot be added to another container, so it is detached here.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    }

    /**
     * Copies the session's user fields and the unit name into the inputs and disables them all;
     * setupEditMode decides which ones become editable afterwards.
     */
    private void fillUserInfo() {
        LoginSession session = LoginSession.getInstance(getActivity());
        UnitInfo unitInfo = session.getUnitInfo();
        userInfo = session.getUserInfo();
        realNameInput.setText(userInfo.getRealName());
        realNameInput.setEnabled(false);
        phoneInput.setText(userInfo.getPhone());
        phoneInput.setEnabled(false);
        schoolNameInput.setText(unitInfo.getName());
        schoolNameInput.setEnabled(false);
        departmentInput.setText(userInfo.getDepartment());
        departmentInput.setEnabled(false);

        emailInput.setText(userInfo.getEmail());
        emailInput.setEnabled(false);
        
        if (!uploading) {
            loadAvatar();
        }
    }

    final void loadAvatar() {
        String avatarUrl = userInfo.getAvatarUrl();
        // A null or blank URL shows the bundled placeholder head image.
        if (avatarUrl == null || avatarUrl.trim().equals("")) {
            avatarView.setImageResource(R.drawable.icon_user_head_portrait);
        } else {
            // The 256 x 256 size parameters are appended straight onto the stored URL text; the
            // placeholder is passed as the fallback for the display call.
            avatarUrl = avatarUrl + "w=256&h=256";
            com.fanzhou.util.ImageDisplayUtil.display(hostContext, avatarView, avatarUrl , R.drawable.icon_user_head_portrait);
        }
    }

    /**
     * Each labelled row is an included layout that reuses the ids labelInfo and editInfo, so the
     * row is found first and its children are looked up inside it; searching rootView directly
     * would return the first row's children every time.
     */
    private void initViews(View rootView) {
        titleView = findView(rootView, R.id.tvTitle);
        avatarView = findView(rootView, R.id.ivAvatar);
        avatarProgressBar = findView(rootView, R.id.pbAvatar);
        avatarProgressText = findView(rootView, R.id.tvAvatarProgress);
        avatarView.setOnClickListener(this);

        titleView.setText(R.string.personal_info);
        scrollView = findView(rootView, R.id.scrollView);
        doneButton = findView(rootView, R.id.btnDone);
        doneButton.setOnClickListener(this);
        doneButton.setVisibility(View.GONE);

        backButton = findView(rootView, R.id.btnBack);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);

        changeCancelButton = findView(rootView, R.id.changeCancel);
        changeCancelButton.setOnClickListener(this);
        changeSubmitButton = findView(rootView, R.id.changeSubmit);
        changeSubmitButton.setBackgroundResource(R.drawable.blue_btn_border_top5_left7);
        changeSubmitButton.setOnClickListener(this);

        changeButton = findView(rootView, R.id.btnChange);
        changeButton.setOnClickListener(this);

        avatarLabel = findView(rootView, R.id.tvAvatar);
        View realNameInfoEditor = findView(rootView, R.id.infoRealName);
        realNameLabel = findView(realNameInfoEditor, R.id.labelInfo);
        realNameLabel.setText(R.string.name_label);
        realNameInput = findView(realNameInfoEditor, R.id.editInfo);
        // Every field except email uses IME_ACTION_NEXT to move on; email uses DONE together with
        // the editor-action listener, which submits the form.
        realNameInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        realNameInput.setOnFocusChangeListener(this);
        sexLabel = findView(rootView, R.id.infoSexLabel);
        sexLabel.setText(R.string.sex_label);
        sexRadioGroup = findView(rootView, R.id.sex_radio);
        maleRadio = findView(rootView, R.id.male_radio);
        femaleRadio = findView(rootView, R.id.female_radio);

        View schoolNameEditor = findView(rootView, R.id.infoSchoolName);
        schoolNameLabel = findView(schoolNameEditor, R.id.labelInfo);
        schoolNameLabel.setText(R.string.school_name_label);
        schoolNameInput = findView(schoolNameEditor, R.id.editInfo);
        schoolNameInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        schoolNameInput.setOnFocusChangeListener(this);
        View departmentEditor = findView(rootView, R.id.infoDepartment);
        departmentInput = findView(departmentEditor, R.id.editInfo);
        departmentLabel = findView(departmentEditor, R.id.labelInfo);
        departmentLabel.setText(R.string.department_label);
        departmentInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        departmentInput.setOnFocusChangeListener(this);
        
        View phoneEditor = findView(rootView, R.id.infoPhone);
        phoneInput = findView(phoneEditor, R.id.editInfo);
        // Phone gets the phone keypad and email gets the email keyboard variant; the other fields
        // keep the layout's input type.
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneLabel = findView(phoneEditor, R.id.labelInfo);
        phoneLabel.setText(R.string.phone_label);
        phoneInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        phoneInput.setOnFocusChangeListener(this);

        View emailEditor = findView(rootView, R.id.infoEmail);
        emailInput = findView(emailEditor, R.id.editInfo);
        emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailLabel = findView(emailEditor, R.id.labelInfo);
        emailLabel.setText(R.string.email_label);
        emailInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        emailInput.setOnEditorActionListener(this);
        emailInput.setOnFocusChangeListener(this);

        waitView = findView(rootView, R.id.pbWait);
        ((TextView) findView(waitView, R.id.tvLoading)).setText(R.string.submiting_user_info);
    }

    /**
     * Switches the form into edit mode: retitles the screen, swaps the buttons, enables every
     * field except the school name, shows the sex radios set from the stored value, and scrolls to
     * the form.
     */
    private void setupEditMode() {
        // The input method manager is looked up once and reused by onClick, finishEditing and
        // cancelEditing.
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (!editing) {
            updateTextColors();
            titleView.setText(R.string.edit_info);
            changeButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            changeCancelButton.setVisibility(View.GONE);
            changeSubmitButton.setVisibility(View.VISIBLE);
            // Each enabled field requests focus in turn, so the last one, phoneInput, ends up
            // focused. This agrees with updateTextColors, which leaves only the phone text black
            // and the others gray.
            setFieldEditable(realNameInput, true);
            setFieldEditable(schoolNameInput, false);
            setFieldEditable(departmentInput, true);
            setFieldEditable(emailInput, true);
            setFieldEditable(phoneInput, true);
            sexRadioGroup.setVisibility(View.VISIBLE);
            // 性别只有 female(0) 和 male(1) 两个选项
            if (userInfo.getSex()==0) {
            	femaleRadio.setChecked(true);
            	maleRadio.setChecked(false);
            } else if (userInfo.getSex()==1) {
            	femaleRadio.setChecked(false);
            	maleRadio.setChecked(true);
            }
            // Posted to the scroll view's queue instead of being run directly, so it runs after
            // this method returns and after the pending layout.
            scrollView.post(new ScrollToEditRunnable(this));
        }
    }

    /**
     * Labels turn black. Input text starts gray except phone, which is black because it ends up
     * focused; onFocusChange keeps the same rule as focus moves.
     */
    private void updateTextColors() {
        avatarLabel.setTextColor(getResources().getColor(R.color.normal_black));
        realNameLabel.setTextColor(getResources().getColor(R.color.normal_black));
        sexLabel.setTextColor(getResources().getColor(R.color.normal_black));
        schoolNameLabel.setTextColor(getResources().getColor(R.color.normal_black));
        departmentLabel.setTextColor(getResources().getColor(R.color.normal_black));
        phoneLabel.setTextColor(getResources().getColor(R.color.normal_black));
        emailLabel.setTextColor(getResources().getColor(R.color.normal_black));

        phoneInput.setTextColor(getResources().getColor(R.color.normal_black));
        departmentInput.setTextColor(getResources().getColor(R.color.account_gray));
        emailInput.setTextColor(getResources().getColor(R.color.account_gray));
        realNameInput.setTextColor(getResources().getColor(R.color.account_gray));
        schoolNameInput.setTextColor(getResources().getColor(R.color.account_gray));
    }

    /**
     * Enabling also requests focus; disabling leaves focus where it is.
     */
    private void setFieldEditable(View field, boolean editable) {
        field.setEnabled(editable);
        if (editable) {
            field.requestFocus();
        }
    }

    /**
     * Reads the form and hands it to saveUserInfo. Sex becomes 0 for female, 1 for male and -1
     * when neither radio is checked. The check code stays null until showCheckCodeDialog has
     * created its input. Nickname and user id come from the stored userInfo, not from the form.
     */
    final void collectAndSubmit() {
        String name = realNameInput.getText().toString();
        int sex = femaleRadio.isChecked() ? 0 : (maleRadio.isChecked() ? 1 : -1);
        String phone = phoneInput.getText().toString();
        String email = emailInput.getText().toString();
        String department = departmentInput.getText().toString();
        String checkCode = checkCodeInput != null ? checkCodeInput.getText().toString() : null;
        
        saveUserInfo(userInfo.getNickName(), phone, name, email, checkCode, userInfo.getId(), sex, department);
    }

    /**
     * Validates and then submits. Empty email or phone skips format checks. If both are
     * malformed, the phone message replaces the email one, so only that message is shown.
     */
    private void saveUserInfo(String nickname, String phone, String name, String email, String checkCode, String userId, int sex, String department) {
        String message = null;
        if (!com.fanzhou.util.StringUtil.isEmpty(email) && !com.fanzhou.util.ValidateUtil.isEmail(email)) {
            message = getString(R.string.please_input_your_email_correctly);
        }
        if (!com.fanzhou.util.StringUtil.isEmpty(phone) && !com.fanzhou.util.ValidateUtil.isPhoneNumber(phone)) {
            message = getString(R.string.please_input_your_phone_correctly);
        }
        if (message != null) {
            com.fanzhou.util.ToastUtil.show(context, message);
        } else {
            // When nothing changed, no request is made and editing simply ends. Each test calls
            // equals on the form text, so a null stored value always counts as changed: a stored
            // null email against an empty email field still leads to a submit.
            if (phone.equals(userInfo.getPhone())
                    && name.equals(userInfo.getRealName())
                    && email.equals(userInfo.getEmail())
                    && sex == userInfo.getSex()
                    && department.equals(userInfo.getDepartment())) {
                finishEditing();
            } else {
                // An unfinished earlier submit is cancelled before a new task replaces it, so only
                // one submit is in flight.
                if (submitTask != null && !submitTask.isFinished()) {
                    submitTask.cancel(true);
                }
                submitTask = new UserInfoSubmitTask();
                submitTask.setUserInfo(userInfo);
                // The callback receives the new values so it can work with them once the task
                // ends.
                submitTask.setCallback(new InfoSubmitCallback(this, email, phone, nickname, name, sex, department));

                String msg = null;
                // The prompt depends on what changed: both phone and email, phone only, or email
                // only. If only name, sex or department changed, msg stays null, the task runs at
                // once and waitView appears. If the phone changed, the confirmation dialog is
                // shown instead and the task is not executed here; the confirm button gets
                // SaveConfirmListener with the same eight values, and the cancel button has no
                // listener.
                if (!phone.equals(userInfo.getPhone())
                    && !email.equals(userInfo.getEmail())) {
                    msg = "请确认您修改的手机号、邮箱地址是否正确";
                } else if (!phone.equals(userInfo.getPhone())) {
                    msg = "请确认您修改的手机号是否正确";
                } else if (!email.equals(userInfo.getEmail())) {
                    msg = "请确认您修改的邮箱地址是否正确";
                }
                if (com.fanzhou.util.StringUtil.isEmpty(msg)) {
                    // All arguments go to the task as strings, so a sex of -1 is sent as "-1".
                    submitTask.execute(nickname, phone, name, email, checkCode, userId, String.valueOf(sex), department);
                    waitView.setVisibility(View.VISIBLE);
                } else {
                    com.elnoren.core.widget.CustomDialog dailog = new com.elnoren.core.widget.CustomDialog(hostContext);
                    dailog.setMessage(msg).setNegativeButton("取消", null);
                    dailog.setPositiveButton("确定", new SaveConfirmListener(this, nickname, phone, name, email, checkCode, userId, sex, department));

                    dailog.show();
                }
                // Debug log of nickname, phone and real name.
                com.fanzhou.util.LogUtil.debug(TAG, "name:" + nickname + ", " + phone + ", " + name);
            }
        }
    }

    /**
     * The dialog is registered with DialogManager after it is shown.
     */
    void showMessageDialog(String message) {
        AlertDialog ad = new AlertDialog.Builder(context).setMessage(message).setPositiveButton(R.string.i_know, null).create();
        ad.show();
        com.elnoren.core.util.DialogManager.getInstance().add(ad);
    }

    /**
     * Builds a fresh dialog each time and rebinds checkCodeInput, sendCodeButton and
     * checkCodeSentView to its views. collectAndSubmit and CheckCodeCountdown read those fields,
     * so they refer to the latest dialog.
     */
    void showCheckCodeDialog() {
        com.elnoren.core.widget.CustomDialog dailog = new com.elnoren.core.widget.CustomDialog(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.input_checkcode_dlg, null);
        EditText phoneInput = (EditText) rootView.findViewById(R.id.info_phone);
        this.checkCodeInput = (EditText) rootView.findViewById(R.id.info_checkcode);
        this.sendCodeButton = (Button) rootView.findViewById(R.id.btnSendCheckCode);
        this.checkCodeSentView = (TextView) rootView.findViewById(R.id.tvSendedText);
        // The dialog's own phone field, a local that shadows the phoneInput field, is prefilled
        // from the form's phone input.
        phoneInput.setText(this.phoneInput.getText());
        this.sendCodeButton.setOnClickListener(new CheckCodeClickListener(this, phoneInput));

        dailog.setCustomView(rootView);
        dailog.setPositiveButton(R.string.submit, new CheckCodeDialogPositiveListener(this)).setOnDismissListener(new CheckCodeDialogDismissListener(this));
        dailog.show();
    }

    /**
     * An empty phone and a malformed phone get separate toasts and return without starting a task;
     * only a valid number starts the CallbackTask, with the phone passed to its callback.
     */
    void sendCheckCode(Context context, String phone) {
        if (com.fanzhou.util.StringUtil.isEmpty(phone)) {
            com.fanzhou.util.ToastUtil.show(context, R.string.phone_cannot_empty);
            return;
        } else if (!com.fanzhou.util.ValidateUtil.isPhoneNumber(phone)) {
            com.fanzhou.util.ToastUtil.show(context, R.string.phone_illegal);
            return;
        }
        com.fanzhou.task.CallbackTask sendCheckCodeTask = new com.fanzhou.task.CallbackTask();
        sendCheckCodeTask.setCallback(new SendCheckCodeCallback(this, phone));
        sendCheckCodeTask.execute();
    }

    /**
     * Dispatches by comparing the clicked view with the stored fields; the avatar popup's option
     * views are compared the same way once the popup has been built.
     */
    @Override
    public void onClick(View v) {
        // Back, cancel and change all end through finishEditing, which reports onSaved and never
        // onCanceled.
        if (v.equals(backButton) || v.equals(changeCancelButton) || v.equals(changeButton)) {
            finishEditing();
        } else if (v.equals(changeSubmitButton)) {
            collectAndSubmit();
        } else if (v.equals(avatarView)) {
            // The soft keyboard is hidden first, and only when a view has focus, so it does not
            // sit over the popup.
            if (inputMethodManager != null && getActivity().getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View popupView = inflater.inflate(R.layout.pw_avatar_options, null);
            // A new focusable full-screen popup with a transparent background is built on every
            // avatar tap and registered with DialogManager.
            avatarPopup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
            avatarPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
            avatarPopup.setOutsideTouchable(false);
            avatarPopup.setAnimationStyle(R.style.popup_window);
            avatarPopup.showAtLocation(findViewById(R.id.parent), Gravity.CENTER, 0, 0);
            com.elnoren.core.util.DialogManager.getInstance().add(avatarPopup);

            // The popup's root view gets AvatarPopupDismissListener; touches outside the popup are
            // not delivered to it.
            View parent = popupView.findViewById(R.id.parent);
            parent.setOnClickListener(new AvatarPopupDismissListener(this));

            // The option views are stored in fields so that later clicks on them come back into
            // this method and match the branches below.
            takePhotoView = (TextView) popupView.findViewById(R.id.tvTakePhoto);
            takePhotoView.setOnClickListener(this);
            chooseLocalImageView = (TextView) popupView.findViewById(R.id.tvChooseLocalImage);
            chooseLocalImageView.setOnClickListener(this);
            viewOriginalImageView = (TextView) popupView.findViewById(R.id.tvViewOriginalImage);
            viewOriginalImageView.setOnClickListener(this);
        } else if (v.equals(takePhotoView)) {
            dismissAvatarPopup();
            String imageDir = getImageDirectory();
            if (imageDir == null) {
                com.fanzhou.util.ToastUtil.show(getActivity(), R.string.no_sdcard);
            } else {
                // The photo file is named by the current time in milliseconds plus .jpg, and the
                // camera writes the photo there through EXTRA_OUTPUT.
                cameraFile = new File(imageDir, System.currentTimeMillis() + ".jpg");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                // Started through getActivity(), so the result is delivered to the activity first
                // under REQUEST_CAMERA.
                getActivity().startActivityForResult(intent, REQUEST_CAMERA);
            }
        } else if (v.equals(chooseLocalImageView)) {
            dismissAvatarPopup();
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            getActivity().startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } else if (v.equals(viewOriginalImageView)) {
            dismissAvatarPopup();
            viewAvatar();
        }
    }

    /**
     * Hides the keyboard and reports onSaved to the listener; cancelEditing does the same but
     * reports onCanceled.
     */
    void finishEditing() {
        if (inputMethodManager != null && inputMethodManager.isActive()) {
            // The keyboard is hidden only while the input method manager is active, and focus is
            // cleared only when hasFocusAfterHide returns false.
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            if (!hasFocusAfterHide()) {
                getActivity().getCurrentFocus().clearFocus();
            }
        }
        if (editStateListener != null) {
            editStateListener.onSaved();
        }
    }

    final void cancelEditing() {
        if (inputMethodManager != null && inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            if (!hasFocusAfterHide()) {
                getActivity().getCurrentFocus().clearFocus();
            }
        }
        if (editStateListener != null) {
            editStateListener.onCanceled();
        }
    }

    /**
     * A blank avatar URL shows a toast instead of opening the viewer. Otherwise the 1024 x 1024
     * size parameters are appended, and the URL travels under "imageUrl" inside a Bundle stored as
     * the "args" extra.
     */
    private void viewAvatar() {
        if (com.fanzhou.util.StringUtil.isBlank(userInfo.getAvatarUrl())) {
            com.fanzhou.util.ToastUtil.show(getActivity(), R.string.msg_you_haven_t_upload_picture);
        } else {
            String imageUrl = userInfo.getAvatarUrl() + "w=1024&h=1024";
            Intent intent = new Intent(getActivity(), UserAvatarViewerActivity.class);
            Bundle args = new Bundle();
            intent.putExtra("args", args);
            args.putString("imageUrl", imageUrl);
            startActivity(intent);
        }
    }

    private void dismissAvatarPopup() {
        if (avatarPopup != null && avatarPopup.isShowing()) {
            avatarPopup.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, as are unknown request codes.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case REQUEST_CAMERA:
                if (cameraFile != null && cameraFile.exists()) {
                    // A camera shot goes to the crop activity only if its file exists, asking for
                    // a MAX_IMAGE_SIZE square.
                    cropImage(Uri.fromFile(cameraFile).toString(), MAX_IMAGE_SIZE, REQUEST_CROP);
                }
                break;
            case REQUEST_PICK_IMAGE:
                if (data != null) {
                    Uri imageUri = data.getData();
                    if (imageUri != null) {
                        // A gallery image is loaded with both memory and disk caching off, and the
                        // result goes to GalleryImageCallback.
                        com.fanzhou.image.loader.DisplayOptions options = new com.fanzhou.image.loader.DisplayOptions.Builder().cacheInMemory(false).cacheOnDisk(false).build();
                        imageLoader.loadImage(imageUri.toString(), options, new GalleryImageCallback(this));
                    }
                }
                break;
            case REQUEST_CROP:
                // The crop result needs a non-null data Intent, but the image itself is read from
                // cropFile.
                if (data != null) {
                    Uri uri = Uri.fromFile(cropFile);
                    if (uri != null) {
                        String path = uri.toString();
                        if (path.startsWith("content://")) {
                            String[] proj = {MediaStore.Images.Media.DATA};
                            Cursor actualimagecursor = getActivity().getContentResolver().query(Uri.parse(path), proj, null, null, null);
                            if (actualimagecursor != null && actualimagecursor.moveToFirst()) {
                                int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(proj[0]);
                                actualimagecursor.moveToFirst();
                                // 最后根据索引值获取图片路径
                                path = actualimagecursor.getString(actual_image_column_index);
                            }
                        } else if (path.startsWith("file://")) {
                            path = path.substring("file://".length());
                        }
                        // If no usable path comes out, the upload failure message is posted.
                        if (path == null || path.trim().equals("")) {
                            postUploadMessage(getString(R.string.upload_photo_faild_with_net_error));
                        } else {
                            imageLoader.displayImage(Uri.fromFile(new File(path)).toString(), avatarView);
                            // The avatar stops taking clicks and the progress display resets to 0%
                            // while the cropped image is loaded.
                            avatarView.setClickable(false);
                            setProgressVisible(View.VISIBLE);
                            loadCroppedAvatar(path);
                        }
                    }
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * 裁剪
     */
    void cropImage(String originAddr, int size, int requestCode) {
        // Without external storage a toast is shown and no crop starts. Otherwise a new cropFile
        // named by the current time is created, and the crop activity is asked for a 1:1 region
        // scaled to size x size, written as JPEG to that file instead of being returned inline,
        // with face detection off.
        String imageDir = getImageDirectory();
        if (imageDir == null) {
            Toast.makeText(getActivity(), getString(R.string.no_sdcard), Toast.LENGTH_SHORT).show();
        } else {
            cropFile = new File(imageDir, System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(Uri.parse(originAddr), "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", size);
            intent.putExtra("outputY", size);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true); // no face detection
            getActivity().startActivityForResult(intent, requestCode);
        }
    }

    /**
     * A null path does nothing; otherwise the file is loaded through imageLoader and
     * AvatarLoadCallback is given both the file and its path.
     */
    private void loadCroppedAvatar(String path) {
        if (path != null) {
            final File croppedFile = new File(path);
            imageLoader.loadImage(Uri.fromFile(croppedFile).toString(), new AvatarLoadCallback(this, croppedFile, path));
        }
    }

    /**
     * AvatarUploadTask runs on a new thread; if starting the thread throws, the failure message is
     * posted at once.
     */
    void uploadAvatarAsync(String path) {
        try {
            // 开启一个新的线程进行上传
            new Thread(new AvatarUploadTask(this, path)).start();
        } catch (Exception e) {
            e.printStackTrace();
            postUploadMessage(getString(R.string.upload_photo_faild_with_net_error));
        }
    }

    /**
     * Clears the uploading flag on the calling thread, then posts the message to handler so
     * UploadErrorPoster runs on the thread that created handler.
     */
    final void postUploadMessage(String uploadMessage) {
        uploading = false;
        handler.post(new UploadErrorPoster(this, uploadMessage));
    }

    /**
     * Makes the upload request on the calling thread and reads the reply. A null or blank body, a
     * missing or non-1 "result", a missing "msg" or any exception each post a failure message;
     * "errorMsg" is used when the server sends one. Example: {"result":1,"msg":U} stores U as the
     * avatar URL and reports success.
     */
    final void handleUploadResponse(String filePath) {
        try {
            String resJson = postAvatarFile(ApiUrls.AVATAR_UPLOAD_URL, filePath);
            if (resJson == null || resJson.trim().equals("")) {
                postUploadMessage(getString(R.string.upload_photo_faild_with_net_error));
            } else {
                JSONObject result = new JSONObject(resJson);
                // A reply without "result" is treated as code 0, so it is handled as a failure.
                int errorCode = result.has("result") ? result.getInt("result") : 0;
                if (errorCode != 1) {
                    postUploadMessage(result.optString("errorMsg", getString(R.string.upload_photo_faild_with_net_error)));
                } else {
                    String url = null;
                    if (result.has("msg")) {
                        url = result.optString("msg");
                    }
                    if (url == null) {
                        postUploadMessage(getString(R.string.upload_photo_faild_with_net_error));
                    } else {
                        // The old avatar URL is removed from the image loader's memory cache so
                        // that a cached copy is not shown after the change.
                        if (!com.fanzhou.util.StringUtil.isBlank(userInfo.getAvatarUrl())) {
                            MemoryCacheUtils.removeFromCache(userInfo.getAvatarUrl(), ImageLoader.getInstance().getMemoryCache());
                        }
                        userInfo.setAvatarUrl(url);
                        LoginSession.getInstance(context).save();
                        postUploadMessage(getString(R.string.upload_photo_success));
                        // After the session is saved and success is posted, the uploaded file is
                        // copied to the local image path derived from the new URL; copyFile only
                        // prints errors, so a failed copy does not change the reported result.
                        String thumbPath = com.fanzhou.storage.PathUtil.getImagePath(url);
                        File cacheFile = new File(filePath);
                        File thumbFile = new File(thumbPath);
                        copyFile(cacheFile, thumbFile);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            postUploadMessage(getString(R.string.upload_photo_faild_with_net_error));
        }
    }

    /**
     * Returns the response body only for HTTP 200. It returns null when the user is not logged in
     * (after a toast), when either argument is null, when the file does not exist, or for any
     * other status; exceptions from the request propagate to handleUploadResponse.
     */
    private String postAvatarFile(String actUrl, String localFile) throws Exception {
        String strResult = null;
        // 判断是否已经登录
        LoginSession session = LoginSession.getInstance(context);
        boolean logined = session.isLoggedIn();
        if (!logined) {
            com.fanzhou.util.ToastUtil.show(getActivity(), "您还没有登录");
        } else {
            if ((actUrl != null) && (localFile != null)) {
                File file = new File(localFile);
                if (file.exists()) {
                    fileLength = file.length();
                    HttpClient client = new DefaultHttpClient();
                    HttpPost post = new HttpPost(actUrl);
                    com.fanzhou.util.HttpUtil.addCommonHeaders(post);
                    // The request carries the WebView cookies stored for the upload URL along with
                    // the common headers.
                    post.addHeader("Cookie", CookieManager.getInstance().getCookie(actUrl));
                    // The multipart body has a "file" part and a "uid" part with the user id;
                    // UploadProgressListener is attached to the entity.
                    MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, new UploadProgressListener(this));
                    entity.addPart("file", new FileBody(file));
                    entity.addPart("uid", new StringBody(userInfo.getId()));
                    post.setEntity(entity);
                    HttpResponse response = client.execute(post);
                    if (response.getStatusLine().getStatusCode() == 200) {
                        strResult = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                    } else if (response.getEntity() != null) {
                        // For other statuses the body is consumed before the connection manager is
                        // shut down.
                        response.getEntity().consumeContent();
                    }
                    client.getConnectionManager().shutdown();
                }
            }
        }
        return strResult;
    }

    /**
     * Not logged in gives a toast and no request; otherwise a new UserFieldUpdateTask runs with
     * the user id and field, and FieldUpdateCallback is given the same field.
     */
    final void updateField(String field) {
        if (!LoginSession.getInstance(getActivity()).isLoggedIn()) {
            com.fanzhou.util.ToastUtil.show(getActivity(), "您还没有登录");
        } else {
            updateTask = new UserFieldUpdateTask(getActivity());
            updateTask.setCallback(new FieldUpdateCallback(this, field));
            updateTask.execute(userInfo.getId(), field);
        }

    }

    /**
     * Showing resets the text to "0%" before making the bar and text visible, so an earlier
     * upload's percentage does not carry over.
     */
    void setProgressVisible(int visible) {
        if (visible == View.VISIBLE) {
            avatarProgressText.setText("0%");
        }
        avatarProgressBar.setVisibility(visible);
        avatarProgressText.setVisibility(visible);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            collectAndSubmit();
            handled = true;
        }
        return handled;
    }

    /**
     * Copies src to dst through file channels. Errors are printed and not thrown, so the caller
     * cannot tell whether the copy succeeded.
     */
    public static void copyFile(File src, File dst) {
        InputStream in = null;
        OutputStream out = null;
        FileChannel fcin = null;
        FileChannel fcout = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            fcin = ((FileInputStream) in).getChannel();
            fcout = ((FileOutputStream) out).getChannel();

            // One transferTo call copies from offset 0 for the full channel size.
            fcin.transferTo(0, fcin.size(), fcout);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each close sits in its own try and finally, so a failure while closing one stream or
            // channel still lets the others be closed.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            } finally {
                try {
                    if (fcin != null) {
                        fcin.close();
                    }
                } catch (IOException e) {
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                    } finally {
                        try {
                            if (fcout != null) {
                                fcout.close();
                            }
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks the media scanner to index the saved file, so gallery apps can list it; a null file is
     * ignored.
     */
    private void notifyMediaScanner(File file) {
        if (file != null) {
            Uri uri = Uri.fromFile(file);
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        }
    }

    /**
     * 返回图片存放的目录，没有外部存储时返回 null
     */
    private String getImageDirectory() {
        // Every caller treats null as the no-SD-card case and shows a toast; the images directory
        // is created on first use.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File rootDir = com.fanzhou.storage.DirectoryManager.getInstance().getDirectory("images");
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
        return rootDir.toString();
    }

    @Override
    public void refresh() {

    }

    /**
     * Reposts itself on handler once a second, replacing the send-code button with a "code sent"
     * text that shows the seconds left.
     */
    class CheckCodeCountdown implements Runnable {

        private int countdownSeconds = 0;

        public CheckCodeCountdown(int seconds) {
            this.countdownSeconds = seconds;
        }

        @Override
        public void run() {
            // Starting from 60, the text shows 60, 59 and so on down to 1; the run after that
            // finds 0 and brings the send button back.
            if (countdownSeconds > 0) {
                sendCodeButton.setVisibility(View.GONE);
                checkCodeSentView.setVisibility(View.VISIBLE);
                // The postfix decrement shows the current value first and then lowers it.
                checkCodeSentView.setText(getString(R.string.check_code_sended, countdownSeconds--));

                handler.postDelayed(this, 1 * 1000);
            } else {
                sendCodeButton.setVisibility(View.VISIBLE);
                checkCodeSentView.setVisibility(View.GONE);
            }
        }

        /**
         * Resets the remaining seconds, for example so the same instance can count again.
         */
        public void setCountdownSeconds(int countdownSeconds) {
            this.countdownSeconds = countdownSeconds;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        EditText editText = (EditText) v;
        if (hasFocus) {
            editText.setTextColor(getResources().getColor(R.color.normal_black));
        } else {
            editText.setTextColor(getResources().getColor(R.color.account_gray));
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 100, triggers a media scan and returns true only when
     * no exception occurred; null arguments return false without writing.
     */
    public boolean saveBitmap(Bitmap bm, File saveFile) {
        boolean success = false;
        if (bm != null && saveFile != null) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(saveFile);
                bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();

                notifyMediaScanner(saveFile);
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Same as saveBitmap except that the JPEG quality is given, in Bitmap.compress's range of 0 to
     * 100.
     */
    public boolean saveBitmapWithQuality(Bitmap bm, File saveFile, int quality) {
        boolean success = false;
        if (bm != null && saveFile != null) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(saveFile);

                bm.compress(Bitmap.CompressFormat.JPEG, quality, out);
                out.flush();
                out.close();

                notifyMediaScanner(saveFile);
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * onSaved is reported by finishEditing and onCanceled by cancelEditing.
     */
    public interface EditStateListener {
        void onSaved();

        void onCanceled();
    }

}
