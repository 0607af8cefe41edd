/*
 * Collects device, memory, storage and network readings for logging, using one application Context
 * kept in sContext. init, or the lazy path in getContext, sets that context and registers a
 * telephony listener that keeps the latest cellular signal level in Net.dbm. Every system-service
 * lookup then goes through getService. Nested holder classes group the readings, and their Format
 * variants pass byte counts through formatSize to get whole megabytes. Many lookups fall back to
 * fixed values such as "-1", "N/A", 0 or -127 instead of throwing.
 */
package com.beltador.gamelib.utils.tlog;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.utils.DeviceInfoUtils;
import com.u8.sdk.xpu.XpuUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

@SuppressWarnings({"SameParameterValue", "unused", "unchecked"})
public class TLogUtil {

    private static final String READ_PRIVILEGED_PHONE_STATE = "android.permission.READ_PRIVILEGED_PHONE_STATE";
    private static final String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
    private static final String ACCESS_NETWORK_STATE = "android.permission.ACCESS_NETWORK_STATE";

    // Throwing here stops instances from being made even through reflection, so the class is used
    // only through its static members.
    private TLogUtil() {
        throw new RuntimeException();
    }

    // The application context is stored rather than the given one, so an Activity passed in is not
    // held. Each call registers another signal-strength listener, and init must run before
    // Net.getDbm reports real values.
    public static void init(Context ctx) {
        sContext = ctx.getApplicationContext();
        Net.listen_signal_strengths();
    }

    public static String currentTime() {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads. The output is local time in the default locale's digits.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).
                format(Calendar.getInstance().getTime());
    }

    // Synchronized so that two threads can't both run the lazy init. If sContext is unset, it
    // borrows the Activity from PCSDK. That path re-enters this method through init and
    // Net.listen_signal_strengths, which the reentrant lock allows.
    public synchronized static Context getContext() {
        if (sContext==null) {
            Activity activity = PCSDK.getInstance().getContext();
            if(activity!=null) {
                init(activity);
            }
        }

        if (sContext == null) {
            // Callers reach this only when neither init nor PCSDK has supplied a context.
            throw new NullPointerException("invoke PCSDK.onApplicationCreate() or TLogUtil.init() first.");
        }
        return sContext;
    }

