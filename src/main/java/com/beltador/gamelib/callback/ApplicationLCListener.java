package com.beltador.gamelib.callback;

import android.app.Application;
import android.content.Context;

/**
 * Application lifecycle listener; the proxy named in the manifest implements it.
 */
public interface ApplicationLCListener {
    void attachBaseContext(Context context);
    void onCreate(Application application);
    void onTerminate();
}
