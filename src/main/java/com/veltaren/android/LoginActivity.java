/*
 * Signs a user in from an email and password form. A click on the log-in button hides any earlier
 * error and hands both fields to LoginTask, which calls the injected API client off the main
 * thread. On success the token and email go into the "UserInfo" preferences, the same file
 * UdemyApplication and the lecture screens use, and SplashActivity is started again.
 */
package com.veltaren.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.helper.L;

import javax.inject.Inject;

public class LoginActivity extends Activity {

    @Inject
    UdemyAPI.UdemyAPIClient apiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Fills apiClient from the shared object graph before the listener is set, so every task
        // the click starts finds it ready.
        UdemyApplication.getObjectGraph().inject(this);
        findViewById(R.id.log_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding it first means a retry that fails shows the error afresh instead of
                // leaving the old one up during the new attempt.
                findViewById(R.id.login_error).setVisibility(View.GONE);
                new LoginTask().execute(((TextView) findViewById(R.id.email)).getText().toString(),
                        ((TextView) findViewById(R.id.password)).getText().toString());
            }
        });
    }

    /**
     * Logs in; on success stores the bearer token and email and starts the splash check again,
     * else shows the error.
     */
    class LoginTask extends AsyncTask<String, Void, User> {
        /**
         * Kept because onPostExecute receives only the User, yet the email must be stored beside
         * the token.
         */
        private String email;

        @Override
        protected User doInBackground(String... params) {
            email = params[0];
            try {
                return apiClient.login(email, params[1]);
            } catch (Throwable e) {
                // Any failure, including a network or HTTP error raised by the client, becomes a
                // null result that onPostExecute shows as the login error.
                L.e(e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(User user) {
            if (user == null) {
                findViewById(R.id.login_error).setVisibility(View.VISIBLE);
                return;
            }
            // commit writes synchronously, so both values are stored before SplashActivity starts.
            getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit()
                    .putString("com.veltaren.android.sa.javaTheBeginnersSeri.user.bearer_token", user.getAccessToken())
                    .putString("com.veltaren.android.sa.javaTheBeginnersSeri.user.logged_in_user_email", email).commit();
            startActivity(new Intent(LoginActivity.this, SplashActivity.class));
            // finish removes the login screen, so Back from the next screen does not return to it.
            finish();
        }
    }
}
