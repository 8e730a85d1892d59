/*
 * Shows a PDF lecture in a WebView that loads the url and hands this fragment to a
 * PdfClickListener.
 */
package com.veltaren.android.lecture;

import android.view.View;
import android.webkit.WebView;

import unnamed.PdfClickListener;

public class PDFLectureFragment extends LectureFragment {

    @Override
    protected View createLectureView(String url) {
        WebView webView = new WebView(getActivity());
        webView.setOnClickListener(new PdfClickListener(this));
        webView.loadUrl(url);
        return webView;
    }
}
