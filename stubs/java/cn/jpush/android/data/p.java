/*
 * Stand-in for the JPush SDK class cn.jpush.android.data.p (rich-push internals). It exists only so
 * that PushActivity compiles: PushActivity cannot start here, so members do nothing.
 */
package cn.jpush.android.data;

public class p {
    public static boolean a(String url) {
        return false;
    }
}
