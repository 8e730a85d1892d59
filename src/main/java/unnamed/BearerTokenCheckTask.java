/*
 * Checks the stored login on a background thread by asking the API for the current user, then
 * chooses the next screen on the main thread. doInBackground sets the unauthorized flag and
 * onPostExecute reads it afterwards, so that flag carries the outcome from one step to the next.
 * Only a 401 ends on login. Any other failure leaves user null and goes on as if the token were
 * valid.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.veltaren.android.MainActivity;
import com.veltaren.android.SplashActivity;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.helper.AnalyticsHelper;
import com.veltaren.android.job.GetFraudUserJob;
import com.veltaren.android.job.JobExecuter;

import javax.inject.Inject;

import retrofit.RetrofitError;

/**
 * Checks the stored bearer token with the API. A 401 removes the stored token and email and goes
 * to login; any other failure goes on as a valid token (offline).
 */
public class BearerTokenCheckTask extends AsyncTask<Void, Void, User> {
    @Inject
    UdemyAPI.UdemyAPIClient apiClient;
    @Inject
    JobExecuter jobExecuter;

    final SplashTokenCheck tokenCheck;
    final SplashActivity activity;
    private boolean unauthorized = false;

    public BearerTokenCheckTask(SplashTokenCheck tokenCheck, SplashActivity activity) {
        this.tokenCheck = tokenCheck;
        this.activity = activity;
        // Injection fills apiClient and jobExecuter here, so they are set before the task can be
        // executed.
        UdemyApplication.getObjectGraph().inject(this);
    }

    @Override
    protected User doInBackground(Void... params) {
        try {
            return apiClient.getMe();
        } catch (RetrofitError e) {
            // A network failure has no response, so it does not count as a 401.
            unauthorized = e.getResponse() != null && e.getResponse().getStatus() == 401;
            return null;
        }
    }

    @Override
    protected void onPostExecute(User user) {
        if (unauthorized) {
            // commit writes both removals before the login screen starts, so that screen finds no
            // stored token.
            activity.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit()
                    .remove("com.veltaren.android.sa.javaTheBeginnersSeri.user.bearer_token")
                    .remove("com.veltaren.android.sa.javaTheBeginnersSeri.user.logged_in_user_email").commit();
            // The in-memory token and email are cleared as well, to match the emptied preferences.
            UdemyAPIConstants.bearerToken = null;
            activity.application.mLoggedUserEmail = null;
            SplashActivity.proceedToLogin(activity);
            return;
        }
        if (user != null) {
            activity.application.setCurrentUser(user);
            AnalyticsHelper.identifyUser(activity.application.mLoggedUserEmail, user);
            jobExecuter.addJob(new GetFraudUserJob(user.getId()));
        }
        if (activity.openedFromDeepLink) {
            SplashActivity.proceedWithDeepLink(activity);
        } else {
            activity.startActivity(new Intent(activity, MainActivity.class));
            activity.finish();
        }
    }
}
