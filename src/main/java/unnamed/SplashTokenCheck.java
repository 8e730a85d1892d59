package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.SplashActivity;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.helper.UdemyAPIConstants;

/**
 * Runs from the splash screen and chooses one path: check a stored bearer token, open a deep link
 * without a user, or go to login. It does nothing once the activity is no longer visible.
 */
public class SplashTokenCheck implements Runnable {

    /**
     * The splash screen activity that called this runnable.
     */
    final SplashActivity activity;

    /**
     * @param activity The splash screen activity that called this runnable.
     */
    public SplashTokenCheck(SplashActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        // Only continue while the activity is visible
        if (activity.isVisible()) {
            // Read the stored user info from shared prefs
            final SharedPreferences sharedPrefs = UdemyApplication.getInstance().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
            // The key's presence alone picks this branch. The token and email read below may still
            // be null.
            if (sharedPrefs.contains("com.veltaren.android.sa.javaTheBeginnersSeri.user.bearer_token")) {
                // Set the static bearer token
                UdemyAPIConstants.bearerToken = sharedPrefs.getString("com.veltaren.android.sa.javaTheBeginnersSeri.user.bearer_token",
                        null);

                // Set up the user email info in the application
                activity.application.mLoggedUserEmail = sharedPrefs.getString("com.veltaren.android.sa.javaTheBeginnersSeri.user.logged_in_user_email",
                        null);
                // Starts only after the static token and email are set, so both are in place when
                // the task runs.
                new BearerTokenCheckTask(this, activity).execute();
            } else {
                // Clear the static token
                UdemyAPIConstants.bearerToken = null;
                // Both are cleared together, so no value from an earlier run survives without a
                // stored token.
                activity.application.mLoggedUserEmail = null;
                // Opened from a deep link that needs no logged in user, outside the UFB app
                if (activity.openedFromDeepLink && !sharedPrefs.getBoolean("deeplink_needs_logged_in_user", false) && !activity.application.isUfbApp()) {
                    // A deep link skips login only when all three checks pass. A missing
                    // "deeplink_needs_logged_in_user" entry counts as not needing a user.
                    SplashActivity.proceedWithDeepLink(activity);
                }
                // No bearer token and a logged in user is needed
                else {
                    SplashActivity.proceedToLogin(activity);
                }
            }
        }
    }
}
