/*
 * Stand-in for the JPush SDK class cn.jpush.android.api.m (rich-push internals). It exists only so
 * that PushActivity compiles: PushActivity cannot start here, so members do nothing.
 */
package cn.jpush.android.api;

import android.content.Context;

import cn.jpush.android.data.d;

public class m {
    public static void a(Context context, d message) {
    }

    public static void a(Context context, d message, int state) {
    }
}
