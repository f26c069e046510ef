/*
 * Hosts a single WebFragment in the activity's content area and hands it the intent's "args"
 * Bundle unchanged as its arguments.
 */
package com.elnoren.fanya.aphone.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 网页页面: 显示intent参数"args"(title, url)对应的WebFragment
 */
public class WebPageActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is recreated, the fragment manager restores the existing fragment, so
        // adding one again would stack a duplicate.
        if (savedInstanceState == null) {
            WebFragment fragment = new WebFragment();
            fragment.setArguments(getIntent().getBundleExtra("args"));
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
