/*
 * Reads device identifiers one getter at a time; the only shared state is the preference file
 * behind getUUID. Permission-gated getters check the grant through hasPermission first and give ""
 * or a fallback when it is missing. Several getters also catch exceptions from system calls.
 * getGoogleAdId works differently: it binds to a remote service, waits on a queue for the binder
 * on the calling thread, and talks to it by raw transaction.
 */
package com.beltador.gamelib.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.provider.Settings;
import android.support.annotation.WorkerThread;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Device identifiers. Each getter returns "" (never null) when the value cannot be read, except
 * getGoogleAdId, which returns null so that a caller may try again.
 */
public class DeviceInfoUtils {

    /**
     * The preference file and key under which getUUID stores its id. Changing either makes the
     * next call generate a new UUID.
     */
    private static final String PREFS = "pc_device_info";
    private static final String KEY_UUID = "uuid";

    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Without READ_PHONE_STATE this is Build.SERIAL, which is "unknown" on recent systems.
     */
    @SuppressWarnings("deprecation")
    public static String getSerial(Context context) {
        if (!hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return Build.SERIAL;
        }
        return getSerial();
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    @SuppressWarnings("deprecation")
    public static String getSerial() {
        // Build.getSerial exists only from API 26. Older systems, and a SecurityException on newer
        // ones, fall through to Build.SERIAL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                return Build.getSerial();
            } catch (SecurityException e) {
                // Denied, or (Android 10+) not a privileged app.
            }
        }
        return Build.SERIAL;
    }

    /**
     * A random UUID made on the first call and kept in this app's preferences.
     */
    public static String getUUID(Context context) {
        // A null context gives "" and stores nothing.
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // apply writes to disk asynchronously, but the in-memory preferences already hold the
            // value, so a later call in this process gets the same UUID.
            sp.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    @SuppressWarnings("deprecation")
    public static String getIMEI(Context context) {
        if (!hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            // From API 26 getImei replaces the deprecated getDeviceId. Either may return null,
            // which becomes "".
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            // SecurityException on Android 10+ for non-privileged apps.
            return "";
        }
    }

    /**
     * The wlan0 hardware address, else the Wi-Fi manager's (which is 02:00:00:00:00:00 on
     * Android 6+).
     */
    @SuppressLint("HardwareIds")
    public static String getLocalMacAddress(Context context) {
        try {
            // Looks only for an interface named wlan0, ignoring case; every other interface is
            // skipped.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                // An interface with no hardware address, or an empty one, goes on to the Wi-Fi
                // manager route below.
                if (mac != null && mac.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        if (sb.length() > 0) {
                            sb.append(':');
                        }
                        // Masking with 0xFF turns the signed byte into 0..255, so byte -1 prints
                        // as ff. The first byte gets no colon, so six bytes give the form
                        // aa:bb:cc:dd:ee:ff.
                        sb.append(String.format("%02x", b & 0xFF));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            // fall through to the Wi-Fi manager
        }
        // Only this second route needs ACCESS_WIFI_STATE; the interface scan above runs with no
        // permission check.
        if (!hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
            return "";
        }
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The release string from Build; needs no context or permission.
     */
    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Asks Google Play services for the advertising id over its binder interface. Blocks up to
     * 10 s, so it must not run on the main thread. Null when Play services is missing or fails.
     */
    @WorkerThread
    public static String getGoogleAdId(Context context) {
        if (context == null) {
            return null;
        }
        // Binds through the application context where there is one, falling back to the given
        // context when getApplicationContext returns null.
        Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        // Capacity 1: onServiceConnected hands the binder to the waiting thread. offer never
        // blocks, so a second binder is dropped rather than stalling the thread that delivers the
        // callback.
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (service != null) {
                    binders.offer(service);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        try {
            if (!app.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                return null;
            }
            // Waits at most 10 seconds. Service callbacks arrive on the main thread, so a call
            // made from the main thread cannot receive the binder and times out with null.
            IBinder binder = binders.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                return null;
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // The interface token, then transaction FIRST_CALL_TRANSACTION; the reply holds an
                // exception header followed by the id string.
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                // Rethrows a remote failure, which the outer catch turns into null.
                reply.readException();
                return reply.readString();
            } finally {
                // Parcels come from a pool and go back here, also when transact throws.
                reply.recycle();
                data.recycle();
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag that poll cleared, so the caller can still see the
            // interrupt.
            Thread.currentThread().interrupt();
            return null;
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on every exit, including the early returns; an unbind that throws is ignored.
            try {
                app.unbindService(connection);
            } catch (Exception e) {
                // was not bound
            }
        }
    }

    /**
     * A null context counts as not granted, which is how the gated getters cope with a null
     * context.
     */
    private static boolean hasPermission(Context context, String permission) {
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
