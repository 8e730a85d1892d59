/*
 * Checks two things: registering a device stores its token and sends device data to the analytics
 * log, and that data holds no user and no device token when there is neither.
 */
package com.veltaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.veltaren.android.helper.AnalyticsHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import unnamed.DeviceRegistrationTask;

public class DeviceRegistrationTaskTest extends AppTest {

    @Test
    public void runStoresTokenAndSendsDeviceParameters() throws Exception {
        launchLoggedIn("ann@example.com", "secret1");
        new DeviceRegistrationTask(app(), "device-1", "register_device").run();
        assertEquals("device-1", prefs().getString("com.veltaren.android.sa.javaTheBeginnersSeri.device_token", null));
        // The analytics stub logs each event as its name, a space, then the JSON data, so the JSON
        // is parsed from just after that prefix.
        String log = ShadowLog.getLogsForTag("Apsalar").stream().filter(l -> l.msg.startsWith("register_device "))
                .findFirst().get().msg;
        JSONObject params = new JSONObject(log.substring("register_device ".length()));
        // The user id is that of the user logged in above in the server's default data.
        assertEquals("1", params.getString("user_id"));
        assertEquals("com.veltaren.android", params.getString("appid"));
        assertEquals("device-1", params.getString("deviceToken"));
    }

    @Test
    public void parametersWithoutUserOrStoredToken() throws Exception {
        // Nothing was launched and no token was stored, so there is no user and no device token to
        // add.
        JSONObject params = AnalyticsHelper.getDeviceParameters(null);
        assertEquals("", params.getString("user_id"));
        assertFalse(params.has("deviceToken"));
    }
}
