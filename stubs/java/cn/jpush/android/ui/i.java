/*
 * Stand-in for the JPush SDK class cn.jpush.android.ui.i (rich-push internals). It exists only so
 * that PushActivity compiles: PushActivity cannot start here, so members do nothing.
 */
package cn.jpush.android.ui;

import android.os.Handler;

public class i extends Handler {
    public i(PushActivity activity) {
    }
}
