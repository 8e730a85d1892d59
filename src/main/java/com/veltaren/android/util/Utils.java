/*
 * Static helpers backed by the "UserInfo" preferences; they need UdemyApplication.onCreate to have
 * run.
 */
package com.veltaren.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;

public class Utils {

    /**
     * True when no run is stored under keyPrefix or the stored one is at least minutes old; then
     * the current time is stored.
     */
    public static boolean isJobTimeoutReached(String keyPrefix, int minutes) {
        SharedPreferences settings = UdemyApplication.getInstance().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        // Example: 15 minutes gives 900,000 ms, and a run stored 10 minutes ago is 600,000 ms old,
        // so the result is false and the stored time stays. With nothing stored the default 0
        // makes the gap huge, so the first call returns true.
        if (now - settings.getLong(keyPrefix + "_last_run", 0) < minutes * 60000L) {
            return false;
        }
        settings.edit().putLong(keyPrefix + "_last_run", now).commit();
        return true;
    }
}
