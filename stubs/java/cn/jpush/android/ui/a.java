/*
 * Stand-in for the JPush SDK class cn.jpush.android.ui.a (rich-push internals). It exists only so
 * that PushActivity compiles: PushActivity cannot start here, so members do nothing.
 */
package cn.jpush.android.ui;

import android.content.Context;
import android.widget.FrameLayout;

import cn.jpush.android.data.s;

public class a extends FrameLayout {
    public a(Context context, s message) {
        super(context);
    }

    public boolean a() {
        return false;
    }

    public void a(String url) {
    }

    public void a(g listener) {
    }

    public void b() {
    }

    public void c() {
    }
}
