/*
 * Shows the PDF lecture's title in the landscape action bar on a click, but only when landscape is
 * the stored lecture orientation and the action bar background is hidden.
 */
package unnamed;

import android.content.res.Configuration;
import android.view.View;

import com.veltaren.android.lecture.PDFLectureFragment;

public class PdfClickListener implements View.OnClickListener {
    final PDFLectureFragment fragment;

    public PdfClickListener(PDFLectureFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * An unset orientation preference counts as portrait, so a click shows nothing until landscape
     * has been stored.
     */
    @Override
    public void onClick(View view) {
        // If we are in landscape mode, then show the actionbar title
        if ((fragment.getUserSharedPreferences().getInt("com.veltaren.android.sa.javaTheBeginnersSeri.user.lecture_orientation",
                Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_LANDSCAPE)
                && (fragment.mLectureActionBarBg.getVisibility() == View.GONE)) {
            fragment.showLandscapeLectureTitle();
        }
    }
}
