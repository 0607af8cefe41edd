/*
 * Stand-in for the JPush SDK class cn.jpush.android.data.s (rich-push internals). It exists only so
 * that PushActivity compiles: PushActivity cannot start here, so members do nothing.
 */
package cn.jpush.android.data;

public class s extends d {
    public String a;
    public String W;
    public int X;
    public String ac;
}
