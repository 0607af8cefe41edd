/*
 * Callback set mirroring an Android Activity's lifecycle, plus activity-result, new-intent,
 * configuration and permission-result events. An implementer receives the same arguments the
 * Activity gets.
 */
package com.beltador.gamelib.callback;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;

public interface ActivityLCListener {
    void onCreate(Bundle bundle);
    void onResume();
    void onPause();
    void onStop();
    void onRestart();
    void onDestroy();
    void onConfigurationChanged(Configuration newConfig);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onNewIntent(Intent intent);
    void onStart();
    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
}
