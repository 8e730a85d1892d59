/*
 * Tests paid enrollment, in which the helper consumes the store purchase, asks the server to
 * enroll and posts a CourseEnrollCompleteEvent with the outcome.
 */
package com.veltaren.android.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.InAppBillingService;
import com.veltaren.android.AppTest;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.event.CourseEnrollCompleteEvent;
import com.veltaren.android.job.UpdateMyCourses;

import org.junit.Test;

public class EnrollPaidCourseHelperTest extends AppTest {

    private EnrollPaidCourseHelper loggedInHelper() {
        EnrollPaidCourseHelper helper = new EnrollPaidCourseHelper();
        // Logs in through the API client and sets the static bearer token that later requests use,
        // without going through the screens.
        UdemyAPIConstants.bearerToken = helper.apiClient.login("bob@example.com", "secret2").getAccessToken();
        helper.eventBus.register(this);
        return helper;
    }

    @Test
    public void ownedPurchaseEnrollsAndIsConsumed() throws Throwable {
        EnrollPaidCourseHelper helper = loggedInHelper();
        helper.courseModel.save(helper.apiClient.getCourse(104));
        // Adding the token makes the billing stub report the purchase as owned, so consuming it
        // succeeds.
        InAppBillingService.addPurchase("token-104");
        helper.enrollToCourse("sku-104", "token-104", 104, 0, "14.99", "USD", "terms");
        assertTrue(((CourseEnrollCompleteEvent) events.get(0)).isSuccess);
        // the sync keeps only the courses that the server lists
        UpdateMyCourses sync = new UpdateMyCourses(false, true);
        UdemyApplication.getObjectGraph().inject(sync);
        sync.onRun();
        // Course 104 is still my course after that sync, which shows the server has recorded the
        // enrollment.
        assertTrue(helper.courseModel.load(104).isMyCourse());
    }

    @Test
    public void unownedPurchaseOrUnsavedCourseFails() throws Exception {
        EnrollPaidCourseHelper helper = loggedInHelper();
        helper.courseModel.save(helper.apiClient.getCourse(103));
        helper.enrollToCourse("sku-103", "not-bought", 103, 0, "9.99", "USD", "terms");
        CourseEnrollCompleteEvent event = (CourseEnrollCompleteEvent) events.get(0);
        assertFalse(event.isSuccess);
        // The billing stub answers 8 for a token that was never added, and the helper puts that
        // code in the error message.
        assertEquals("Consuming sku-103 failed with response 8", event.errorMessage);
        assertTrue(helper.courseModel.load(103).isMyCourse());
        // Course 101 was never saved to the local model, and its token was never added to billing
        // either.
        helper.enrollToCourse("sku-101", "token-101", 101, 0, "12.99", "EUR", "terms");
        assertFalse(((CourseEnrollCompleteEvent) events.get(1)).isSuccess);
    }
}
