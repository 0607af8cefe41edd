/*
 * Wraps two notification helpers. One reads whether this app may post notifications. The other
 * opens the most specific settings screen the running Android version has, and falls back to the
 * app details page.
 */
package com.beltador.gamelib.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

public class CompatUtil {

    /**
     * Delegates to the support library's NotificationManagerCompat for this context's package.
     */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Opens this app's notification settings, or its app details page where the system has no
     * notification page.
     */
    public static void openNotificationSettings(Context context) {
        String pkg = context.getPackageName();
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, pkg);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The public constant and EXTRA_APP_PACKAGE only exist from API 26, so the action
            // string and the app_package and app_uid extras are spelled out by hand here.
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", pkg);
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else {
            intent = detailsIntent(pkg);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If the chosen screen is missing, the details page is tried instead. An
            // ActivityNotFoundException from that second start is not caught.
            context.startActivity(detailsIntent(pkg));
        }
    }

    private static Intent detailsIntent(String pkg) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", pkg, null));
        return intent;
    }
}
