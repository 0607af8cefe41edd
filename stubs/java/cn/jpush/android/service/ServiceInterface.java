/*
 * Stand-in for the JPush SDK class cn.jpush.android.service.ServiceInterface (rich-push internals). It exists only so
 * that PushActivity compiles: PushActivity cannot start here, so members do nothing.
 */
package cn.jpush.android.service;

import android.content.Context;

public class ServiceInterface {
    public static void a(String msgId, int code, Context context) {
    }
}
