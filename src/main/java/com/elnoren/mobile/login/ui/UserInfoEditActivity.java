/*
 * Hosts one UserInfoEditFragment in the content container and closes when the fragment reports a
 * save or a cancel. Back presses and activity results are routed to the fragment. Dialogs
 * registered with DialogManager are closed on destroy.
 */
package com.elnoren.mobile.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.elnoren.core.util.DialogManager;

/**
 * 编辑个人资料: 承载UserInfoEditFragment, 保存或取消后关闭
 */
public class UserInfoEditActivity extends FragmentActivity implements UserInfoEditFragment.EditStateListener {

    UserInfoEditFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation, the fragment manager has already restored the fragment, so a new one
        // is created only on first start.
        fragment = (UserInfoEditFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment == null) {
            fragment = UserInfoEditFragment.newInstance(null);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
        // Set on every create, so the listener is always this activity instance, whether the
        // fragment was restored or new.
        fragment.setEditStateListener(this);
    }

    // 拍照、选图、裁剪由activity启动, 结果交给fragment
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back does not finish directly; the activity closes only when the fragment answers with
        // onCanceled or onSaved.
        fragment.cancelEditing();
    }

    @Override
    public void onSaved() {
        finish();
    }

    @Override
    public void onCanceled() {
        finish();
    }

    @Override
    protected void onDestroy() {
        DialogManager.getInstance().dismissAll();
        super.onDestroy();
    }
}
