/*
 * Stand-in for the JPush SDK class cn.jpush.android.data.g (rich-push internals). It exists only so
 * that PushActivity compiles: PushActivity cannot start here, so members do nothing.
 */
package cn.jpush.android.data;

import android.content.Context;
import android.widget.FrameLayout;

import cn.jpush.android.ui.h;

public class g extends FrameLayout {
    public g(Context context, d message) {
        super(context);
    }

    public void a(String url, boolean b1, boolean b2) {
    }

    public void a(h listener) {
    }

    public void a() {
    }
}
