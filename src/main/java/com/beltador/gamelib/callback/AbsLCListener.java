/*
 * Empty bodies make each callback optional: a subclass overrides only those it needs, and every
 * other call has no effect.
 */
package com.beltador.gamelib.callback;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Activity lifecycle listener that does nothing, so a listener overrides only what it needs.
 */
public abstract class AbsLCListener implements ActivityLCListener {
    @Override
    public void onCreate(Bundle bundle) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * A request started for a result reaches a subclass only if it overrides this.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onStart() {
    }

    /**
     * Permission answers are dropped unless a subclass overrides this.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }
}
