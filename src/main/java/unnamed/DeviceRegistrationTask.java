package unnamed;

import android.content.Context;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.helper.AnalyticsHelper;
import com.veltaren.android.helper.L;

import org.json.JSONObject;

/**
 * Adds the device token to the device parameters, stores the token, then sends the parameters
 * under eventName.
 */
public class DeviceRegistrationTask implements Runnable {

    /**
     * The application that called this code.
     */
    final UdemyApplication application;

    /**
     * The device token.
     */
    final String deviceToken;

    /**
     * The name passed along with the device params.
     */
    final String eventName;

    /**
     * @param application The application that called this code.
     * @param deviceToken The device token.
     * @param eventName The name passed along with the device params.
     */
    public DeviceRegistrationTask(UdemyApplication application, String deviceToken, String eventName) {
        super();
        this.application = application;
        this.deviceToken = deviceToken;
        this.eventName = eventName;
    }

    @Override
    public void run() {
        // Steps run in order: put, synchronous commit, send. A failure stops the later steps. Any
        // Throwable is only logged, never rethrown.
        try {
            // Get the user id (if set in the application)
            String userId = null;
            // userId stays null when there is no current user or it has no id, and
            // getDeviceParameters then gets null.
            if ((UdemyApplication.getCurrentUser(application) != null) && (UdemyApplication.getCurrentUser(application).getId() != null)) {
                userId = UdemyApplication.getCurrentUser(application).getId().toString();
            }
            // Get device parameters for the user id
            JSONObject eventParams = AnalyticsHelper.getDeviceParameters(userId);

            // Add the device token to the event parameters
            eventParams.put("deviceToken", deviceToken);

            // Persist the device token
            application.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit().putString("com.veltaren.android.sa.javaTheBeginnersSeri.device_token", deviceToken)
                    .commit(); // Do a synchronous call here

            // Hand the device parameters to the application
            UdemyApplication.sendDeviceParameters(application, eventName, eventParams);
        } catch (final Throwable t) {
            // Log any failure
            L.e(t);
        }
    }
}
