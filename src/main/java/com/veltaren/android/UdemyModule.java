/*
 * Dagger module that builds the app's single shared instances from the application. One
 * RestAdapter backs both the 1.1 and the 2.0 API clients. It takes its endpoint from the api_url
 * string and uses an UdemyAPIRequestInterceptor, so both clients send the same headers.
 * CourseModel and JobExecuter are each built once around the application context.
 */
package com.veltaren.android;

import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.UdemyAPI20;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.controller.PaymentController;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.helper.EnrollPaidCourseHelper;
import com.veltaren.android.job.GetCourse;
import com.veltaren.android.job.GetFraudUserJob;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.SetupVisitJob;
import com.veltaren.android.job.UpdateMyCourses;

import dagger.Module;
import dagger.Provides;

import de.greenrobot.event.EventBus;

import javax.inject.Singleton;

import retrofit.RestAdapter;
import unnamed.BearerTokenCheckTask;

/**
 * The injects list names every class passed to inject() or fetched with get(). JobExecuter and
 * CourseModel are listed because UdemyApplication and runSyncDbBlock fetch them with get().
 */
@Module(injects = {LoginActivity.class, MainActivity.class, BearerTokenCheckTask.class,
        EnrollPaidCourseHelper.class, GetCourse.class, GetFraudUserJob.class, SetupVisitJob.class,
        UpdateMyCourses.class, CourseModel.class, JobExecuter.class})
public class UdemyModule {

    private final UdemyApplication application;

    public UdemyModule(UdemyApplication application) {
        this.application = application;
    }

    @Provides
    @Singleton
    UdemyApplication provideApplication() {
        return application;
    }

    @Provides
    @Singleton
    EventBus provideEventBus() {
        // A new bus rather than the library's default one, so posters and subscribers must both
        // use this injected instance.
        return new EventBus();
    }

    @Provides
    @Singleton
    RestAdapter provideRestAdapter() {
        return new RestAdapter.Builder().setEndpoint(application.getString(R.string.api_url))
                .setRequestInterceptor(new UdemyAPIRequestInterceptor()).build();
    }

    @Provides
    @Singleton
    UdemyAPI.UdemyAPIClient provideApiClient(RestAdapter restAdapter) {
        return restAdapter.create(UdemyAPI.UdemyAPIClient.class);
    }

    @Provides
    @Singleton
    UdemyAPI20.UdemyAPI20Client provideApi20Client(RestAdapter restAdapter) {
        return restAdapter.create(UdemyAPI20.UdemyAPI20Client.class);
    }

    @Provides
    @Singleton
    CourseModel provideCourseModel() {
        // One helper means one cached database, shared by every reader and by the transactions
        // that runSyncDbBlock opens.
        return new CourseModel(application);
    }

    @Provides
    @Singleton
    JobExecuter provideJobExecuter() {
        return new JobExecuter(application);
    }

    @Provides
    @Singleton
    PaymentController providePaymentController() {
        return new PaymentController();
    }
}
