/*
 * Chooses a lecture fragment from the link's type parameter and adds it as the activity's whole
 * content.
 */
package com.veltaren.android.lecture;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the lecture that its link names: veltaren://lecture?type=article|pdf|video|mashup&title=…&url=…
 */
public class LectureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment already added, and adding it
        // again would stack a second one.
        if (savedInstanceState == null) {
            // Requires a data URI on the intent, such as the one
            // SplashActivity.proceedWithDeepLink passes on.
            String type = getIntent().getData().getQueryParameter("type");
            LectureFragment fragment;
            if ("pdf".equals(type)) {
                fragment = new PDFLectureFragment();
            } else if ("video".equals(type)) {
                fragment = new VideoLectureFragment();
            } else if ("mashup".equals(type)) {
                fragment = new VideoMashupLectureFragment();
            } else {
                // An article type, or any other or missing type, gets the article view.
                fragment = new ArticleLectureFragment();
            }
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
