/*
 * Process-wide setup and shared helpers. onCreate publishes the instance and builds the object
 * graph. It then copies the stored visit and visitor tokens into the request interceptor's static
 * fields and queues a SetupVisitJob when they need renewing. The other methods wrap the "UserInfo"
 * preferences file, read the Wi-Fi connection, hold the current user in memory and forward events
 * to the Apsalar SDK.
 */
package com.veltaren.android;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import com.apsalar.sdk.Apsalar;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.helper.Constants;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.SetupVisitJob;

import dagger.ObjectGraph;

import org.json.JSONObject;

public class UdemyApplication extends Application {

    /**
     * Both statics stay null until onCreate runs, and callers such as Utils and JobExecuter read
     * them only afterwards.
     */
    private static UdemyApplication instance;
    private static ObjectGraph objectGraph;

    public String mLoggedUserEmail;
    private User currentUser;

    public static UdemyApplication getInstance() {
        return instance;
    }

    public static ObjectGraph getObjectGraph() {
        return objectGraph;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Must be assigned before the job executer is fetched below, because the executer's
        // injector reads getObjectGraph for each job it is given.
        objectGraph = ObjectGraph.create(new UdemyModule(this));

        // Restore the stored visit; a missing or stale one is requested again
        UdemyAPIRequestInterceptor.visitToken = getStringFromSharedPref("com.veltaren.android.sa.javaTheBeginnersSeri.visit");
        UdemyAPIRequestInterceptor.visitorToken = getStringFromSharedPref("com.veltaren.android.sa.javaTheBeginnersSeri.visitor");
        UdemyAPIRequestInterceptor.visitLastRefreshTime = SetupVisitJob.getVisitRefreshTimer(this);
        // Example: with VISIT_REFRESH_MS at 1,800,000, a refresh stored 31 minutes ago is
        // 1,860,000 ms old, which is greater, so a new visit job is queued. A missing visit token
        // queues one whatever the time.
        if (UdemyAPIRequestInterceptor.visitToken == null
                || System.currentTimeMillis() - UdemyAPIRequestInterceptor.visitLastRefreshTime > Constants.VISIT_REFRESH_MS) {
            objectGraph.get(JobExecuter.class).addJob(new SetupVisitJob());
        }
    }

    /**
     * Returns null when the key is absent.
     */
    public String getStringFromSharedPref(String key) {
        return getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString(key, null);
    }

    /**
     * commit writes synchronously before returning, here and in removeFromSharedPref.
     */
    public void addToSharedPref(String key, String value) {
        getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public void removeFromSharedPref(String key) {
        getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit().remove(key).commit();
    }

    public NetworkInfo getNetworkInfo() {
        // The IP address arrives as an int, and formatIpAddress renders it as dotted IPv4 text.
        WifiInfo wifiInfo = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        return new NetworkInfo(wifiInfo.getMacAddress(), Formatter.formatIpAddress(wifiInfo.getIpAddress()));
    }

    /**
     * Null until setCurrentUser is called; the user is held in memory only.
     */
    public static User getCurrentUser(UdemyApplication application) {
        return application.currentUser;
    }

    public void setCurrentUser(User user) {
        currentUser = user;
    }

    public static void sendDeviceParameters(UdemyApplication application, String eventName, JSONObject params) {
        Apsalar.event(eventName, params);
    }

    /**
     * Both flags are read from boolean resources on every call.
     */
    public boolean isMainApp() {
        return getResources().getBoolean(R.bool.is_main_app);
    }

    public boolean isUfbApp() {
        return getResources().getBoolean(R.bool.is_ufb_app);
    }

    public static class NetworkInfo {
        private final String macAddress;
        private final String ipAddress;

        NetworkInfo(String macAddress, String ipAddress) {
            this.macAddress = macAddress;
            this.ipAddress = ipAddress;
        }

        public String getMacAddress() {
            return macAddress;
        }

        public String getIpAddress() {
            return ipAddress;
        }
    }
}
