/*
 * Checks that tapping each lecture type in landscape shows the title bar, and for video the
 * controller too. In portrait the bar stays hidden.
 */
package com.veltaren.android.lecture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.veltaren.android.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

public class LectureActivityTest extends AppTest {
    static final String[] TYPES = {"article", "pdf", "video", "mashup"};

    private static LectureFragment tapLecture(String type, int barVisibility) {
        // Opens the lecture activity with the same link form as a deep link. Its fragment sits in
        // the content view.
        LectureFragment fragment = (LectureFragment) Robolectric.buildActivity(LectureActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("veltaren://lecture?type=" + type + "&title=Intro&url=http://localhost/" + type)))
                .setup().get().getFragmentManager().findFragmentById(android.R.id.content);
        // The bar is hidden first, so a visible bar afterwards can only come from the tap.
        fragment.mLectureActionBarBg.setVisibility(barVisibility);
        // The second child of the fragment's root view is the lecture content, and it receives the
        // tap.
        View lecture = ((ViewGroup) fragment.getView()).getChildAt(1);
        if (fragment instanceof ArticleLectureFragment) {
            // Article lectures get a raw touch-up event rather than a click, so their tap goes
            // through the touch path.
            lecture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        } else {
            lecture.performClick();
        }
        return fragment;
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeTapShowsTitleAndController() {
        for (String type : TYPES) {
            LectureFragment fragment = tapLecture(type, View.GONE);
            assertEquals(View.VISIBLE, fragment.mLectureActionBarBg.getVisibility());
            if (fragment instanceof VideoLectureFragment) {
                assertTrue(((VideoLectureFragment) fragment).controller.isShowing());
            }
        }
    }

    @Test
    public void portraitTapLeavesBarHidden() {
        for (String type : TYPES) {
            assertEquals(View.GONE, tapLecture(type, View.GONE).mLectureActionBarBg.getVisibility());
        }
    }
}
