/*
 * Stand-in for the JPush SDK class cn.jpush.android.ui.g (rich-push internals). It exists only so
 * that PushActivity compiles: PushActivity cannot start here, so members do nothing.
 */
package cn.jpush.android.ui;

public class g {
    public g(PushActivity activity) {
    }
}
