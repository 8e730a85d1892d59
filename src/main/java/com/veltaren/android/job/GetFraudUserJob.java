package com.veltaren.android.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.helper.L;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import retrofit.RetrofitError;

/**
 * Checks if a user is banned for payments. Only checks for one user.
 * This job supports being persisted to disk, so injected fields are 'transient'.
 *
 */
public class GetFraudUserJob extends UdemyBaseJob {

    @Inject
    transient UdemyAPI.UdemyAPIClient apiClient;
    @Inject
    transient UdemyApplication application;
    @Inject
    transient EventBus eventBus;

    private Long userId;

    /**
     * userId must not be null, because onRun unboxes it.
     */
    public GetFraudUserJob(Long userId){
        super(true, Priority.USER_FACING);
        this.userId = userId;
    }

    public GetFraudUserJob(Long userId, int delaySeconds){
        super(true, Priority.USER_FACING, delaySeconds);
        this.userId = userId;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        SharedPreferences settings = application.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        boolean canPurchaseCourses = true;
        try {
            User user = apiClient.checkFraudUser(userId);
            // Only a returned user whose id equals userId stores false. Any other reply leaves the
            // stored flag unchanged.
            if(user != null && user.getId().longValue() == userId.longValue()){
                canPurchaseCourses = false;
                settings.edit().putBoolean("com.veltaren.android.sa.javaTheBeginnersSeri.can_buy_courses", canPurchaseCourses).commit();
            }
        } catch (Throwable e) {
            // a 404 means the user isn't banned, so this is not logged
            if (e instanceof RetrofitError) {
                RetrofitError error = (RetrofitError) e;
                // Only a 404 sets the flag back to true. Other statuses and network errors leave
                // it as it was, and the job fails so that it is retried.
                if (error.getResponse() != null) {
                    if (error.getResponse().getStatus() == 404) {
                        settings.edit().putBoolean("com.veltaren.android.sa.javaTheBeginnersSeri.can_buy_courses", true).commit();
                        return;
                    }
                }
            }
            L.e(e);
            throw e;
        }
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable error) {
        // Retried unless the failure is the not-auth 405 case.
        return !isNotAuth405Exception(error);
    }

}
