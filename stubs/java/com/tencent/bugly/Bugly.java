/*
 * Stand-in for the Bugly crash-report service's entry point (com.tencent.bugly.Bugly). There is
 * no report service here: init only notes that it was called.
 */
package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

public class Bugly {
    private static final String TAG = "Bugly";

    public static void init(Context context, String appId, boolean isDebug) {
        Log.i(TAG, "init called, appId " + appId + ", debug " + isDebug + "; no report service here");
    }
}
