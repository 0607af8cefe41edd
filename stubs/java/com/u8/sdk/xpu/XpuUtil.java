/*
 * Stand-in for the U8 SDK's device probe (com.u8.sdk.xpu.XpuUtil): CPU core count, family and
 * frequency, read from the runtime, the ABI and /sys or /proc/cpuinfo, and the GPU's GL strings,
 * read once from an off-screen EGL context. Values that cannot be read are 0 or "unknown".
 */
package com.u8.sdk.xpu;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class XpuUtil {
    private static final String UNKNOWN = "unknown";

    /** CPU families, numbered as in the NDK's cpufeatures. */
    private static final String[] FAMILY_NAMES = {UNKNOWN, "arm", "x86", "mips", "arm64", "x86_64", "mips64"};

    private static final Map<Integer, String> sGpuStrings = new HashMap<>();

    public static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * The family of the primary ABI: 1 arm, 2 x86, 3 mips, 4 arm64, 5 x86_64, 6 mips64, 0
     * unknown.
     */
    public static int getCpuFamily() {
        String abi = Build.VERSION.SDK_INT >= 21 && Build.SUPPORTED_ABIS.length > 0
                ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
        if (abi == null) {
            return 0;
        }
        if (abi.startsWith("arm64")) {
            return 4;
        }
        if (abi.startsWith("arm")) {
            return 1;
        }
        if (abi.equals("x86_64")) {
            return 5;
        }
        if (abi.equals("x86")) {
            return 2;
        }
        if (abi.equals("mips64")) {
            return 6;
        }
        if (abi.equals("mips")) {
            return 3;
        }
        return 0;
    }

    public static String getCpuFamilyName() {
        return FAMILY_NAMES[getCpuFamily()];
    }

    /**
     * The highest maximum frequency of the cores in MHz, or the "cpu MHz" of /proc/cpuinfo; 0
     * when neither can be read.
     */
    public static int getCpuFreq() {
        int maxKHz = 0;
        for (int i = 0; i < getCpuCount(); i++) {
            String line = readFirstLine("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
            if (line != null) {
                try {
                    maxKHz = Math.max(maxKHz, Integer.parseInt(line.trim()));
                } catch (NumberFormatException e) {
                    // skip this core
                }
            }
        }
        if (maxKHz > 0) {
            return maxKHz / 1000;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("cpu MHz")) {
                    return (int) Float.parseFloat(line.substring(line.indexOf(':') + 1).trim());
                }
            }
        } catch (IOException | NumberFormatException | StringIndexOutOfBoundsException e) {
            // no frequency known
        }
        return 0;
    }

    /**
     * The frequency as "1.8GHz" or "800MHz", or "unknown".
     */
    public static String getCpuFreqFormat() {
        int mhz = getCpuFreq();
        if (mhz <= 0) {
            return UNKNOWN;
        }
        return mhz >= 1000 ? String.format(java.util.Locale.US, "%.1fGHz", mhz / 1000f) : mhz + "MHz";
    }

    /**
     * glGetString(name) of the GPU (GL_VENDOR, GL_RENDERER, GL_VERSION, GL_EXTENSIONS). Each
     * name is asked once, on the calling thread, from its current context or else a 1x1
     * off-screen one.
     */
    public static synchronized String gpuGetString(int name) {
        String value = sGpuStrings.get(name);
        if (value == null) {
            try {
                value = queryGlString(name);
            } catch (RuntimeException | LinkageError e) {
                value = null;
            }
            if (value == null) {
                value = UNKNOWN;
            }
            sGpuStrings.put(name, value);
        }
        return value;
    }

    private static String queryGlString(int name) {
        EGLContext current = EGL14.eglGetCurrentContext();
        if (current != null && !EGL14.EGL_NO_CONTEXT.equals(current)) {
            // A GL thread of the caller: ask its own context.
            return GLES20.glGetString(name);
        }
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (display == null || EGL14.EGL_NO_DISPLAY.equals(display) || !EGL14.eglInitialize(display, version, 0, version, 1)) {
            return null;
        }
        int[] configAttribs = {EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!EGL14.eglChooseConfig(display, configAttribs, 0, configs, 0, 1, numConfigs, 0) || numConfigs[0] == 0) {
            return null;
        }
        EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[] {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                new int[] {EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
        try {
            if (context == null || EGL14.EGL_NO_CONTEXT.equals(context)
                    || surface == null || EGL14.EGL_NO_SURFACE.equals(surface)
                    || !EGL14.eglMakeCurrent(display, surface, surface, context)) {
                return null;
            }
            String value = GLES20.glGetString(name);
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            return value;
        } finally {
            if (surface != null && !EGL14.EGL_NO_SURFACE.equals(surface)) {
                EGL14.eglDestroySurface(display, surface);
            }
            if (context != null && !EGL14.EGL_NO_CONTEXT.equals(context)) {
                EGL14.eglDestroyContext(display, context);
            }
        }
    }

    private static String readFirstLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            return reader.readLine();
        } catch (IOException e) {
            return null;
        }
    }
}
