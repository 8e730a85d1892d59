package unnamed;

import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;

import com.veltaren.android.lecture.ArticleLectureFragment;

public class ArticleTouchListener implements View.OnTouchListener {
	final ArticleLectureFragment fragment;

	/**
	 * @param fragment The article fragment this listener acts on
	 */
	public ArticleTouchListener(ArticleLectureFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Acts only on ACTION_UP with landscape stored and the action bar GONE. INVISIBLE does not
		// count, and a missing entry counts as portrait. Returning false lets the view handle the
		// touch too.
		if ((motionEvent.getAction() == MotionEvent.ACTION_UP)// if the user has taken their finger off the screen
            && (fragment.getUserSharedPreferences().getInt("com.veltaren.android.sa.javaTheBeginnersSeri.user.lecture_orientation", Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_LANDSCAPE)// and we are in landscape mode
            && (fragment.mLectureActionBarBg.getVisibility() == View.GONE)) {// and the actionbar is hidden
			// Then show the title in the landscape actionbar
			fragment.showLandscapeLectureTitle();
		}
		// Don't consume the touch event
		return false;
	}
}
