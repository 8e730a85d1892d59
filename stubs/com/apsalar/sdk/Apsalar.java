/*
 * Stand-in for the Apsalar analytics SDK, which no package registry serves: it logs each event's
 * name and data under the tag "Apsalar" instead of sending them.
 */
package com.apsalar.sdk;

import android.util.Log;

import org.json.JSONObject;

public class Apsalar {

    public static void event(String eventName, JSONObject data) {
        Log.i("Apsalar", eventName + " " + data);
    }
}
