/*
 * Entry screen that shows the app name and, each time it resumes, posts a SplashTokenCheck to the
 * main thread's queue. The static proceed methods end the splash at either the login screen or
 * LectureActivity.
 */
package com.veltaren.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.veltaren.android.lecture.LectureActivity;

import unnamed.SplashTokenCheck;

public class SplashActivity extends Activity {

    public UdemyApplication application;
    public boolean openedFromDeepLink;
    /**
     * True only between onResume and onPause, and exposed through isVisible.
     */
    private boolean visible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView appName = new TextView(this);
        appName.setText(R.string.app_name);
        setContentView(appName);
        application = (UdemyApplication) getApplication();
        // A launch whose intent carries a data URI counts as opened from a link.
        openedFromDeepLink = getIntent().getData() != null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
        // Posting runs the check after onResume returns, still on the main thread.
        new Handler(getMainLooper()).post(new SplashTokenCheck(this));
    }

    @Override
    protected void onPause() {
        visible = false;
        super.onPause();
    }

    public boolean isVisible() {
        return visible;
    }

    public static void proceedToLogin(SplashActivity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
        activity.finish();
    }

    public static void proceedWithDeepLink(SplashActivity activity) {
        // Passes the same URI on, because LectureActivity reads type, title and url from it;
        // finish keeps the splash off the back stack.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, activity.getIntent().getData(), activity, LectureActivity.class));
        activity.finish();
    }
}
