/*
 * Static logging helper that writes each message to the Android log under a settable tag, and also
 * forwards it to a registered listener with a "D:" or "E:" prefix and a trailing newline when
 * debug mode is on.
 */
package com.beltador.eki_library.log;

import android.util.Log;

/**
 * PGLog
 */
public class PGLog {
    private static boolean isDebugModel;
    private static String TAG = "beltador";
    private static LogListener mLogListener;

    public static void setLogListener(LogListener logListener) {
        mLogListener = logListener;
    }

    public static void setDebugModel(boolean debug) {
        isDebugModel = debug;
    }

    public static void setTAG(String tag) {
        TAG = tag;
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
        // Both the debug flag and a listener are required; with either missing, the message
        // reaches only the system log.
        if(isDebugModel && mLogListener != null){
            mLogListener.handleLog("D:" + msg + "\n");
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
        if(isDebugModel && mLogListener != null){
            mLogListener.handleLog("E:" + msg + "\n");
        }
    }

    public interface LogListener {
        void handleLog(String msg);
    }
}
