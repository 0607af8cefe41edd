/*
 * Stand-in for the JPush SDK class cn.jpush.android.data.d (rich-push internals). It exists only so
 * that PushActivity compiles: PushActivity cannot start here, so members do nothing.
 */
package cn.jpush.android.data;

import java.io.Serializable;

public class d implements Serializable {
    public String c;
    public int o;
    public boolean q;
    public int z;
    public int p_2;
}
