package unnamed;

import android.content.res.Configuration;
import android.view.View;

import com.veltaren.android.lecture.VideoMashupLectureFragment;

public class VideoMashupClickListener implements View.OnClickListener {
    final VideoMashupLectureFragment fragment;

    public VideoMashupClickListener(VideoMashupLectureFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // If we are in landscape mode, then show the actionbar title
        if ((fragment.getUserSharedPreferences().getInt("com.veltaren.android.sa.javaTheBeginnersSeri.user.lecture_orientation",
                Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_LANDSCAPE)
                && (fragment.mLectureActionBarBg.getVisibility() == View.GONE)) {
            // Runs only with a stored landscape orientation and the action bar GONE. A missing
            // preference counts as portrait.
            fragment.showLandscapeLectureTitle();
        }
        // Show the media controller if there is one
        if (fragment.controller != null) {
            // The controller is shown on every click, independent of the title check.
            fragment.controller.show();
        }
    }
}
