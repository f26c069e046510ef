/*
 * Shows a page built in code: a title TextView above a WebView that loads the url from the
 * fragment's arguments. The arguments must be set before the view is created, as FanyaRouter and
 * WebPageActivity do, or getArguments() is null.
 */
package com.elnoren.fanya.aphone.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 网页: 标题及显示网址内容的WebView
 */
public class WebFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(getActivity());
        titleView.setText(getArguments().getString("title"));
        layout.addView(titleView);
        WebView webView = new WebView(getActivity());
        // 链接在本页中打开
        webView.setWebViewClient(new WebViewClient());
        // Loading starts as soon as the view is built, before the view is attached to the screen.
        webView.loadUrl(getArguments().getString("url"));
        // MATCH_PARENT inside the vertical layout lets the WebView fill the space below the title.
        layout.addView(webView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }
}
