/*
 * Stand-in for the JPush SDK class cn.jpush.android.util.x (rich-push internals). It exists only so
 * that PushActivity compiles: PushActivity cannot start here, so members do nothing.
 */
package cn.jpush.android.util;

public class x {
    public static void c() {
    }

    public static void d() {
    }

    public static void d(String tag, String msg) {
    }

    public static void e() {
    }
}
