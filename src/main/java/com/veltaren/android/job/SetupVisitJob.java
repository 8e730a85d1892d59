/*
 * Restarts visit tracking by asking the API for a new visit hash. When queued, the job records a
 * fresh refresh time in memory and in preferences, and clears the stored visit and the
 * interceptor's token. When run, it reads the stored UTM values, deletes them, and starts an
 * asynchronous getVisitHash call whose result goes to a VisitCallback. The job is never retried.
 */
package com.veltaren.android.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.helper.Constants;
import com.veltaren.android.helper.L;

import javax.inject.Inject;

import unnamed.VisitCallback;

public class SetupVisitJob extends UdemyBaseJob {

    @Inject
    public UdemyApplication application;
    @Inject
    UdemyAPI.UdemyAPIClient apiClient;
    /**
     * These hold the UTM values between loadUtmParameters and the API call; keys with nothing
     * stored are passed on as whatever the preference helper returns.
     */
    String utmId = null;
    String utmSource = null;
    String utmTerm = null;
    String utmMedium = null;
    String utmContent = null;
    String utmName = null;
    String utmMatchType = null;

    public SetupVisitJob() {
        super(true, Priority.USER_FACING);
    }

    @Override
    public void onAdded() {
        // This runs at enqueue, before onRun, so the old visit token is dropped before any later
        // request can reuse it.
        updateVisitRefreshTimer(application);
        application.removeFromSharedPref("com.veltaren.android.sa.javaTheBeginnersSeri.visit");
        UdemyAPIRequestInterceptor.visitToken = null;
    }

    @Override
    public void onRun() {
        try {
            loadUtmParameters();
            // The values are deleted before the request is made, so each stored set is sent at
            // most once even if the request then fails.
            clearUtmParameters();

            // getVisitHash is asynchronous; the callback handles its result
            apiClient.getVisitHash(utmId, utmSource, utmTerm, utmMedium, utmMatchType, utmContent, utmName, new VisitCallback(this));
        } catch (Throwable e) {
            // Only synchronous failures land here; errors from the asynchronous request are
            // handled by the callback.
            L.e(e);
        }
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable error) {
        return false;
    }

    /**
     * The same timestamp is kept both in the interceptor's static field and in preferences, so it
     * can be read back after a restart.
     */
    public static void updateVisitRefreshTimer(Context context) {
        UdemyAPIRequestInterceptor.visitLastRefreshTime = System.currentTimeMillis();
        SharedPreferences settings = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("com.veltaren.android.sa.javaTheBeginnersSeri.visit_refresh_timer", UdemyAPIRequestInterceptor.visitLastRefreshTime);
        editor.commit();
    }

    public static long getVisitRefreshTimer(Context context) {
        SharedPreferences settings = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        // Returns 0 when no refresh time has ever been stored.
        return settings.getLong("com.veltaren.android.sa.javaTheBeginnersSeri.visit_refresh_timer", 0);
    }

    private void loadUtmParameters() {
        utmId = application.getStringFromSharedPref("utm_id");
        utmSource = application.getStringFromSharedPref("utm_source");
        utmTerm = application.getStringFromSharedPref("utm_term");
        utmMedium = application.getStringFromSharedPref("utm_medium");
        utmContent = application.getStringFromSharedPref("utm_content");
        utmName = application.getStringFromSharedPref("utm_name");
        utmMatchType = application.getStringFromSharedPref("utm_matchtype");
    }

    private void clearUtmParameters() {
        // Removes every key listed in Constants.UTM_CONSTANTS_ARRAY from preferences.
        for (int i = 0; i < Constants.UTM_CONSTANTS_ARRAY.length; i++) {
            application.removeFromSharedPref(Constants.UTM_CONSTANTS_ARRAY[i]);
        }
    }

}
