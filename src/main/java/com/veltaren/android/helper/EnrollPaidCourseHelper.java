/*
 * Completes a paid course enrollment and reports the outcome on the event bus. It reads the cached
 * course for its local price and currency, and stored preferences for the country. It then calls
 * the enroll endpoint, saves the returned course as one of the user's own, and consumes the store
 * purchase. Whatever happens, exactly one CourseEnrollCompleteEvent is posted with the success
 * flag and any error message. Dependencies come from the application's object graph when the
 * helper is constructed.
 */
package com.veltaren.android.helper;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.controller.PaymentController;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.event.CourseEnrollCompleteEvent;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class EnrollPaidCourseHelper {
    @Inject
    UdemyAPI.UdemyAPIClient apiClient;
    @Inject
    PaymentController paymentController;
    @Inject
    EventBus eventBus;
    @Inject
    CourseModel courseModel;
    @Inject
    UdemyApplication application;

    /**
     * Injection runs here, so the object graph must already exist when the helper is created.
     */
    public EnrollPaidCourseHelper() {
        UdemyApplication.getObjectGraph().inject(this);
    }


    /**
     * All failures are caught, including a missing course or a failed network call. The finally
     * block then posts the event with isSuccess false and the exception's message, which may be
     * null.
     */
    public void enrollToCourse(String skuToPurchase, String token, long courseId, long couponId, String price, String isoCurrentCode, String termsForPurchasing) {
        boolean isSuccess = false;
        String errorMessage = "";
        try {
            Course course = courseModel.load(courseId);
            String isoPreferredCountryCode = application.getStringFromSharedPref("com.veltaren.android.sa.javaTheBeginnersSeri.country");
            // A blank stored country falls back to "US".
            if (StringUtils.isBlank(isoPreferredCountryCode)) {
                isoPreferredCountryCode = "US";
            }
            String isoCurrencyCode = "USD";
            // USD is used unless the cached course carries its own local currency code.
            if (StringUtils.isNotBlank(course.getLocalPriceCurrencyCode())) {
                isoCurrencyCode = course.getLocalPriceCurrencyCode();
            }

            Float taxedPrice = 0F;
            if (course.getLocalPriceAmountMicros() != null) {
                // The price is converted from micros to units, e.g. 12990000 micros gives 12.99;
                // with no micros value the taxed price sent is 0.
                taxedPrice = course.getLocalPriceAmountMicros() / 1000000F;
            }
            Course enrolledCourse = apiClient.enrollPaidCourse(courseId, token, couponId, price, isoCurrentCode, taxedPrice, isoCurrencyCode, isoPreferredCountryCode, termsForPurchasing);
            enrolledCourse.setIsMyCourse(true);
            courseModel.saveMyCourse(enrolledCourse);

            if (enrolledCourse != null) {
                // The purchase is consumed only after the enroll call has returned and the course
                // is saved, so an exception earlier leaves it unconsumed.
                paymentController.consume(skuToPurchase, token);
            }
            // Success is set after consume, so an exception in consume reports failure even though
            // the course was already saved.
            isSuccess = true;
        } catch (Throwable e) {
            L.e(e);
            errorMessage = e.getMessage();
        } finally {
            eventBus.post(new CourseEnrollCompleteEvent(courseId, isSuccess, errorMessage));
        }
    }
}
