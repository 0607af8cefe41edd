/*
 * Stand-in for the JPush SDK class cn.jpush.android.ui.j (rich-push internals). It exists only so
 * that PushActivity compiles: PushActivity cannot start here, so members do nothing.
 */
package cn.jpush.android.ui;

import android.view.View;

public class j implements View.OnClickListener {
    public j(PushActivity activity) {
    }

    @Override
    public void onClick(View view) {
    }
}
