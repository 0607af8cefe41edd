/*
 * Stand-in for the LitePal ORM's entry point (org.litepal.LitePal). The app defines no LitePal
 * models and opens no LitePal database, so initialize only notes that it was called.
 */
package org.litepal;

import android.content.Context;
import android.util.Log;

public class LitePal {
    private static final String TAG = "LitePal";

    public static void initialize(Context context) {
        Log.i(TAG, "initialize called for " + context.getPackageName() + "; no LitePal database here");
    }
}
