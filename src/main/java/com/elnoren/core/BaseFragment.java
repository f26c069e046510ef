/*
 * Base fragment that records its host activity on attach and offers view lookup helpers plus empty
 * hooks for subclasses to override. fragmentHost is set only when the activity implements
 * FragmentHost, so callers must check it for null before asking it to show another fragment.
 */
package com.elnoren.core;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment {

    // 所在的Activity
    protected Context hostContext;

    // 所在的Activity是FragmentHost时即为它, 否则为null
    protected FragmentHost fragmentHost;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostContext = activity;
        // Worked out again on every attach, so a fragment attached later to an activity that is
        // not a host drops any earlier host.
        fragmentHost = activity instanceof FragmentHost ? (FragmentHost) activity : null;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(View root, int id) {
        // The cast is unchecked, so a wrong view type fails with ClassCastException where the
        // result is assigned.
        return (T) root.findViewById(id);
    }

    public View findViewById(int id) {
        // Returns null before the fragment's view is created or after it is destroyed.
        return getView() == null ? null : getView().findViewById(id);
    }

    /**
     * 返回上一页
     */
    public void goBack() {
        // Needs an attached fragment, because getActivity() is null otherwise.
        getActivity().onBackPressed();
    }

    /**
     * 页面重新显示时(返回栈回到此页)调用
     */
    public void onPageShown() {
    }

    /**
     * 隐藏软键盘后是否保留输入焦点
     */
    public boolean hasFocusAfterHide() {
        return false;
    }
}
