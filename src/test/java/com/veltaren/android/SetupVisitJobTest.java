/*
 * Tests the visit setup that runs at app start. The visit and visitor hashes land both in
 * preferences and in the request interceptor's static fields, and campaign utm values are cleared.
 * A later visit keeps the visitor, and a recent stored visit is reused. The nested application
 * classes seed preferences before super.onCreate, so the values are in place when the app's own
 * start-up reads them.
 */
package com.veltaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.helper.Constants;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.SetupVisitJob;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class SetupVisitJobTest extends AppTest {
    static final String VISIT = "com.veltaren.android.sa.javaTheBeginnersSeri.visit";
    static final String VISITOR = "com.veltaren.android.sa.javaTheBeginnersSeri.visitor";

    /** The app as it starts with a campaign's utm_* values stored. */
    public static class CampaignApp extends UdemyApplication {
        @Override
        public void onCreate() {
            // Each utm key gets a value here, so the test can later see that start-up removed all
            // of them.
            for (String key : Constants.UTM_CONSTANTS_ARRAY) {
                addToSharedPref(key, "spring");
            }
            super.onCreate();
        }
    }

    /** The app as it starts with a visit stored a minute ago. */
    public static class VisitedApp extends UdemyApplication {
        @Override
        public void onCreate() {
            addToSharedPref(VISIT, "stored-visit");
            addToSharedPref(VISITOR, "stored-visitor");
            // The refresh time is set one minute in the past, and
            // freshVisitIsRestoredWithoutRequest expects such a visit to be reused.
            getSharedPreferences("UserInfo", MODE_PRIVATE).edit().putLong("com.veltaren.android.sa.javaTheBeginnersSeri.visit_refresh_timer",
                    System.currentTimeMillis() - 60000).commit();
            super.onCreate();
        }
    }

    @Test
    @Config(application = CampaignApp.class)
    public void startStoresVisitAndClearsUtmValues() throws Exception {
        // The visit is requested off the main thread, so the test polls until its hash is stored.
        waitFor(() -> prefs().contains(VISIT));
        assertEquals(prefs().getString(VISIT, null), UdemyAPIRequestInterceptor.visitToken);
        assertEquals(prefs().getString(VISITOR, null), UdemyAPIRequestInterceptor.visitorToken);
        // The stub server answers the country from its data file, looked up by the client's
        // address.
        assertEquals("DE", prefs().getString("com.veltaren.android.sa.javaTheBeginnersSeri.country", null));
        for (String key : Constants.UTM_CONSTANTS_ARRAY) {
            assertFalse(prefs().contains(key));
        }
    }

    @Test
    public void laterVisitKeepsVisitor() throws Exception {
        waitFor(() -> prefs().contains(VISIT));
        String visit = prefs().getString(VISIT, null);
        String visitor = prefs().getString(VISITOR, null);
        // A second visit must get a new visit hash while the visitor hash stays the same.
        UdemyApplication.getObjectGraph().get(JobExecuter.class).addJob(new SetupVisitJob());
        waitFor(() -> prefs().contains(VISIT));
        assertNotEquals(visit, prefs().getString(VISIT, null));
        assertEquals(visitor, prefs().getString(VISITOR, null));
    }

    @Test
    @Config(application = VisitedApp.class)
    public void freshVisitIsRestoredWithoutRequest() {
        // No wait is needed, because the stored tokens are already in the interceptor once the app
        // has started.
        assertEquals("stored-visit", UdemyAPIRequestInterceptor.visitToken);
        assertEquals("stored-visitor", UdemyAPIRequestInterceptor.visitorToken);
    }
}