    // Any exception, including the NullPointerException from getContext when no context exists, is
    // caught and turned into null. Callers must therefore null-check the result, and every caller
    // in this class does. The unchecked cast means a wrong T only fails at the caller's
    // assignment.
    @Nullable
    public static <T> T getService(String serviceName) {
        T ret = null;
        try {
            ret = (T) getContext().getSystemService(serviceName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    // Integer division by 1048576 truncates. For example, 3,221,225,472 bytes gives 3072, and
    // anything under 1 MiB gives 0.
    public static long formatSize(long size) {
        return size / MEGA;
    }

    public static class Cpu {

        /**
         * Each Cpu method only forwards to XpuUtil and adds no caching or fallback of its own.
         */
        public static int getCpuCount() {
            //获取cpu核数
            return XpuUtil.getCpuCount();
        }

        public static int getCpuFamily() {
            //获取CPU系列
            return XpuUtil.getCpuFamily();
        }

        public static String getCpuFamilyName() {
            //获取CPU系列名称
            return XpuUtil.getCpuFamilyName();
        }

        public static int getCpuFreq() {
            //获取CPU主频
            return XpuUtil.getCpuFreq();
        }

        public static String getCpuFreqFormat() {
            //格式化获取CPU主频
            return XpuUtil.getCpuFreqFormat();
        }
    }

    public static class Gpu {

        /**
         * Each Gpu method asks XpuUtil for one OpenGL ES string, selected by the GL10 name
         * constant.
         */
        public static String getVersion() {
            return XpuUtil.gpuGetString(GL10.GL_VERSION);
        }

        public static String getVendor() {
            return XpuUtil.gpuGetString(GL10.GL_VENDOR);
        }

        public static String getRenderer() {
            return XpuUtil.gpuGetString(GL10.GL_RENDERER);
        }

        public static String getExtensions() {
            return XpuUtil.gpuGetString(GL10.GL_EXTENSIONS);
        }
    }

    public static class Memory {

        /**
         * The process's total PSS is reported in kilobytes, so multiplying by 1024 gives bytes for
         * formatSize. For example, 204,800 KB becomes 209,715,200 bytes, which formats to 200. A
         * missing ActivityManager yields 0.
         */
        public static int appMem() {
            ActivityManager service = getService(Context.ACTIVITY_SERVICE);
            if (null == service) return 0;
            Debug.MemoryInfo[] memoryInfo = service.getProcessMemoryInfo(new int[]{Process.myPid()});
            return memoryInfo[0].getTotalPss() * 1024;
        }

        public static long appMemFormat() {
            return formatSize(appMem());
        }

        /**
         * On API 16 and up this is the device's total RAM from ActivityManager.MemoryInfo.
         * Otherwise it falls back to the Java heap size of this runtime, which is a far smaller
         * figure.
         */
        public static long totalMem() {
            ActivityManager am = getService(Context.ACTIVITY_SERVICE);
            if (am != null && isApi16) {
                ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(info);
                return info.totalMem;
            } else {
                return Runtime.getRuntime().totalMemory();
            }
        }

        public static long totalMemFormat() {
            return TLogUtil.formatSize(totalMem());
        }
    }

    // The static block runs on first use of Disk, measuring external storage once. Total size is
    // cached from that moment; free size is measured again on each call.
    public static class Disk {
        /**
         * Kept so that diskFreeSize can restat the same object instead of allocating a new StatFs.
         */
        private static StatFs statFs;

        /**
         * Read once in initDu and reused for free-space math, on the assumption that the block
         * size doesn't change between calls.
         */
        private static long blockSize;

        private static long sDiskTotalSize;

        static {
            initDu();
        }

        /**
         * The long getters exist only from API 18, so older devices use the int versions. For
         * example, 4096-byte blocks × 15,000,000 blocks gives 61,440,000,000 bytes, which
         * diskSizeFormat turns into 58593.
         */
        private static void initDu() {
            statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            if (isApi18) {
                blockSize = statFs.getBlockSizeLong();
            } else {
                blockSize = statFs.getBlockSize();
            }
            //总的区块数量
            long totalBlocks = isApi18 ? statFs.getBlockCountLong() : statFs.getBlockCount();
            //磁盘总大小
            sDiskTotalSize = blockSize * totalBlocks;
        }

        public static long diskSize() {
            return sDiskTotalSize;
        }

        public static long diskSizeFormat() {
            return formatSize(diskSize());
        }

        public static long diskFreeSize() {
            // restat refreshes the counts before reading, so each call reflects current usage.
            statFs.restat(Environment.getExternalStorageDirectory().getPath());
            //可用的区块数量
            long freeBlocks = isApi18 ? statFs.getAvailableBlocksLong() : statFs.getAvailableBlocks();
            return blockSize * freeBlocks;
        }

        public static long diskFreeSizeFormat() {
            return formatSize(diskFreeSize());
        }
    }

    public static class Net {
        /**
         * -1 until the first onSignalStrengthsChanged callback arrives. It is written on the
         * listener's thread and read by getDbm without locking.
         */
        private static int dbm = -1;

        public static String getMacAddress() {
            String macAddress = MAC_DEFAULT;
            try {
                // Before API 23 the address comes from WifiManager. From API 23 on, that path is
                // bypassed and the address is read from the network interface instead.
                if (!isApi23) {
                    WifiManager wifi = getService(Context.WIFI_SERVICE);
                    if (null == wifi) {

                        return macAddress;
                    }

                    WifiInfo info = wifi.getConnectionInfo();
                    String mac = info.getMacAddress();
                    if (null != mac) {
                        macAddress = mac;
                    }
                } else {
                    // Takes the Wi-Fi interface wlan0; without one, or with a null hardware
                    // address, which ends up in the catch, it yields "-1".
                    Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                    if (networkInterfaces == null || !networkInterfaces.hasMoreElements()) return macAddress;
                    NetworkInterface ni = networkInterfaces.nextElement();
                    // Walks the enumeration until a name matches wlan0 case-insensitively. If the
                    // list runs out, ni becomes null.
                    while (ni != null && !"wlan0".equalsIgnoreCase(ni.getName())) {
                        ni = networkInterfaces.hasMoreElements() ? networkInterfaces.nextElement() : null;
                    }
                    if (null == ni) return macAddress;
                    byte[] mac = ni.getHardwareAddress();
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        // Each byte becomes two uppercase hex digits plus a colon, and the
                        // trailing colon is dropped below. For example, bytes 0x02,0x00,0xAB give
                        // "02:00:AB".
                        sb.append(String.format("%02X:", b));
                    }
                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    macAddress = sb.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return macAddress;
        }


        /**
         * Registers an anonymous listener that updates dbm whenever the radio reports new signal
         * strengths. The listener is never unregistered here.
         */
        public static void listen_signal_strengths() {
            TelephonyManager tm = getService(Context.TELEPHONY_SERVICE);
            if (null == tm) return;
            tm.listen(new PhoneStateListener() {
                @Override
                public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                    super.onSignalStrengthsChanged(signalStrength);
                    if (signalStrength.isGsm()) {
                        // A GSM value of 99 means the level is unknown; in that case 99 is stored
                        // as is. Otherwise the 0–31 ASU scale maps to dBm as 2×ASU−113, so ASU 20
                        // gives −73.
                        if (signalStrength.getGsmSignalStrength() != 99) {
                            dbm = signalStrength.getGsmSignalStrength() * 2 - 113;
                        } else {
                            dbm = signalStrength.getGsmSignalStrength();
                        }
                    }else {
                        // For non-GSM radios, the CDMA reading is already in dBm.
                        dbm = signalStrength.getCdmaDbm();
                    }

                }
            }, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

        }

        public static int getDbm() {
            return dbm;
        }

        public static boolean isWifiConnect() {
            ConnectivityManager manager = getService(Context.CONNECTIVITY_SERVICE);
            // The null check short-circuits before grantedPermission, so a missing context never
            // reaches the throwing getContext path.
            if (null == manager
                    || !grantedPermission(ACCESS_NETWORK_STATE)) return false;
            NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (null == info) return false;
            return info.isConnected();
        }

        public static int wifiRssi() {
            if (isWifiConnect()) {
                WifiManager wifi = getService(Context.WIFI_SERVICE);
                // -127 is the value returned both when Wi-Fi isn't connected and when the
                // WifiManager is missing.
                if (null == wifi) return -127;
                return wifi.getConnectionInfo().getRssi();
            }
            return -127;
        }

        public static String xg() {
            TelephonyManager service = getService(Context.TELEPHONY_SERVICE);
            if (null == service) {
                return "NONE";
            }
            // SIP and any unlisted phone type collapse to "NONE", as does a missing
            // TelephonyManager.
            switch (service.getPhoneType()) {
                case TelephonyManager.PHONE_TYPE_GSM:
                    return "GSM";
                case TelephonyManager.PHONE_TYPE_CDMA:
                    return "CDMA";
                case TelephonyManager.PHONE_TYPE_SIP:
                    return "SIP";
                case TelephonyManager.PHONE_TYPE_NONE:
                    return "NONE";
                default:
                    return "NONE";
            }
        }

        /**
         * Returns the first non-empty DNS server of a network sharing the active network's type.
         * Networks of another type are skipped. Anything missing or unconnected gives DNS.
         */
        public static String dns() {
            // Below API 21, or without the network-state permission, the method goes straight to
            // returning DNS.
            if (isApi21 && grantedPermission(ACCESS_NETWORK_STATE)) {
                ConnectivityManager systemService = getService(Context.CONNECTIVITY_SERVICE);
                if (null == systemService) {
                    return DNS;
                }
                NetworkInfo activeNetworkInfo = systemService.getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    for (Network network : systemService.getAllNetworks()) {
                        NetworkInfo networkInfo = systemService.getNetworkInfo(network);
                        if (networkInfo != null && networkInfo.getType() == activeNetworkInfo.getType()) {
                            LinkProperties linkProperties = systemService.getLinkProperties(network);
                            // A network of the matching type with no link properties ends the
                            // search at once. By contrast, a network with an empty DNS list lets
                            // the loop move on to the next network.
                            if (linkProperties == null) return DNS;
                            List<InetAddress> dnsServers = linkProperties.getDnsServers();
                            for (InetAddress server : dnsServers) {
                                String hostAddress = server.getHostAddress();
                                if (TextUtils.isEmpty(hostAddress)) continue;
                                return hostAddress;
                            }
                        } else {
                            continue;

                        }
                    }
                }
            }
            return DNS;
        }

        /**
         * Returns 1 for a "good" connection and 0 otherwise. Wi-Fi counts as good above −50 dBm
         * RSSI and mobile above −90 dBm. Before any signal callback, dbm is still −1, so mobile
         * counts as good.
         */
        public static int networkStatus() {
            ConnectivityManager service = getService(Context.CONNECTIVITY_SERVICE);
            if (null == service || !grantedPermission(ACCESS_NETWORK_STATE)) {
                return 0;
            }
            NetworkInfo activeNetworkInfo = service.getActiveNetworkInfo();
            if (null == activeNetworkInfo) {
                return 0;
            }

            int type = activeNetworkInfo.getType();
            if (ConnectivityManager.TYPE_WIFI == type) {
                return bool2int(wifiRssi() > -50);
            } else if (ConnectivityManager.TYPE_MOBILE == type) {
                return bool2int(getDbm() > -90);
            } else {
                return 0;
            }
        }

        /**
         * "DENIED" covers both a missing ConnectivityManager and a missing permission.
         * "UNCONNECTED" means there is no active network at all.
         */
        public static String networkType() {
            ConnectivityManager systemService = getService(Context.CONNECTIVITY_SERVICE);
            if (null == systemService || !grantedPermission(ACCESS_NETWORK_STATE)) {
                return ("DENIED");
            }
            NetworkInfo activeNetworkInfo = systemService.getActiveNetworkInfo();
            if (null == activeNetworkInfo) {
                return ("UNCONNECTED");
            }
            int type = activeNetworkInfo.getType();
            if (ConnectivityManager.TYPE_WIFI == type) {
                return ("WIFI");
            } else if (ConnectivityManager.TYPE_MOBILE == type) {
                int subtype = activeNetworkInfo.getSubtype();
                // Subtypes are grouped into generations by a fixed table. For example, HSPAP maps
                // to "3G" and LTE to "4G", and any subtype not listed gives "UNKNOWN".
                switch (subtype) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        return ("2G");
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        return ("3G");
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return ("4G");
                    case TelephonyManager.NETWORK_TYPE_NR:
                        return ("5G");
                    default:
                        return ("UNKNOWN");
                }
            } else {
                return ("UNKNOWN");
            }
        }

        public static String simOperator() {
            TelephonyManager service = getService(Context.TELEPHONY_SERVICE);
            // The operator name is only read from a ready SIM.
            if (null == service || service.getSimState() != TelephonyManager.SIM_STATE_READY) {
                return "N/A";
            }

            return service.getSimOperatorName();
        }

        public static boolean isUsingProxyIp() {
            String ipAddress = "";
            int port = -1;
            if (isApi16) {
                ipAddress = System.getProperty("http.proxyHost");
                String portStr = System.getProperty("http.proxyPort");

                portStr = portStr == null ? String.valueOf(port) : portStr;
                port = Integer.parseInt(portStr);
            } else {
                // Older devices read the proxy from the framework's Proxy settings instead.
                port = Proxy.getPort(getContext());
                ipAddress = Proxy.getHost(getContext());
            }
            return !TextUtils.isEmpty(ipAddress) && port != -1;

        }

        public static int proxy() {
            return bool2int(isUsingProxyIp());
        }

        private static int bool2int(boolean b) {
            return b ? 1 : 0;
        }
    }

    public static class Device {
        /**
         * Unlike the other readers, these two pass PCSDK's current Activity rather than sContext
         * to DeviceInfoUtils.
         */
        public static String imei() {
            return DeviceInfoUtils.getIMEI(PCSDK.getInstance().getContext());
        }

        public static String deviceId() {
            return DeviceInfoUtils.getAndroidId(PCSDK.getInstance().getContext());
        }

        public static String brand() {
            return convert(Build.BRAND);
        }

        public static String model() {
            return Build.MODEL;
        }

        public static String systemVersion() {
            return Build.VERSION.RELEASE;
        }

    }

    // A null value or one that is only whitespace becomes "-1", so blank values share the same
    // marker as the MAC default.
    private static String convert(String str) {
        return null == str || str.trim().isEmpty() ? "-1" : str;
    }

    // This goes through getContext, so it throws if no context can be found. Callers that first
    // null-check a service avoid that path.
    public static boolean grantedPermission(String perm) {
        Context context = TLogUtil.getContext();
        int permCheck = ContextCompat.checkSelfPermission(context, perm);
        return PackageManager.PERMISSION_GRANTED == permCheck;
    }

    private static final String DNS = "";
    private static final String MAC_DEFAULT = "-1";
    private static final long MEGA = 1024 * 1024;

    private static Context sContext;


    // These flags are computed once when the class loads and decide which API branch each method
    // takes.
    private static final boolean isApi16 = Build.VERSION.SDK_INT >= 16;
    private static final boolean isApi18 = Build.VERSION.SDK_INT >= 18;
    private static final boolean isApi21 = Build.VERSION.SDK_INT >= 21;
    private static final boolean isApi23 = Build.VERSION.SDK_INT >= 23;
    private static final boolean isApi26 = Build.VERSION.SDK_INT >= 26;
    private static final boolean isApi28 = Build.VERSION.SDK_INT >= 28;
    private static final boolean isApi29 = Build.VERSION.SDK_INT >= 29;
}
