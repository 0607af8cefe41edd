/*
 * Stand-in for the JPush SDK class cn.jpush.android.ui.h (rich-push internals). It exists only so
 * that PushActivity compiles: PushActivity cannot start here, so members do nothing.
 */
package cn.jpush.android.ui;

public class h {
    public h(PushActivity activity) {
    }
}
