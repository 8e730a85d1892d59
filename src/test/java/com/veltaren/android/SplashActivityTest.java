/*
 * Follows each route out of the splash screen. It goes to login without a token and to the main
 * screen after logging in. A wrong password shows an error. A rejected stored token sends the app
 * back to login, and a deep link goes straight to a lecture.
 */
package com.veltaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.veltaren.android.lecture.LectureActivity;

import org.junit.Test;

public class SplashActivityTest extends AppTest {

    @Test
    public void startsOnLoginWithoutToken() throws Exception {
        assertTrue(next(launchApp()) instanceof LoginActivity);
    }

    @Test
    public void loggingInStoresTokenAndEndsOnMain() throws Exception {
        assertTrue(launchLoggedIn("ann@example.com", "secret1") instanceof MainActivity);
        assertTrue(prefs().getString("com.veltaren.android.sa.javaTheBeginnersSeri.user.bearer_token", "").length() > 0);
        assertEquals("ann@example.com", prefs().getString("com.veltaren.android.sa.javaTheBeginnersSeri.user.logged_in_user_email", null));
    }

    @Test
    public void wrongPasswordShowsError() throws Exception {
        Activity login = logIn("ann@example.com", "wrong");
        waitFor(() -> login.findViewById(R.id.login_error).getVisibility() == View.VISIBLE);
        // The login screen stays open after a failed attempt.
        assertFalse(login.isFinishing());
    }

    @Test
    public void rejectedTokenIsRemovedAndEndsOnLogin() throws Exception {
        // The stub server never issued this token, so the user request answers 401 and
        // BearerTokenCheckTask must remove both keys and go to login.
        prefs().edit().putString("com.veltaren.android.sa.javaTheBeginnersSeri.user.bearer_token", "expired")
                .putString("com.veltaren.android.sa.javaTheBeginnersSeri.user.logged_in_user_email", "ann@example.com").commit();
        assertTrue(next(launchApp()) instanceof LoginActivity);
        assertFalse(prefs().contains("com.veltaren.android.sa.javaTheBeginnersSeri.user.bearer_token"));
        assertFalse(prefs().contains("com.veltaren.android.sa.javaTheBeginnersSeri.user.logged_in_user_email"));
    }

    @Test
    public void deepLinkWithoutTokenOpensLecture() throws Exception {
        Uri link = Uri.parse("veltaren://lecture?type=article&title=Intro&url=http://localhost/a");
        // A view intent with the lecture link reaches LectureActivity without any login, and the
        // link is passed on unchanged as the activity's data.
        Activity lecture = next(launch(new Intent(Intent.ACTION_VIEW, link, app(), SplashActivity.class)));
        assertTrue(lecture instanceof LectureActivity);
        assertEquals(link, lecture.getIntent().getData());
    }
}
