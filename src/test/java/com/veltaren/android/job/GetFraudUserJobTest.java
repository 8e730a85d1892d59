/*
 * Checks that the fraud-user job run after login stores whether the user can buy courses. It
 * stores false for the user the server marks as banned and true for another user, and it also
 * identifies the banned user in the analytics log.
 */
package com.veltaren.android.job;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veltaren.android.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class GetFraudUserJobTest extends AppTest {
    static final String CAN_BUY = "com.veltaren.android.sa.javaTheBeginnersSeri.can_buy_courses";

    @Test
    public void bannedUserCannotBuyAndIsIdentified() throws Exception {
        launchLoggedIn("bob@example.com", "secret2");
        waitFor(() -> prefs().contains(CAN_BUY));
        // The default is the opposite of the expected value, so only a stored false passes. The
        // same trick in otherOserCanBuy means only a stored true passes there.
        assertFalse(prefs().getBoolean(CAN_BUY, true));
        assertTrue(ShadowLog.getLogsForTag("Apsalar").stream()
                .anyMatch(log -> log.msg.equals("user_identify {\"email\":\"bob@example.com\",\"userId\":2}")));
    }

    @Test
    public void otherUserCanBuy() throws Exception {
        launchLoggedIn("ann@example.com", "secret1");
        waitFor(() -> prefs().contains(CAN_BUY));
        assertTrue(prefs().getBoolean(CAN_BUY, false));
    }
}
