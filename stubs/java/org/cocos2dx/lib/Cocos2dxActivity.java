/*
 * Stand-in for the Cocos2d-x engine's activity (org.cocos2dx.lib.Cocos2dxActivity): the base of
 * the game's main activity. It loads the game's native library named by the activity's
 * "android.app.lib_name" meta-data and opens the engine's key-value store. There is no GL thread
 * here, so work meant for it runs on the UI thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

public class Cocos2dxActivity extends Activity {
    private static final String TAG = "Cocos2dxActivity";
    private static final String META_LIB_NAME = "android.app.lib_name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
        loadNativeLibrary();
    }

    /**
     * Runs the task on the UI thread, which stands in for the engine's GL thread.
     */
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    /**
     * Hides the status and navigation bars (immersive sticky full screen).
     */
    public static void hideSystemUI(View decorView) {
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Loads the library named by the activity's meta-data. A missing name or library is logged,
     * not thrown.
     */
    private void loadNativeLibrary() {
        String libName = null;
        try {
            ActivityInfo activityInfo = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            if (activityInfo.metaData != null) {
                libName = activityInfo.metaData.getString(META_LIB_NAME);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "cannot read meta-data " + META_LIB_NAME, e);
        }
        if (libName == null) {
            Log.e(TAG, "no meta-data " + META_LIB_NAME + ", no native library loaded");
            return;
        }
        try {
            System.loadLibrary(libName);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "cannot load native library " + libName, e);
        }
    }
}
