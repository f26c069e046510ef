/*
 * Opens course web pages, either as a new WebPageActivity or as a WebFragment shown inside the
 * current page. Both paths pack title, type and url into one argument Bundle through createArgs,
 * so the screen that displays the page reads the same keys either way. The router is a lazily
 * created singleton.
 */
package com.elnoren.fanya.aphone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elnoren.fanya.aphone.ui.WebFragment;
import com.elnoren.fanya.aphone.ui.WebPageActivity;
import com.elnoren.fanya.common.api.ApiUrls;

/**
 * 打开课程相关页面
 */
public class FanyaRouter {

    private static FanyaRouter instance;

    public static synchronized FanyaRouter getInstance() {
        if (instance == null) {
            instance = new FanyaRouter();
        }
        return instance;
    }

    /**
     * 打开网页
     */
    public void openWebPage(Context context, String title, int type, String url) {
        Intent intent = new Intent(context, WebPageActivity.class);
        // Stored under "args", the key WebPageActivity reads back with getBundleExtra.
        intent.putExtra("args", createArgs(title, type, url));
        context.startActivity(intent);
    }

    /**
     * 同一网页, 作为Fragment显示在当前页面中
     */
    public Fragment createWebFragment(String title, int type, String url) {
        WebFragment fragment = new WebFragment();
        fragment.setArguments(createArgs(title, type, url));
        return fragment;
    }

    /**
     * 打开班级讨论区
     */
    public void openDiscussion(Activity activity, String bbsid) {
        // Fills the single %s of the discussion template: bbsid "b7" gives the server address
        // followed by "/fanya/discussion?bbsid=b7".
        openWebPage(activity, "讨论", 2, String.format(ApiUrls.getDiscussionUrl(), bbsid));
    }

    /**
     * WebFragment reads the title and url entries of this Bundle.
     */
    private static Bundle createArgs(String title, int type, String url) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("type", type);
        args.putString("url", url);
        return args;
    }
}
