/*
 * Builds a JSON object of device, app, locale and user details for analytics, and sends a
 * user-identify event. getDeviceParameters draws on the application singleton, secure settings,
 * the "UserInfo" preference file, the package manager, Build and the default locale and time zone.
 * Any throwable inside it discards the whole object, so callers get either a full object or null.
 * identifyUser sends its event only for a non-null user while the app reports being the main app,
 * and it logs failures without rethrowing.
 */
package com.veltaren.android.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.apsalar.sdk.Apsalar;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.model.User;

import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class AnalyticsHelper {

    /**
     * A null userId is stored as "" so the key is always present. The outer catch sets the result
     * to null, so partial data is never returned.
     */
    public static JSONObject getDeviceParameters(String userId) {
        JSONObject extraData = new JSONObject();
        try {
            if (userId == null) {
                extraData.put("user_id", "");
            } else {
                extraData.put("user_id", userId);
            }

            // The "udid" value is the ANDROID_ID from Settings.Secure, read through the
            // application's content resolver.
            extraData.put(
                    "udid",
                    Settings.Secure.getString(UdemyApplication.getInstance()
                            .getApplicationContext().getContentResolver(),
                            Settings.Secure.ANDROID_ID));
            SharedPreferences sharedPref = UdemyApplication.getInstance()
                    .getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
            // The token is read here but only added at the end, and only when it is not blank.
            String deviceToken = sharedPref
                    .getString(
                            "com.veltaren.android.sa.javaTheBeginnersSeri.device_token",
                            null);
            PackageManager pm = UdemyApplication.getInstance()
                    .getPackageManager();
            ApplicationInfo appInfo;
            // A failed lookup here falls back to "(unknown)" rather than aborting, unlike the
            // getPackageInfo call for app_version, whose failure reaches the outer catch and nulls
            // the whole result.
            try {
                appInfo = pm.getApplicationInfo(UdemyApplication.getInstance()
                        .getPackageName(), 0);
            } catch (Exception e) {
                appInfo = null;
            }
            String appName = appInfo != null ? (String) pm
                    .getApplicationLabel(appInfo) : "(unknown)";

            extraData.put("app_name", appName);
            extraData.put("appid", UdemyApplication.getInstance()
                    .getPackageName());
            // set mac and ip address
            String mac = UdemyApplication.getInstance().getNetworkInfo()
                    .getMacAddress();
            String ip = UdemyApplication.getInstance().getNetworkInfo()
                    .getIpAddress();

            extraData.put("mac", mac);
            extraData.put("ip_address", ip);
            // set model, os, and os version
            extraData.put("device", Build.MODEL);
            extraData.put("system_version", Build.VERSION.RELEASE);
            // getPackageInfo can throw NameNotFoundException; that ends in the outer catch, so the
            // method returns null.
            extraData.put("app_version", UdemyApplication.getInstance()
                    .getPackageManager()
                    .getPackageInfo(UdemyApplication.getInstance().getPackageName(), 0).versionName);
            extraData.put("system_name", "Android OS"); // always "Android OS"

            // set country, language code, current timezone, and gmt offset
            extraData.put("country", Locale.getDefault().getCountry());
            extraData.put("lang", Locale.getDefault().getLanguage());
            // getDisplayName gives the zone's long name in the default locale, not its ID.
            extraData.put("timezone", TimeZone.getDefault().getDisplayName());
            // The raw offset is in milliseconds and ignores daylight saving, e.g. a UTC+2 zone
            // gives 7200000 all year.
            extraData.put("gmtoffset", TimeZone.getDefault().getRawOffset());

            // advertising_id and vendor_id are left empty
            extraData.put("a_id", "");
            extraData.put("v_id", "");

            extraData.put("ate", "0");

            // isNotBlank skips null, empty and whitespace-only tokens, so the key is then absent
            // rather than empty.
            if (StringUtils.isNotBlank(deviceToken)) {
                extraData.put("deviceToken", deviceToken);
            }
        } catch (Throwable e) {
            L.e(e);
            extraData = null;
        }

        return extraData;
    }

    /**
     * Identifies the user to Apsalar with a "user_identify" event.
     *
     * @param email              - Email of the logged in user
     * @param currentLoggedInUser - Currently logged in user
     */
    public static void identifyUser(String email, User currentLoggedInUser) {
        // only for a logged in user in the main app
        if (currentLoggedInUser != null
                && UdemyApplication.getInstance().isMainApp()) {
            try {
                JSONObject eventData = new JSONObject();
                eventData.put("email", email);
                // A user whose getId() is null throws here; the catch logs it and no event is
                // sent.
                eventData.put("userId", currentLoggedInUser.getId().longValue());
                Apsalar.event("user_identify", eventData);
            } catch (Throwable e) {
                L.e(e);
            }
        }
    }

}
