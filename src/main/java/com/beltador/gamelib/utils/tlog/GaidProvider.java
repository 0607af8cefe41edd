/*
 * Looks up the advertising id once and keeps it in a static volatile field shared by every
 * instance; get() only returns that cached value.
 */
package com.beltador.gamelib.utils.tlog;

import android.os.Looper;
import android.support.annotation.WorkerThread;

import com.beltador.gamelib.exception.SdkException;
import com.beltador.gamelib.utils.DeviceInfoUtils;

class GaidProvider extends FieldProvider.Provider<String> {
    private volatile static String sGaid;

    @WorkerThread
    public static String getGaid() {
        // The main-thread check runs only while nothing is cached, so once a worker thread has
        // stored a value, main-thread callers get it without an exception; a null result leaves
        // the cache empty and the next call tries again.
        if (sGaid == null) {
            synchronized (GaidProvider.class) {
                if (sGaid == null) {
                    if (Looper.getMainLooper() == Looper.myLooper()) {
                        throw new SdkException("Call in main thread is illegal!");
                    }
                    sGaid = DeviceInfoUtils.getGoogleAdId(TLogUtil.getContext());
                }
            }
        }

        return sGaid;
    }

    @Override
    public String get() {
        return getGaid();
    }
}
