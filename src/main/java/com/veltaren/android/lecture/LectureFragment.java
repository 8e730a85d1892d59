/*
 * Base of the lecture fragments. onCreateView reads the title and url from the activity's link and
 * fills the title bar. It then appends the view that createLectureView returns for that url.
 * Subclasses supply only that view, and showLandscapeLectureTitle brings the bar back in
 * landscape.
 */
package com.veltaren.android.lecture;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltaren.android.R;

/**
 * A lecture under its title bar. The current orientation is stored, and in landscape the bar is
 * hidden until the lecture is tapped.
 */
public abstract class LectureFragment extends Fragment {

    public TextView mLectureActionBarBg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_lecture, container, false);
        Uri lecture = getActivity().getIntent().getData();
        mLectureActionBarBg = view.findViewById(R.id.lecture_action_bar_bg);
        mLectureActionBarBg.setText(lecture.getQueryParameter("title"));
        int orientation = getResources().getConfiguration().orientation;
        // Written on every view creation, so after a rotation rebuilds the view the stored value
        // matches the new orientation; commit writes synchronously.
        getUserSharedPreferences().edit().putInt("com.veltaren.android.sa.javaTheBeginnersSeri.user.lecture_orientation", orientation).commit();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mLectureActionBarBg.setVisibility(View.GONE);
        }
        // Added after the bar, and fills its parent in both directions.
        view.addView(createLectureView(lecture.getQueryParameter("url")),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * @return the view that shows the lecture at url, with its tap listener set
     */
    protected abstract View createLectureView(String url);

    /**
     * The same "UserInfo" file that the login and application code use.
     */
    public SharedPreferences getUserSharedPreferences() {
        return getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }

    /**
     * Works only after onCreateView has set the bar.
     */
    public void showLandscapeLectureTitle() {
        mLectureActionBarBg.setVisibility(View.VISIBLE);
    }
}
