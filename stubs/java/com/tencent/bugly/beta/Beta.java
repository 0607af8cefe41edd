/*
 * Stand-in for Bugly's upgrade and hot-patch module (com.tencent.bugly.beta.Beta). There is no
 * Tinker hot-patch runtime here: installTinker only notes that it was called.
 */
package com.tencent.bugly.beta;

import android.util.Log;

public class Beta {
    private static final String TAG = "Bugly";

    public static void installTinker() {
        Log.i(TAG, "installTinker called; no hot-patch runtime here");
    }
}
