/*
 * Writes debug-level log lines under the single tag ADLOG.
 */
package com.google.app.ads.utils;

import android.util.Log;

public class ADLOG {

    private static final String TAG = "ADLOG";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
