/*
 * Connects Java to the game engine's native library through static native methods. Their bodies
 * live in native code, so a call throws UnsatisfiedLinkError unless that library has been loaded.
 * The one Java method, prePicCallBack, moves a picture result onto the Cocos2d-x GL thread before
 * it calls the private native picCallBack.
 */
package com.alnelia.nuannew.jni;

import org.cocos2dx.lib.Cocos2dxActivity;

public class JniHelper
{
    public static native void setRAM(int ram);

    public static native void setUpdateData(int type, String version, int length, String md5);

    public static native void setDownUrl(String url);

    public static native void showEndDialog();

    public static native void disconnected();

    public static native void showLoading();

    public static native void hideLoading();

    public static native void setServerTimeDiff(long diff);

    public static native String umengGetConfigStringNative(String key, String defVal);
    
    public static native void shareComplete(int state, int type);

    public static native void publishProgress(int percent);

    public static native void pauseCocos2dx();

    public static native void resumeCocos2dx();

    public static native void addDiamond(int diff);

    public static native void iapSuccess(int serverReleaseId, int productId, int count, int addDiamond);

    public static native void channelLoginSuccess(String uid, String username, String key, String token, int type);

    public static native void toTitle();

    public static native void backToTitle();

    public static native void backgroundLogout();

    public static native void exitApp();

    public static native void doDelay();

    native public static void tmallCallBack2(int errCode, String tmallOr
            , int id);
    native public static void tmallCallBack(int isSucc, String errCode
            , int success, String info);

    /**
     * Queues the call with runOnGLThread, so this method returns before picCallBack runs. The byte
     * array is handed over by reference, so the caller must not change it afterwards.
     */
    public static void prePicCallBack(Cocos2dxActivity cocos, final String desPath, final byte[] data,
                                      final long size, final int gid) {

        cocos.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                picCallBack(desPath, data, size, gid);
            }
        });
    }

    /**
     * Because this is private, Java code reaches it only through prePicCallBack, and so only on
     * the GL thread.
     */
    private static native void picCallBack(String desPath, byte[] data,
                                           long size, int gid);
}
