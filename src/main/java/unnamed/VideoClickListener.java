package unnamed;

import android.content.res.Configuration;
import android.view.View;

import com.veltaren.android.lecture.VideoLectureFragment;

public class VideoClickListener implements View.OnClickListener {
    final VideoLectureFragment fragment;

    public VideoClickListener(VideoLectureFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // If we are in landscape mode, then show the actionbar title
        if ((fragment.getUserSharedPreferences().getInt("com.veltaren.android.sa.javaTheBeginnersSeri.user.lecture_orientation",
                Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_LANDSCAPE)
                && (fragment.mLectureActionBarBg.getVisibility() == View.GONE)) {
            // The title needs a stored landscape orientation and the action bar GONE. A missing
            // preference counts as portrait.
            fragment.showLandscapeLectureTitle();
        }
        // Show the media controller if there is one
        if (fragment.controller != null) {
            // The controller is shown on every click, in either orientation.
            fragment.controller.show();
        }
    }
}
