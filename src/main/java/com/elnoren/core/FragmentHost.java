/*
 * Contract an activity implements so that fragments can ask it to display another fragment.
 */
package com.elnoren.core;

import android.support.v4.app.Fragment;

/**
 * 承载Fragment的页面: 在自己的容器中显示另一个Fragment
 */
public interface FragmentHost {

    void showFragment(Fragment fragment);
}
