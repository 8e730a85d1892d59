/*
 * Retrofit interface for the 1.1 REST calls, which UdemyModule's RestAdapter turns into a client.
 * Methods that return a value run synchronously on the calling thread and throw RetrofitError on
 * failure, so they run off the main thread, as in LoginTask and the jobs. getVisitHash instead
 * returns at once and reports through its Callback.
 */
package com.veltaren.android.client;

import com.veltaren.android.dao.model.Course;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.dao.model.Visit;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

public interface UdemyAPI {

    interface UdemyAPIClient {

        /**
         * Sends the email and password as a form-encoded body; the returned User carries the
         * access token.
         */
        @FormUrlEncoded
        @POST("/api-1.1/auth/login")
        User login(@Field("email") String email, @Field("password") String password);

        @GET("/api-1.1/users/me")
        User getMe();

        /**
         * The id is substituted into the URL path, as in getCourse and enrollPaidCourse.
         */
        @GET("/api-1.1/fraud-users/{userId}")
        User checkFraudUser(@Path("userId") Long userId);

        @FormUrlEncoded
        @POST("/api-1.1/visits")
        void getVisitHash(@Field("utm_id") String utmId, @Field("utm_source") String utmSource,
                          @Field("utm_term") String utmTerm, @Field("utm_medium") String utmMedium,
                          @Field("utm_matchtype") String utmMatchType, @Field("utm_content") String utmContent,
                          @Field("utm_name") String utmName, Callback<Visit> callback);

        @GET("/api-1.1/courses/{id}")
        Course getCourse(@Path("id") long id);

        /**
         * couponId is a primitive long, so it always has a value.
         */
        @FormUrlEncoded
        @POST("/api-1.1/courses/{courseId}/enrollments")
        Course enrollPaidCourse(@Path("courseId") long courseId, @Field("purchase_token") String token,
                                @Field("coupon_id") long couponId, @Field("price") String price,
                                @Field("currency") String isoCurrentCode, @Field("taxed_price") Float taxedPrice,
                                @Field("local_currency") String isoCurrencyCode,
                                @Field("country") String isoPreferredCountryCode, @Field("terms") String terms);
    }
}
