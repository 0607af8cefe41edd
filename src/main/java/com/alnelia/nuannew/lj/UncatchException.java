/*
 * Crash handler that, on an uncaught throwable, builds a text report of stored user identifiers,
 * Android version values and the stack trace. It logs the report, opens ReportPage with it, then
 * finishes the given activity and kills the process. The one-argument overload lets callers report
 * a caught exception the same way, attributed to the current thread.
 */
package com.alnelia.nuannew.lj;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.cocos2dx.lib.Cocos2dxHelper;

public class UncatchException implements Thread.UncaughtExceptionHandler {
    public UncatchException(Activity context) {
        super();
        this.context = context;
    }

    public void uncaughtException(Exception excep) {
        uncaughtException(Thread.currentThread(), excep);
    }

    Activity context;
    String info;

    /**
     * Returns false and kills nothing when no activity was given; otherwise it finishes that
     * activity and kills this process.
     */
    private boolean crash() {
        if (context == null) return false;
        if (context instanceof Activity) {
            context.finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        return true;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable excep) {
        try {
            // The report is rebuilt for each crash; each line is a label and a value read by key
            // from Cocos2dxHelper, with "null" when the key is absent.
            info = "";
            info += "TaobaoNick:" + Cocos2dxHelper.getStringForKey("taobaonick", "null") + "\n";
            info += "OpenId:" + Cocos2dxHelper.getStringForKey("openid", "null") + "\n";
            info += "Imei:" + Cocos2dxHelper.getStringForKey("UUID", "null") + "\n";
            info += "SysVersion:" + Build.VERSION.RELEASE + "\n";
            info += "SdkVersion:" + Build.VERSION.SDK + "\n";
            // Renders the stack trace into a string through a PrintWriter over a StringWriter.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            excep.printStackTrace(pw);
            info += sw.toString();
            Log.i("cocos", info);

            // ReportPage is started before crash() kills the process; its extras carry the stored
            // UUID, the throwable's class and the full report.
            Intent intent = new Intent(context, ReportPage.class);
            intent.putExtra("bug_contentdid", Cocos2dxHelper.getStringForKey("UUID", "null"));
            intent.putExtra("bug_contentcrashType", excep.getClass().toString());
            intent.putExtra("bug_contentcontent", info);
            context.startActivity(intent);
            crash();
        } catch (Exception e) {
            // A failure while reporting is only printed, so crash() is skipped and the process is
            // not killed here.
            e.printStackTrace();
        }
    }
}
