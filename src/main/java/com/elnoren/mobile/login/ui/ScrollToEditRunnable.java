/*
 * Holds the edit fragment so its scroll view can be reset from a posted Runnable, which runs after
 * the layout pass that scrolled it.
 */
package com.elnoren.mobile.login.ui;

class ScrollToEditRunnable implements Runnable {

    final UserInfoEditFragment fragment;

    ScrollToEditRunnable(UserInfoEditFragment userInfoEditFragment) {
        fragment = userInfoEditFragment;
    }

    @Override
    public void run() {
        // Layout has scrolled to the focused phone field; the form is shown from its top.
        fragment.scrollView.scrollTo(0, 0);
    }
}
