/*
 * Shows an article lecture in a WebView that loads the url and hands this fragment to an
 * ArticleTouchListener.
 */
package com.veltaren.android.lecture;

import android.view.View;
import android.webkit.WebView;

import unnamed.ArticleTouchListener;

public class ArticleLectureFragment extends LectureFragment {

    @Override
    protected View createLectureView(String url) {
        WebView webView = new WebView(getActivity());
        webView.setOnTouchListener(new ArticleTouchListener(this));
        webView.loadUrl(url);
        return webView;
    }
}
